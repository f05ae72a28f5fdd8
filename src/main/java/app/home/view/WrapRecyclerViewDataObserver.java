package app.home.view;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vpn.home.view.WrapRecyclerView;

/**
 * Forwards data changes to the wrapping adapter when it differs from the inner one.
 */
public class WrapRecyclerViewDataObserver extends RecyclerView.c_2 {

    public final WrapRecyclerView recyclerView;

    /**
     * Both adapters are read from the view on every notification, so later adapter changes are
     * seen.
     */
    public WrapRecyclerViewDataObserver(WrapRecyclerView view) {
        this.recyclerView = view;
    }

    /**
     * Each callback does nothing until an inner adapter is set, and forwards only when the wrap
     * adapter is a different object from the inner one.
     */
    @Override
    public void a() {
       if(WrapRecyclerView.getInnerAdapter(recyclerView) == null)
           return;
        if (WrapRecyclerView.getWrapAdapter(recyclerView) != WrapRecyclerView.getInnerAdapter(recyclerView)) {
            WrapRecyclerView.getWrapAdapter(recyclerView).c();
        }
    }

    @Override
    public void a(int positionStart, int itemCount, Object payload) {
        if(WrapRecyclerView.getInnerAdapter(recyclerView) == null)
            return;

        if (WrapRecyclerView.getWrapAdapter(recyclerView) != WrapRecyclerView.getInnerAdapter(recyclerView)) {
            WrapRecyclerView.getWrapAdapter(recyclerView).a(positionStart, payload);
        }
    }


    @Override
    public void a(int positionStart, int itemCount) {
        if(WrapRecyclerView.getInnerAdapter(recyclerView) == null)
            return;
        if (WrapRecyclerView.getWrapAdapter(recyclerView) != WrapRecyclerView.getInnerAdapter(recyclerView)) {
            WrapRecyclerView.getWrapAdapter(recyclerView).c(positionStart);
        }
    }
}
