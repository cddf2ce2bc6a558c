/*
 * Draws a square inset by a fifth of the size on each side and flips the whole target view around
 * its X and Y axes in one endless 2.5-second animation.
 */
package unnamed;

import android.graphics.Canvas;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class SquareFlipIndicator extends BaseIndicator {

    // 绘制正方形
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Width 100 gives the square from 20 to 80.
        canvas.drawRect(new RectF(getWidth() / 5, getHeight() / 5, getWidth() * 4 / 5, getHeight() * 4 / 5), paint);
    }


    // 正方形过度动画
    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();

        // Five keyframes over 2500 ms give four linear 625 ms steps: X turns to 180, then Y, then
        // X back, then Y back.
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
