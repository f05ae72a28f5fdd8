package vpn.location.search;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotationAnimation extends Animation {

    public static RotationAnimation current;

    public int pivotX;
    public int pivotY;

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Swings to +90 degrees, back through 0 to -90, and ends at 0, since sin(2πt) is 1, 0, -1,
        // 0 at t = .25, .5, .75, 1. The pivot is the bottom edge, halfway across.
        transformation.getMatrix().setRotate((float) (Math.sin(interpolatedTime * 3.141592653589793 * 2.0) * 90.0), (float)(this.pivotX / 2), (float)this.pivotY);
        super.applyTransformation(interpolatedTime, transformation);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        this.pivotX = width;
        this.pivotY = height;
        super.initialize(width, height, parentWidth, parentHeight);
    }
}
