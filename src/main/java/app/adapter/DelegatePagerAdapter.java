/*
 * Wraps another PagerAdapter and forwards the page count, observer registration, view-to-object
 * matching, update finishing and state save and restore to it. Subclasses supply the page-building
 * calls that are not forwarded here. Observers register on the wrapped adapter, so its data-change
 * notifications reach whatever observes this wrapper.
 */
package app.adapter;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public abstract class DelegatePagerAdapter extends PagerAdapter {

    /**
     * Public and final, so callers can reach the wrapped adapter directly, and it is never
     * replaced.
     */
    @NonNull
    public final PagerAdapter delegate;

    public DelegatePagerAdapter(@NonNull PagerAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public Parcelable saveState() {
        return delegate.saveState();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        delegate.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return delegate.isViewFromObject(view, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        delegate.finishUpdate(container);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        delegate.registerDataSetObserver(observer);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        delegate.restoreState(state, loader);
    }
}
