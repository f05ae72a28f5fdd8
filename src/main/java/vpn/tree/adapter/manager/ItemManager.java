package vpn.tree.adapter.manager;

import java.util.List;

import vpn.tree.adapter.base.BaseTreeAdapter;

/**
 * Changes the rows of a BaseTreeAdapter and maps its positions.
 */
public interface ItemManager<T> {

    BaseTreeAdapter<T> getAdapter();

    /**
     * Replaces the rows and redraws the list.
     */
    void setItems(List<T> items);

    /**
     * The row index that an adapter position stands for.
     */
    int getTreePosition(int position);
}
