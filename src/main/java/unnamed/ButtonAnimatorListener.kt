/*
 * Pushes each frame's animated float from a ValueAnimator into a ConnectButton, with id picking
 * the setter: 0 sets the arc start, 1 sets the sweep angle.
 */
package unnamed

import android.animation.ValueAnimator
import com.android.vpn.home.view.ConnectButton

class ButtonAnimatorListener(val id: Int, val obj: Any) : ValueAnimator.AnimatorUpdateListener
{
    override fun onAnimationUpdate(animation: ValueAnimator)
    {
        when (id)
        {
            0 ->
            {
                (obj as ConnectButton).setArcStart(animation.getAnimatedValue() as Float);
                // Only id 0 requests a redraw here.
                obj.invalidate();
            }
            1 ->
            {
                (obj as ConnectButton).setSweepAngle(animation.getAnimatedValue() as Float);
            }
            else -> throw NullPointerException()
        }
    }
}
