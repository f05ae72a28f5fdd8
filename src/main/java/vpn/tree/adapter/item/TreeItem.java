package vpn.tree.adapter.item;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import vpn.tree.adapter.base.TreeViewHolder;
import vpn.tree.adapter.manager.ItemManager;

/**
 * One row of a TreeRecyclerAdapter: it holds its data, names its layout and binds it.
 */
public abstract class TreeItem<D> {

    private D data;
    private TreeParentItem parentItem;
    private ItemManager itemManager;

    public abstract int getLayoutId();

    public abstract void onBindViewHolder(TreeViewHolder holder);

    public D getData() {
        return this.data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public TreeParentItem getParentItem() {
        return this.parentItem;
    }

    public void setParentItem(TreeParentItem parentItem) {
        this.parentItem = parentItem;
    }

    /**
     * Set by the adapter when the row is first bound.
     */
    public ItemManager getItemManager() {
        return this.itemManager;
    }

    public void setItemManager(ItemManager itemManager) {
        this.itemManager = itemManager;
    }

    /**
     * 0 means no size of its own; the adapter then asks getSpanSize(spanCount).
     */
    public int getSpanSize() {
        return 0;
    }

    public int getSpanSize(int spanCount) {
        return spanCount;
    }

    public void getItemOffsets(Rect outRect, RecyclerView.LayoutParams layoutParams, int position) {
    }

    public void onClick(TreeViewHolder holder) {
    }
}
