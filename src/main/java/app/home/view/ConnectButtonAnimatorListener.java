/*
 * Animation listener for a ConnectButton that acts only when an animation ends. The start, repeat
 * and cancel callbacks do nothing. On end it cancels the button's spin animator if one exists. It
 * then either adds a glow to the arc paint or clears the button's animating flag, and finally asks
 * the button to redraw.
 */
package app.home.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import base.util.UiUtils;

import com.android.vpn.home.view.ConnectButton;

import org.jetbrains.annotations.Nullable;

public final class ConnectButtonAnimatorListener implements Animator.AnimatorListener {
    /**
     * Chooses the end effect: true adds the glow and leaves the animating flag untouched, false
     * clears the flag and adds no glow.
     */
    public final boolean shadowEnabled;
    public final ConnectButton button;

    public ConnectButtonAnimatorListener(ConnectButton button, boolean enableShadow) {
        this.button = button;
        this.shadowEnabled = enableShadow;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(@Nullable Animator animator) {
        ValueAnimator spinAnimator = ConnectButton.getSpinAnimator(this.button);
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        if (this.shadowEnabled) {
            Paint arcPaint = ConnectButton.getArcPaint(this.button);
            Context context = this.button.getContext();
            // Glow radius is 10 dp converted to pixels, with zero x and y offset, so the shadow
            // spreads evenly around the arc.
            arcPaint.setShadowLayer(UiUtils.dpToPx(context, 10.0F), 0.0F, 0.0F, Color.parseColor("#2CFDFD"));
        } else {
            ConnectButton.setAnimating(this.button, false);
        }

        // Runs in both branches so the paint or flag change appears on the next frame.
        this.button.invalidate();
    }
}
