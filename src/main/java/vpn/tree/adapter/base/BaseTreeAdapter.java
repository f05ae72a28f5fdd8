/*
 * Generic RecyclerView adapter base that keeps a lazily created item list, uses each position's
 * layout id as its view type, and wires click and long-click handling onto each holder's root view
 * when the holder is created. Listener callbacks receive positions mapped through the item
 * manager, which is also created lazily. Subclasses supply getItemLayoutId and may override
 * binding and span sizing.
 */
package vpn.tree.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vpn.tree.adapter.manager.BaseItemManager;
import vpn.tree.adapter.manager.ItemManager;

public abstract class BaseTreeAdapter<T> extends RecyclerView.Adapter<TreeViewHolder> {

    public Context context;
    public List<T> items;
    public ItemManager<T> itemManager;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;

    public void attachClickListeners(@NonNull TreeViewHolder treeViewHolder, View view) {
        // A click listener is added only when the view has none. A long-click listener is added
        // only when the view is not already long-clickable, and setting it makes the view
        // long-clickable.
        if(!view.hasOnClickListeners())
            view.setOnClickListener(new ItemClickListener(this, treeViewHolder));
        if(!view.isLongClickable())
            view.setOnLongClickListener(new ItemLongClickListener(this, treeViewHolder));
    }

    public int toTreePosition(int i) {
        // Converts a RecyclerView layout position into the item manager's tree position.
        return this.getItemManager().getTreePosition(i);
    }

    @Override
    @NonNull
    public TreeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        TreeViewHolder treeViewHolder = TreeViewHolder.create(viewGroup, i);
        // Listeners are attached once per holder, at creation; they read the holder's position
        // when clicked, so holders reused for other rows still report the right row.
        this.attachClickListeners(treeViewHolder, treeViewHolder.itemView);
        return treeViewHolder;
    }

    @Nullable
    public T getItem(int i) {
        List<T> elems = this.getItems();
        // A negative or too-large index returns null rather than throwing, so callers must handle
        // null.
        return elems != null && i < elems.size() && i >= 0 ? this.getItems().get(i) : null;
    }

    public List<T> getItems() {
        // Created on first access, so getItems never returns null and getItemCount starts at 0.
        if(this.items == null)
            this.items = new ArrayList<>();
        return this.items;
    }

    public abstract int getItemLayoutId(int i);

    @Override
    public int getItemViewType(int i) {
        // The layout id doubles as the view type, so onCreateViewHolder receives the resource id
        // it must inflate.
        return this.getItemLayoutId(i);
    }

    @Override
    public int getItemCount() {
        return this.getItems().size();
    }

    public void onBindItem(@NonNull TreeViewHolder treeViewHolder, T object, int i) {
    }

    @Override
    public void onBindViewHolder(@NonNull TreeViewHolder treeViewHolder, int i) {
        this.onBindItem(treeViewHolder, this.getItem(i), i);
    }

    @Deprecated
    public int getSpanSize(int i) {
        // 0 means no fixed span; the grid span lookup then falls back to getSpanSizeAt.
        return 0;
    }

    public int getSpanSizeAt(int i, int j) {
        // By default every row spans all j columns.
        return j;
    }

    public void setItems(List<T> list) {
        // A null or empty list is ignored and the old items stay in place.
        if(list == null || list.isEmpty())
            return;
        this.getItems().clear();
        this.getItems().addAll(list);
    }

    public Context getContext() {
        return this.context;
    }

    public ItemManager<T> getItemManager() {
        if (this.itemManager == null)
            this.itemManager = new BaseItemManager<>(this);
        return this.itemManager;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemLongClickListener {

        boolean onLongItemClick(@NonNull TreeViewHolder treeViewHolder, int i);
    }

    public interface OnItemClickListener {

        void onItemClick(@NonNull TreeViewHolder treeViewHolder, int i, Object obj);
    }
}
