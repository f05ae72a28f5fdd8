package app.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.rabbitvpn.vpn.R;

public class LinkSpan extends ClickableSpan {
    public final TipDialog dialog;

    public LinkSpan(TipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(@NonNull View view) {

        // This picks the same text that onCreate linked. When both texts appear, the contact-us
        // text wins.
        if (dialog.listener != null) {
            String type = dialog.detail.contains(dialog.contactUsText)
                    ? dialog.contactUsText :
                    dialog.emailText;
            dialog.listener.onLinkClick(type);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The color is resolved through the dialog's own context on each draw, since dismiss()
        // sets dialog.context to null and a dialog shown again draws the link once more.
        ds.setColor(TipDialog.resolveColorFor(dialog, dialog.getContext(), R.color.skyblue_text));
        ds.setUnderlineText(false);
    }
}
