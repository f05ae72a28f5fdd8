/*
 * Runs a search from the keyboard's search key. On IME_ACTION_SEARCH it calls handleSearchAction
 * and then search on the owning SearchView; any other editor action is ignored.
 */
package vpn.location.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.vpn.location.view.SearchView;

public class SearchEditorListener implements TextView.OnEditorActionListener {

    public final SearchView searchView;

    public SearchEditorListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            SearchView.handleSearchAction(this.searchView);
            SearchView.search(this.searchView);
        }

        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after the search.
        return false;
    }
}
