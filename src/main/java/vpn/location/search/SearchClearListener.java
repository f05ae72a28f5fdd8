/*
 * Click handler for a search view's clear control. It empties the view's edit text, which also
 * notifies any text watcher registered on that field.
 */
package vpn.location.search;

import android.view.View;

import com.android.vpn.location.view.SearchView;

public class SearchClearListener implements View.OnClickListener {
    public final SearchView searchView;

    public SearchClearListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View view) {
        SearchView.getEditText(this.searchView).setText("");
    }
}
