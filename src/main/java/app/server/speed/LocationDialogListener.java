/*
 * Implements every TipDialog callback as a no-op, so button clicks, link clicks and dismissals on
 * a dialog using this listener do nothing.
 */
package app.server.speed;

import android.app.Dialog;

import app.dialog.TipDialog;

import org.jetbrains.annotations.Nullable;

public final class LocationDialogListener implements TipDialog.TipDialogListener {
    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean z) {

    }

    @Override
    public void onLinkClick(@Nullable String str) {

    }

    @Override
    public void onDismiss() {

    }
}
