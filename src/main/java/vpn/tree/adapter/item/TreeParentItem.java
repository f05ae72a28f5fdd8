package vpn.tree.adapter.item;

import java.util.List;

import vpn.tree.adapter.TreeRecyclerType;
import vpn.tree.adapter.base.BaseTreeAdapter;
import vpn.tree.adapter.base.TreeViewHolder;
import vpn.tree.adapter.factory.ItemHelperFactory;
import vpn.tree.adapter.manager.ItemManager;

/**
 * A row with child rows, built from its data by initChildList. Expanding puts the children in the
 * list right below it; collapsing takes them out again.
 */
public abstract class TreeParentItem<D> extends TreeItem<D> {

    private boolean expand;
    private List<TreeItem> childList;

    /**
     * The child rows for this data, or null when it has none.
     */
    public abstract List<TreeItem> initChildList(D data);

    @Override
    public void setData(D data) {
        super.setData(data);
        this.childList = initChildList(data);
    }

    public List<TreeItem> getChildList() {
        return this.childList;
    }

    public boolean isExpand() {
        return this.expand;
    }

    /**
     * False keeps the row closed whatever is clicked.
     */
    public boolean isCanExpand() {
        return true;
    }

    /**
     * True takes the click of a child row, so the adapter does nothing else with it.
     */
    public boolean onInterceptClick(TreeItem child) {
        return false;
    }

    /**
     * Stores the state first, so a row bound while the change runs already shows it.
     */
    public void setExpand(boolean expand, TreeViewHolder holder) {
        if (!isCanExpand())
            return;
        this.expand = expand;
        if (expand)
            onExpand(holder);
        else
            onCollapse(holder);
    }

    public void onExpand(TreeViewHolder holder) {
        BaseTreeAdapter adapter = getAdapter();
        if (adapter == null)
            return;
        List items = adapter.getItems();
        int position = items.indexOf(this);
        List<TreeItem> shown = ItemHelperFactory.getItemsForType(this.childList, TreeRecyclerType.SHOW_EXPAND);
        // Children that are already in the list are not put in twice.
        if (position < 0 || shown.isEmpty() || items.contains(shown.get(0)))
            return;
        items.addAll(position + 1, shown);
        adapter.notifyDataSetChanged();
    }

    public void onCollapse(TreeViewHolder holder) {
        BaseTreeAdapter adapter = getAdapter();
        if (adapter == null)
            return;
        List<TreeItem> shown = ItemHelperFactory.getItemsForType(this.childList, TreeRecyclerType.SHOW_EXPAND);
        if (adapter.getItems().removeAll(shown))
            adapter.notifyDataSetChanged();
    }

    private BaseTreeAdapter getAdapter() {
        ItemManager itemManager = getItemManager();
        return itemManager != null ? itemManager.getAdapter() : null;
    }
}
