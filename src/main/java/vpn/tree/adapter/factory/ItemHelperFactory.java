package vpn.tree.adapter.factory;

import java.util.ArrayList;
import java.util.List;

import vpn.tree.adapter.TreeRecyclerType;
import vpn.tree.adapter.annotation.TreeItemClass;
import vpn.tree.adapter.item.TreeItem;
import vpn.tree.adapter.item.TreeParentItem;

/**
 * Builds tree rows from data objects and flattens a tree into the rows a list shows.
 */
public final class ItemHelperFactory {

    private ItemHelperFactory() {
    }

    /**
     * One row for each data object whose class carries @TreeItemClass, made with the named
     * class's no-argument constructor, given the data and the parent. A null list gives no rows.
     */
    public static List<TreeItem> create(List<?> list, TreeParentItem parent) {
        List<TreeItem> items = new ArrayList<>();
        if (list == null)
            return items;
        for (Object data : list) {
            if (data == null)
                continue;
            TreeItemClass itemClass = data.getClass().getAnnotation(TreeItemClass.class);
            if (itemClass == null)
                continue;
            TreeItem item;
            try {
                item = itemClass.iClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + itemClass.iClass().getName(), e);
            }
            item.setParentItem(parent);
            item.setData(data);
            items.add(item);
        }
        return items;
    }

    /**
     * The rows shown for the type: every item, and for SHOW_EXPAND also the children of each
     * expanded parent, right after it.
     */
    public static List<TreeItem> getItemsForType(List<? extends TreeItem> list, TreeRecyclerType type) {
        List<TreeItem> items = new ArrayList<>();
        if (list == null)
            return items;
        for (TreeItem item : list) {
            items.add(item);
            if (type == TreeRecyclerType.SHOW_EXPAND && item instanceof TreeParentItem
                    && ((TreeParentItem) item).isExpand())
                items.addAll(getItemsForType(((TreeParentItem) item).getChildList(), type));
        }
        return items;
    }
}
