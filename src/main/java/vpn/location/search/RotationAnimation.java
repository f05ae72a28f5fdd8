/*
 * Swings a view back and forth around the middle of its bottom edge, making one full swing over
 * each run of the animation.
 */
package vpn.location.search;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotationAnimation extends Animation {

    public static RotationAnimation current;

    public int width;
    public int height;

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        // The angle is sin(2πt)·90 degrees: t=0.25 gives 90, t=0.5 gives 0, t=0.75 gives -90 and
        // t=1 returns to 0; the pivot is (width/2, height), using integer halving.
        transformation.getMatrix().setRotate((float) (Math.sin(interpolatedTime * Math.PI * 2.0) * 90.0), (float)(this.width / 2), (float)this.height);
        super.applyTransformation(interpolatedTime, transformation);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        // The size is cached here because applyTransformation needs it for the pivot but receives
        // no size itself; until this runs, both values are 0.
        this.width = width;
        this.height = height;
        super.initialize(width, height, parentWidth, parentHeight);
    }
}
