/*
 * Click handler for a row. It reads the holder's layout position when clicked, maps it through the
 * adapter's item manager, and forwards the holder, the mapped position and the item to the
 * adapter's OnItemClickListener if one is set.
 */
package vpn.tree.adapter.base;

import android.view.View;

import vpn.tree.adapter.base.BaseTreeAdapter.OnItemClickListener;

public class ItemClickListener implements View.OnClickListener {

    public final BaseTreeAdapter adapter;
    public final TreeViewHolder holder;

    public ItemClickListener(BaseTreeAdapter baseTreeAdapter, TreeViewHolder treeViewHolder) {
        this.adapter = baseTreeAdapter;
        this.holder = treeViewHolder;
    }

    @Override
    public void onClick(View view) {
        // Read at click time rather than at construction, because the holder is reused for
        // different rows.
        int pos = this.holder.getLayoutPosition();
        int realPos = this.adapter.getItemManager().getTreePosition(pos);
        BaseTreeAdapter baseTreeAdapter = this.adapter;
        OnItemClickListener listener = baseTreeAdapter.onItemClickListener;
        if (listener != null)
            listener.onItemClick(this.holder, realPos, baseTreeAdapter.getItem(pos));
    }
}
