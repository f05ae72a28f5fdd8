/*
 * Stack of views where hideTopVisibleView pops entries until it meets a visible one, hides it with
 * GONE, and reports whether anything was hidden.
 */
package app.home.view;

import android.view.View;

import java.util.Stack;

/**
 * 视图的栈
 */
public final class ViewStack{

    public View currentView;

    public final Stack<View> views = new Stack();

    /**
     * Pops views until a visible one is found and hides it.
     */
    public final boolean hideTopVisibleView(){

        if(this.views.empty()){
            return false;
        }

        View view;

        while(true) {
            if (this.views.empty()) {
                view = null;
                break;
            }

            // Every popped view leaves the stack for good, including invisible ones skipped on the
            // way to a visible one.
            view = views.pop();
            if (view.getVisibility() == View.VISIBLE) {
                break;
            }
        }

        this.currentView = view;
        View current = this.currentView;
        if (current == null) {
            return false;
        } else{
            if (current != null) {
                current.setVisibility(View.GONE);
            }
            // currentView is only set during this call and is reset after hiding, so it is null
            // between calls.
            this.currentView = null;
            return true;
        }
    }

}
