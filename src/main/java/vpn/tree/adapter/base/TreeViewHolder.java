/*
 * ViewHolder for tree rows. It inflates a layout by resource id and offers chainable setters for
 * text, images and visibility on child views. Each child is looked up by id through findView and
 * cached, so later calls avoid another findViewById.
 */
package vpn.tree.adapter.base;

import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class TreeViewHolder extends RecyclerView.ViewHolder {

    /**
     * Cache of child views keyed by view id. An id that is not found stores null and is searched
     * again on the next call.
     */
    public SparseArray<View> views = new SparseArray<View>();

    public TreeViewHolder(View view) {
        super(view);
    }

    public static TreeViewHolder create(ViewGroup viewGroup, int i) {
        View view;
        try {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(i, viewGroup, false);
        } catch (Resources.NotFoundException e) {
            view = new View(viewGroup.getContext());
        }
        return new TreeViewHolder(view);
    }

    public TreeViewHolder setImageResource2(int i, int j) {
        ImageView imageView = this.findView(i);
        // A view id not found in the row makes imageView null, and this call throws.
        imageView.setImageResource(j);
        return this;
    }

    public TreeViewHolder setImageResource(int i, int j) {
        return setImageResource2(i, j);
    }

    public ImageView getImageView(int i) {
        return this.findView(i);
    }

    public <T extends View> T findView(int i) {
        View view = this.views.get(i);
        if(view == null) {
            view = itemView.findViewById(i);
            this.views.put(i, view);
        }
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public TreeViewHolder setVisible(int i, boolean visible) {
        // false uses GONE, so the hidden view also gives up its space in the layout.
        int vis = visible ? View.VISIBLE : View.GONE;
        findView(i).setVisibility(vis);
        return this;
    }

    public TreeViewHolder setText2(int i, String text) {
        TextView textView;
        textView = this.findView(i);
        textView.setText(text);
        return this;
    }

    public TreeViewHolder setText(int i, String text) {
        return setText2(i, text);
    }

    public TreeViewHolder setTextWithColor(int i, String text, int color) {
        TextView textView = this.findView(i);
        // The color is applied before the text, in a single lookup of the TextView.
        textView.setTextColor(color);
        textView.setText(text);
        return this;
    }
}
