/*
 * Adapter for a tree-shaped RecyclerView whose rows are TreeItem objects; each item chooses its
 * own layout, span and binding. setItems passes the input through ItemHelperFactory according to
 * the recycler type. A click maps the view's layout position through the item manager and toggles
 * expansion on parent items. On attach, the adapter installs its decoration and, for a
 * GridLayoutManager, a span lookup that asks items for their span. An item gets the adapter's
 * shared manager when it is first bound without one.
 */
package vpn.tree.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vpn.tree.adapter.base.BaseTreeAdapter;
import vpn.tree.adapter.base.TreeViewHolder;
import vpn.tree.adapter.factory.ItemHelperFactory;
import vpn.tree.adapter.item.TreeItem;
import vpn.tree.adapter.item.TreeParentItem;
import vpn.tree.adapter.manager.BaseItemManager;
import vpn.tree.adapter.manager.ItemManager;

public class TreeRecyclerAdapter extends BaseTreeAdapter<TreeItem> {

    /**
     * The decoration is created once per adapter, so the remove-then-add in
     * onAttachedToRecyclerView always deals with the same instance.
     */
    public RecyclerView.ItemDecoration itemDecoration;
    public ItemManager<TreeItem> treeItemManager;
    public TreeRecyclerType recyclerType;

    public TreeRecyclerAdapter(TreeRecyclerType treeRecyclerType, Context context) {
        this.itemDecoration = new TreeItemDecoration(this);
        TreeRecyclerType type = treeRecyclerType;
        // A null type falls back to SHOW_DEFAULT, so recyclerType is non-null after construction.
        if (type == null) {
            type = TreeRecyclerType.SHOW_DEFAULT;
        }
        this.recyclerType = type;
        this.context = context;
    }

    @Override
    public void attachClickListeners(@NonNull final TreeViewHolder treeViewHolder, final View view) {
        // A view that already has a click listener keeps it. The long-click listener below is set
        // every time and replaces any earlier one.
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener((v) -> {
                int pos = this.toTreePosition(treeViewHolder.getLayoutPosition());
                TreeItem item = this.getItem(pos);
                if (item == null)
                    return;
                TreeParentItem parentItem = item.getParentItem();
                // A parent can intercept a child's click; returning true stops all further
                // handling, including expansion and the listener calls below.
                if (parentItem != null && parentItem.onInterceptClick(item))
                    return;
                if (item instanceof TreeParentItem) {
                    // If the next row's parent is this same item, its child is showing directly
                    // below it, so the click collapses it. Otherwise the expand flag is flipped.
                    // Example: parent at 3 and its child at 4 gives setExpand(false).
                    TreeItem itemNext = this.getItem(pos + 1);
                    if (itemNext != null) {
                        TreeParentItem p2 = itemNext.getParentItem();
                        if (p2 != null && p2 == item)
                            ((TreeParentItem) item).setExpand(false, treeViewHolder);
                        else
                            ((TreeParentItem) item).setExpand(!((TreeParentItem) item).isExpand(), treeViewHolder);
                    } else
                        ((TreeParentItem) item).setExpand(!((TreeParentItem) item).isExpand(), treeViewHolder);
                }
                // An adapter-level listener takes the place of the item's own onClick; only one of
                // the two runs.
                if(onItemClickListener != null)
                    onItemClickListener.onItemClick(treeViewHolder, pos, item.getData());
                else
                    item.onClick(treeViewHolder);
            });
        }
        view.setOnLongClickListener((v) -> {
            this.toTreePosition(treeViewHolder.getLayoutPosition());
            // Returning false leaves the long press unconsumed.
            return false;
        });
    }

    @Override
    public ItemManager<TreeItem> getItemManager() {
        // Created lazily; one instance per adapter, handed to every item that is bound without its
        // own manager.
        if (this.treeItemManager == null)
            this.treeItemManager = new TreeItemManager(this);
        return this.treeItemManager;
    }

    @Override
    public int getItemLayoutId(int i) {
        TreeItem item = this.getItem(i);
        // A missing item gives view type 0. TreeViewHolder.create cannot inflate 0 and substitutes
        // an empty View.
        return item != null ? item.getLayoutId() : 0;
    }

    @Override
    public int getSpanSizeAt(int i, int j) {
        TreeItem item = this.getItem(i);
        // With no item, the row takes the full span count j.
        if (item == null)
            return j;
        return item.getSpanSize(j);
    }

    @Override
    public void setItems(List<TreeItem> list) {
        // A null or empty list leaves the current items unchanged.
        if (list == null || list.isEmpty())
            return;
        this.getItems().clear();
        // The constructor makes recyclerType non-null, so the else branch runs only if the public
        // field is later set to null; it copies the list as given.
        if (this.recyclerType != null) {
            List<TreeItem> list2 = ItemHelperFactory.getItemsForType(list, this.recyclerType);
            this.getItems().addAll(list2);
        } else if (!list.isEmpty()) {
            this.getItems().clear();
            this.getItems().addAll(list);
        }
    }

    @Override
    @Deprecated
    public int getSpanSize(int i) {
        TreeItem item = this.getItem(i);
        // 0 here tells GridSpanSizeLookup to fall back to getSpanSizeAt.
        if (item == null)
            return 0;
        return item.getSpanSize();
    }

    @Override
    public void onBindViewHolder(@NonNull TreeViewHolder treeViewHolder, int i) {
        TreeItem item = this.getItem(i);
        if (item == null)
            return;
        // An item that already has a manager keeps it; only unassigned items get this adapter's
        // shared one.
        if (item.getItemManager() == null)
            item.setItemManager(this.getItemManager());
        item.onBindViewHolder(treeViewHolder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Remove before adding so the decoration is attached only once
        recyclerView.removeItemDecoration(this.itemDecoration);
        recyclerView.addItemDecoration(this.itemDecoration);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The span count is read once, at attach time; a later change to the grid's span count
            // is not seen by this lookup.
            int i = gridLayoutManager.getSpanCount();
            GridSpanSizeLookup spanSizeLookup = new GridSpanSizeLookup(this, i);
            gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        }
    }

    /**
     * Turns grid positions into column spans by asking the adapter: first the fixed getSpanSize,
     * then getSpanSizeAt, and finally the full row.
     */
    public static final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        public final BaseTreeAdapter adapter;
        public final int spanCount;

        public GridSpanSizeLookup(BaseTreeAdapter baseTreeAdapter, int i) {
            this.adapter = baseTreeAdapter;
            this.spanCount = i;
        }

        @Override
        public int getSpanSize(int i) {
            int count = this.adapter.getItemCount();
            if (count == 0)
                return this.spanCount;
            int position = this.adapter.getItemManager().getTreePosition(i);
            // An empty adapter or an out-of-range tree position makes the row span the whole grid.
            if (position < 0 || position >= count)
                return this.spanCount;
            int spanSize = this.adapter.getSpanSize(position);
            // Example with spanCount 4: getSpanSize returns 0, so getSpanSizeAt asks the item for
            // getSpanSize(4); a result of 2 gives 2, and a result of 0 gives 4.
            if (spanSize == 0) {
                spanSize = this.adapter.getSpanSizeAt(position, this.spanCount);
                if (spanSize == 0)
                    spanSize = this.spanCount;
            }
            return spanSize;
        }
    }

    /**
     * Adds nothing to BaseItemManager; it is the manager type this adapter creates and shares with
     * its items.
     */
    private class TreeItemManager extends BaseItemManager<TreeItem> {

        public TreeItemManager(BaseTreeAdapter<TreeItem> baseTreeAdapter) {
            super(baseTreeAdapter);
        }
    }
}
