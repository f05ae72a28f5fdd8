/*
 * Lets each tree item decide its own spacing in a RecyclerView. For each child view, it maps the
 * view's layout position through the adapter to a tree position and has that TreeItem fill in the
 * offsets.
 */
package vpn.tree.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import vpn.tree.adapter.item.TreeItem;

public class TreeItemDecoration extends RecyclerView.ItemDecoration {

    public final TreeRecyclerAdapter adapter;

    public TreeItemDecoration(TreeRecyclerAdapter treeRecyclerAdapter) {
        this.adapter = treeRecyclerAdapter;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // Reset first so that an empty adapter, an out-of-range position or a missing item leaves
        // zero offsets rather than values from a previous call.
        rect.set(0, 0, 0, 0);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int viewHolderPosition = layoutParams.getViewLayoutPosition();
        int total = this.adapter.getItemCount();
        if (this.adapter.getItemCount() == 0) {
            return;
        }
        // Tree positions outside 0..total-1 return early and keep the zero offsets.
        int treePosition = this.adapter.toTreePosition(viewHolderPosition);
        if (treePosition < 0 || treePosition >= total) {
            return;
        }
        TreeItem item = this.adapter.getItem(treePosition);
        if (item != null) {
            item.getItemOffsets(rect, layoutParams, treePosition);
        }
    }
}
