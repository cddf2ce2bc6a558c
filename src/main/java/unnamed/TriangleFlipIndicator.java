/*
 * Draws a fixed triangle and flips the whole target view around its X and Y axes in an endless
 * 2.5-second linear animation; the triangle itself is always drawn the same way.
 */
package unnamed;

import android.graphics.Canvas;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class TriangleFlipIndicator extends BaseIndicator {

    /**
     * 绘制三角
     */
    @Override
    public void draw(Canvas canvas, final Paint paint) {
        Path path = new Path();
        // The base runs along four fifths of the height, from one fifth to four fifths of the
        // width, with the apex at top centre: width and height 100 give (20,80), (80,80) and
        // (50,20).
        path.moveTo(getWidth() / 5, getHeight() * 4 / 5);
        path.lineTo(getWidth() * 4 / 5, getHeight() * 4 / 5);
        path.lineTo(getWidth() / 2, getHeight() / 5);
        path.close();

        canvas.drawPath(path, paint);
    }


    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();

        // The keyframes match the square indicator: four 625 ms steps that turn X to 180, then Y,
        // then X back, then Y back.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("rotationX", 0f, 180f, 180f, 0f, 0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("rotationY", 0f, 0f, 180f, 180f, 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(getTarget(), scaleY, scaleX);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(-1);
        animator.setDuration(2500);
        animator.start();

        animators.add(animator);

        return animators;
    }
}
