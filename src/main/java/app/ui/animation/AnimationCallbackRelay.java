/*
 * Behaves the same as AnimationCallbackInvoker: it wraps a Kotlin no-argument function and ignores
 * start and repeat events.
 */
package app.ui.animation;

import android.view.animation.Animation;

import org.jetbrains.annotations.Nullable;

/**
 * Invokes the callback when the animation ends.
 */
public final class AnimationCallbackRelay implements Animation.AnimationListener {

    /**
     * Called without a null check when the animation ends, so it must be non-null.
     */
    public final kotlin.jvm.functions.Function0<kotlin.Unit> callback ;

    public AnimationCallbackRelay(kotlin.jvm.functions.Function0<kotlin.Unit> callback){
        this.callback = callback ;

    }

    @Override
    public void onAnimationStart(@Nullable Animation animation) {

    }

    @Override
    public void onAnimationEnd(@Nullable Animation animation) {
        this.callback.invoke();
    }

    @Override
    public void onAnimationRepeat(@Nullable Animation animation) {

    }
}
