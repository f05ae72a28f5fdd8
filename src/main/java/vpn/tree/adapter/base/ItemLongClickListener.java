/*
 * Long-click handler for a row. It maps the holder's current layout position through the adapter's
 * item manager and passes it to the adapter's OnItemLongClickListener.
 */
package vpn.tree.adapter.base;

import android.view.View;

import vpn.tree.adapter.base.BaseTreeAdapter.OnItemLongClickListener;

public class ItemLongClickListener implements View.OnLongClickListener {

    public final BaseTreeAdapter adapter;
    public final TreeViewHolder holder;

    public ItemLongClickListener(BaseTreeAdapter baseTreeAdapter, TreeViewHolder treeViewHolder) {
        this.adapter = baseTreeAdapter;
        this.holder = treeViewHolder;
    }

    @Override
    public boolean onLongClick(View v) {
        int pos = this.holder.getLayoutPosition();
        int realPos = this.adapter.getItemManager().getTreePosition(pos);
        OnItemLongClickListener longClickListener = this.adapter.onItemLongClickListener;
        // With no listener set, this returns false, so the long press stays unconsumed and the
        // view's normal handling continues.
        return longClickListener != null ? longClickListener.onLongItemClick(this.holder, realPos) : false;
    }
}
