/*
 * Builds a horizontal search bar in code: a text field that takes the free width, with a clear
 * label beside it. The constructor hands the view itself to three listener objects from
 * vpn.location.search. The static accessors below give those listeners the field, the clear label
 * and both contexts. search and handleSearchAction are the entry points that reach the
 * OnSearchListener and the keyboard.
 */
package com.android.vpn.location.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rabbitvpn.vpn.R;

import vpn.location.search.SearchClearListener;
import vpn.location.search.SearchEditorListener;
import vpn.location.search.SearchTextWatcher;

/**
 * A search box: a one-line text field and a clear button that shows while there is text. Each change
 * of the text, and the keyboard's search key, runs a search with the current text.
 */
public class SearchView extends LinearLayout {

    public interface OnSearchListener {
        void onSearch(String text);
    }

    private final EditText editText;
    private final TextView clearView;
    private OnSearchListener onSearchListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Width 0 with weight 1 lets the field fill whatever space the clear label does not take.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        clearView = new TextView(context);
        clearView.setText(R.string.location_clear);
        // INVISIBLE rather than GONE keeps the label's space, so the field's width does not change
        // when the label appears.
        clearView.setVisibility(View.INVISIBLE);
        addView(clearView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Each listener gets the whole view and reaches its parts only through the static
        // accessors below.
        editText.addTextChangedListener(new SearchTextWatcher(this));
        editText.setOnEditorActionListener(new SearchEditorListener(this));
        clearView.setOnClickListener(new SearchClearListener(this));
    }

    /**
     * Passing null drops the listener, and search then does nothing.
     */
    public void setOnSearchListener(OnSearchListener listener) {
        this.onSearchListener = listener;
    }

    public static EditText getEditText(SearchView view) {
        return view.editText;
    }

    public static View getClearView(SearchView view) {
        return view.clearView;
    }

    public static Context getViewContext(SearchView view) {
        return view.getContext();
    }

    /**
     * Unlike getViewContext, this returns the application context rather than the view's own one.
     */
    public static Context getResourceContext(SearchView view) {
        return view.getContext().getApplicationContext();
    }

    /**
     * Hands the current text, without outer spaces, to the search listener.
     */
    public static void search(SearchView view) {
        // Without a listener the text is dropped; text made only of spaces reaches the listener as
        // an empty string.
        if (view.onSearchListener != null)
            view.onSearchListener.onSearch(view.editText.getText().toString().trim());
    }

    /**
     * The search key closes the keyboard.
     */
    public static void handleSearchAction(SearchView view) {
        // getSystemService may give null, and in that case the keyboard is left as it is.
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null)
            manager.hideSoftInputFromWindow(view.editText.getWindowToken(), 0);
    }
}
