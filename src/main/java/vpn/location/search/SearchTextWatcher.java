/*
 * Reacts to each edit of a search field. It shows the clear control while the field holds any
 * text, re-runs the search for ordinary edits, and shows a short toast instead when one change
 * inserts a large block of text.
 */
package vpn.location.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.android.vpn.location.view.SearchView;
import com.rabbitvpn.vpn.R;

public class SearchTextWatcher implements TextWatcher {
    public final SearchView searchView;

    public SearchTextWatcher(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // INVISIBLE, not GONE, keeps the control's space in the layout, so the field does not
        // resize as text appears or is cleared.
        if (text.length() > 0) {
            SearchView.getClearView(this.searchView).setVisibility(View.VISIBLE);
        } else {
            SearchView.getClearView(this.searchView).setVisibility(View.INVISIBLE);
        }

        // More than 20 characters changed at once: warn instead of searching
        if (count <= 20) {
            SearchView.search(this.searchView);
        } else {
            // For example, pasting 25 characters gives count 25 and lands here: the text stays in
            // the field, but no search runs for that edit.
            Toast.makeText(SearchView.getViewContext(this.searchView), SearchView.getResourceContext(this.searchView).getString(R.string.search_max_length), Toast.LENGTH_SHORT).show();
        }
    }
}
