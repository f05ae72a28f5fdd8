/*
 * Forwards a long click to SwipeLayout.onSurfaceLongClick for the layout given at construction.
 */
package app.view.swipe.listener;

import android.view.View;

import vpn.tree.adapter.widget.swipe.SwipeLayout;

// support long click
public class SwipeLongClickListener implements View.OnLongClickListener {

    public final SwipeLayout swipeLayout;

    public SwipeLongClickListener(SwipeLayout swipeLayout) {
        this.swipeLayout = swipeLayout;
    }

    @Override
    public boolean onLongClick(View v) {
        SwipeLayout.onSurfaceLongClick(swipeLayout);
        // Returning true marks the long click as consumed, so no further click handling follows
        // it.
        return true;
    }
}
