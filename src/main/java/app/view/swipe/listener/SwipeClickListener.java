/*
 * Forwards a click to SwipeLayout.onSurfaceClick for the layout given at construction.
 */
package app.view.swipe.listener;

import android.view.View;

import vpn.tree.adapter.widget.swipe.SwipeLayout;

// support click
public class SwipeClickListener implements View.OnClickListener {

    public final SwipeLayout swipeLayout;

    public SwipeClickListener(SwipeLayout swipeLayout) {
        this.swipeLayout = swipeLayout;
    }

    @Override
    public void onClick(View v) {
        SwipeLayout.onSurfaceClick(swipeLayout);
    }
}
