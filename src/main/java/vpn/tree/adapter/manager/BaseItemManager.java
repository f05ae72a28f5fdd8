package vpn.tree.adapter.manager;

import java.util.List;

import vpn.tree.adapter.base.BaseTreeAdapter;

public class BaseItemManager<T> implements ItemManager<T> {

    public final BaseTreeAdapter<T> adapter;

    public BaseItemManager(BaseTreeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public BaseTreeAdapter<T> getAdapter() {
        return this.adapter;
    }

    @Override
    public void setItems(List<T> items) {
        // The adapter only stores the rows, so the redraw is asked for here.
        this.adapter.setItems(items);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public int getTreePosition(int position) {
        // The adapter holds the rows itself, with no header rows before them.
        return position;
    }
}
