package app.ui.animation;

import android.view.animation.Animation;

import org.jetbrains.annotations.Nullable;

/**
 * Invokes the callback when the animation ends.
 */
public final class AnimationCallbackRelay implements Animation.AnimationListener {

    public final e.f.a.a_2 callback ;

    public AnimationCallbackRelay(e.f.a.a_2 callback){
        this.callback = callback ;

    }

    @Override
    public void onAnimationStart(@Nullable Animation animation) {

    }

    /**
     * Only the end event runs the callback; the animation argument may be null and is not read.
     */
    @Override
    public void onAnimationEnd(@Nullable Animation animation) {
        this.callback.invoke();
    }

    @Override
    public void onAnimationRepeat(@Nullable Animation animation) {

    }
}
