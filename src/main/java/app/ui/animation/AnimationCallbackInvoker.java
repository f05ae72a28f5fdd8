/*
 * Adapts a Kotlin no-argument function to Animation.AnimationListener. Start and repeat events are
 * ignored, so the function runs once for each end event.
 */
package app.ui.animation;

import android.view.animation.Animation;

import org.jetbrains.annotations.Nullable;

/**
 * Invokes the callback when the animation ends.
 */
public final class AnimationCallbackInvoker implements Animation.AnimationListener{

    /**
     * Called without a null check in onAnimationEnd, so it must be non-null.
     */
    public final kotlin.jvm.functions.Function0<kotlin.Unit> callback;

    public AnimationCallbackInvoker(kotlin.jvm.functions.Function0<kotlin.Unit> callback){
            this.callback = callback;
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
