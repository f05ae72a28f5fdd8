/*
 * Shows a configurable tip dialog with an optional title, a detail text that may carry one
 * clickable link, confirm and cancel buttons and a close icon. Callers set the public fields
 * directly, through the static with* helpers or through TipDialogBuilder, before the dialog is
 * shown, because onCreate reads them once to fill the layout. Button clicks, the link and
 * dismissal are reported to a TipDialogListener. The two link texts come from string resources
 * read in bindContext, and LinkSpan uses them to tell which link was tapped.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.core.content.ContextCompat;

import com.rabbitvpn.vpn.R;

public class TipDialog extends Dialog implements View.OnClickListener {

    /**
     * Zero or a negative value selects the default error-tip layout in onCreate.
     */
    public int layoutRes = 0;
    public boolean showConfirm = true;
    public String confirmText;
    /**
     * confirmColor, cancelColor and titleColor hold color resource ids, which are resolved through
     * resolveColor, not ARGB values.
     */
    public int confirmColor;
    public boolean showCancel = true;
    public String cancelText;
    public int cancelColor;
    public boolean showClose = false;
    public String detail;
    public int detailGravity;
    public String title;
    public int titleColor;
    public TipDialogListener listener;
    /**
     * These texts are searched for in detail to place the link, and are filled from string
     * resources by bindContext.
     */
    public String emailText;
    public String contactUsText;
    /**
     * Set by bindContext and cleared by dismiss. onCreate resolves colors and display metrics
     * through it.
     */
    public Context context;
    public TextView detailView;
    public TextView titleView;
    public ImageView closeButton;

    public TipDialog(@NonNull Context context) {
        super(context);
        bindContext(context);
    }

    /**
     * A static forwarder, so that LinkSpan can resolve a color through this dialog.
     */
    public static int resolveColorFor(TipDialog tipDialog, Context context, int color) {
        return tipDialog.resolveColor(context, color);
    }

    /**
     * Each with* helper stores its values on the given dialog and returns that dialog, so calls
     * chain. Nothing is shown until onCreate reads the fields.
     */
    public static TipDialog withTitle(TipDialog tipDialog, String title, int titleColor) {
        tipDialog.title = title;
        tipDialog.titleColor = titleColor;
        return tipDialog;
    }

    public static TipDialog withDetail(TipDialog tipDialog, String detail, int detailGravity) {
        tipDialog.detail = detail;
        tipDialog.detailGravity = detailGravity;
        return tipDialog;
    }

    public static TipDialog withConfirmVisible(TipDialog tipDialog, boolean showConfirm) {
        tipDialog.showConfirm = showConfirm;
        return tipDialog;
    }

    public static TipDialog withConfirm(TipDialog tipDialog, String confirmText, int confirmColor) {
        tipDialog.confirmText = confirmText;
        tipDialog.confirmColor = confirmColor;
        return tipDialog;
    }

    public static TipDialog withCancelVisible(TipDialog tipDialog, boolean isShowCancel) {
        tipDialog.showCancel = isShowCancel;
        return tipDialog;
    }

    public static TipDialog withCancel(TipDialog tipDialog, String cancelText, int cancelColor) {
        tipDialog.cancelText = cancelText;
        tipDialog.cancelColor = cancelColor;
        return tipDialog;
    }

    public static TipDialog withCloseVisible(TipDialog tipDialog, boolean isShowClose) {
        tipDialog.showClose = isShowClose;
        return tipDialog;
    }

    public TipDialog(@NonNull Context context, int theme) {
        super(context, theme);
        bindContext(context);
    }

    /**
     * Both constructors call this, so the link texts are set before onCreate compares detail with
     * them.
     */
    public final void bindContext(Context c) {
        context = c;
        this.contactUsText = context.getString(R.string.contact_us_small);
        this.emailText = context.getString(R.string.home_email);
    }

    /**
     * From API 23 on, ContextCompat.getColor is used, and below that Resources.getColor. Both take
     * a color resource id.
     */
    public final int resolveColor(Context context, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, color);
        }
        return context.getResources().getColor(color);
    }

    /**
     * onCreate calls this with 280dp converted to pixels. The height always wraps content.
     */
    public void setDialogWidth(int dialogWidth) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dialogWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is checked here rather than at construction, so a layoutRes set at any time before
        // creation takes effect.
        if (layoutRes <= 0) {
            layoutRes = R.layout.dialog_layout_error_tip;
        }

        setContentView(layoutRes);

        setCanceledOnTouchOutside(true);

        // The close icon and both buttons are used without null checks, so the layout must contain
        // them. The title, detail and divider views may be absent.
        detailView = findViewById(R.id.tv_detail);
        titleView = findViewById(R.id.tv_title);
        closeButton = findViewById(R.id.img_dialog_close);

        if (showClose) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        closeButton.setOnClickListener(this);

        TextView confirmButton = findViewById(R.id.btn_i_confirm);
        confirmButton.setOnClickListener(this);

        TextView cancelButton = findViewById(R.id.btn_i_cancel);
        cancelButton.setOnClickListener(this);

        View lineVertical = findViewById(R.id.line_vertical);

        if (titleView != null) {
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setTextColor(resolveColor(context, titleColor));
                titleView.setText(title);
            }
        }

        if (detailView != null) {
            if (TextUtils.isEmpty(detail)) {
                detailView.setVisibility(View.GONE);
            } else {
                detailView.setVisibility(View.VISIBLE);
                detailView.setGravity(detailGravity);
                // The link covers only the first occurrence and prefers the contact-us text when
                // both appear. For example, detail "Please contact us" with contactUsText "contact
                // us" gets a span over characters 7 to 17.
                if (detail.contains(contactUsText) || detail.contains(emailText)) {
                    SpannableString spannable = new SpannableString(detail);
                    LinkSpan linkSpan = new LinkSpan(this);
                    if (detail.contains(contactUsText)) {
                        int start = detail.indexOf(contactUsText);
                        spannable.setSpan(linkSpan, start, (start + contactUsText.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    } else {
                        int start = detail.indexOf(emailText);
                        spannable.setSpan(linkSpan, start, (start + emailText.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    // Without LinkMovementMethod, the TextView would not pass taps to the
                    // ClickableSpan.
                    detailView.setMovementMethod(LinkMovementMethod.getInstance());
                    detailView.setText(spannable);
                } else {
                    // Only text that contains a CDATA marker is parsed as HTML. Other detail is
                    // shown as it is.
                    if (detail.contains("<![CDATA")) {
                        detailView.setText(Html.fromHtml(detail));
                    } else {
                        detailView.setText(detail);
                    }
                }
            }
        }

        // A button shows only when it is enabled and given non-empty text. Hiding either button
        // also hides the vertical divider between them.
        if (showConfirm && !TextUtils.isEmpty(confirmText)) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setTextColor(resolveColor(context, confirmColor));
            confirmButton.setText(confirmText);
        } else {
            confirmButton.setVisibility(View.GONE);
            if (lineVertical != null) {
                lineVertical.setVisibility(View.GONE);
            }
        }

        if (showCancel && !TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
            cancelButton.setTextColor(resolveColor(context, this.cancelColor));
        } else {
            cancelButton.setVisibility(View.GONE);
            if (lineVertical != null) {
                lineVertical.setVisibility(View.GONE);
            }
        }

        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        // Converts 280dp to pixels, adding 0.5 to round to the nearest value. Density 2.0 gives
        // 560.5, which is cast to 560, and density 1.75 gives 490.5, which is cast to 490.
        int width = (int) (280 * metric.density + 0.5f);
        setDialogWidth(width);
    }

    @Override
    public void dismiss() {
        // The listener's onDismiss runs after the superclass dismiss on every call, including the
        // calls made by the buttons.
        super.dismiss();

        if (listener != null) {
            listener.onDismiss();
        }

        if (context != null) {
            // Anything that reads context after this point sees null, including resolveColor.
            // LinkSpan draws through getContext(), so the dialog can be shown again.
            context = null;
        }
    }

    /**
     * Returns this, so the call can chain after build().
     */
    public TipDialog setListener(TipDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Confirm and cancel report to the listener before dismissing, so onButtonClick comes
        // before onDismiss. The close icon only dismisses.
        switch (v.getId()) {
            case R.id.img_dialog_close:
                dismiss();
                break;
            case R.id.btn_i_confirm:
                if (listener != null) {
                    listener.onButtonClick(this, true);
                }
                dismiss();
                break;
            case R.id.btn_i_cancel:
                if (listener != null) {
                    listener.onButtonClick(this, false);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * onLinkClick receives contactUsText when detail contains it, and emailText otherwise, as
     * LinkSpan decides.
     */
    public interface TipDialogListener {
        void onButtonClick(Dialog dialog, boolean confirm);

        void onDismiss();

        void onLinkClick(String item);
    }

    /**
     * Holds the values for a new dialog, with defaults for colors, gravity and visibility. build
     * copies them into a TipDialog that uses the MyDialog theme.
     */
    public static class TipDialogBuilder {

        public String title;
        public int titleColor = R.color.high_light_text;
        public String detail;
        public int detailGravity = Gravity.START;
        public boolean showConfirm = true;
        /**
         * confirmText and cancelText start as null, so the matching button stays hidden until its
         * text is set, even though showConfirm and showCancel default to true.
         */
        public String confirmText;
        public int confirmColor = R.color.skyblue_text;
        public boolean showCancel = true;
        public String cancelText;
        public int cancelColor = R.color.high_light_text;
        public boolean showClose = false;

        public TipDialogBuilder() {

        }

        public TipDialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public TipDialogBuilder setDetail(String detail) {
            this.detail = detail;
            return this;
        }

        /**
         * A null context returns null instead of a dialog, so callers must check the result. Each
         * call creates a new dialog that has not been shown.
         */
        public TipDialog build(Context context) {
            if (context == null) {
                return null;
            }
            TipDialog tipDialog = new TipDialog(context, R.style.MyDialog);
            withTitle(tipDialog, title, titleColor);
            withDetail(tipDialog, detail, detailGravity);

            withConfirmVisible(tipDialog, showConfirm);
            withCancelVisible(tipDialog, showCancel);

            withConfirm(tipDialog, confirmText, confirmColor);
            withCancel(tipDialog, cancelText, cancelColor);

            withCloseVisible(tipDialog, showClose);

            return tipDialog;
        }
    }
}
