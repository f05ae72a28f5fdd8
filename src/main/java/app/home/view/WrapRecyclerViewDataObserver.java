/*
 * Observer that repeats full and ranged change notices on the wrap adapter of a WrapRecyclerView.
 * It does nothing when there is no inner adapter, or when the wrap adapter is the same object as
 * the inner one. Only onChanged and the two onItemRangeChanged forms are overridden. Insert,
 * remove and move notices fall to AdapterDataObserver's empty defaults and are not relayed.
 */
package app.home.view;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vpn.home.view.WrapRecyclerView;

/**
 * Forwards data changes to the wrapping adapter when it differs from the inner one.
 */
public class WrapRecyclerViewDataObserver extends RecyclerView.AdapterDataObserver {

    public final WrapRecyclerView recyclerView;

    public WrapRecyclerViewDataObserver(WrapRecyclerView view) {
        this.recyclerView = view;
    }

    @Override
    public void onChanged() {
       // Without an inner adapter nothing is compared or relayed.
       if(WrapRecyclerView.getInnerAdapter(recyclerView) == null)
           return;
        // Reference comparison: when both accessors return the same object, the notice is not sent
        // a second time.
        if (WrapRecyclerView.getWrapAdapter(recyclerView) != WrapRecyclerView.getInnerAdapter(recyclerView)) {
            WrapRecyclerView.getWrapAdapter(recyclerView).notifyDataSetChanged();
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        if(WrapRecyclerView.getInnerAdapter(recyclerView) == null)
            return;

        if (WrapRecyclerView.getWrapAdapter(recyclerView) != WrapRecyclerView.getInnerAdapter(recyclerView)) {
            // The payload is passed through unchanged, so the wrap adapter can still do partial
            // rebinds.
            WrapRecyclerView.getWrapAdapter(recyclerView).notifyItemRangeChanged(positionStart, itemCount, payload);
        }
    }


    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        if(WrapRecyclerView.getInnerAdapter(recyclerView) == null)
            return;
        if (WrapRecyclerView.getWrapAdapter(recyclerView) != WrapRecyclerView.getInnerAdapter(recyclerView)) {
            WrapRecyclerView.getWrapAdapter(recyclerView).notifyItemRangeChanged(positionStart, itemCount);
        }
    }
}
