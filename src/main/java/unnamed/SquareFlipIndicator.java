package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class SquareFlipIndicator extends BaseIndicator {

    // 绘制正方形
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The square is inset a fifth on each side; at 100 px it spans 20 to 80.
        canvas.drawRect(new RectF(getWidth() / 5, getHeight() / 5, getWidth() * 4 / 5, getHeight() * 4 / 5), paint);
    }


    // 正方形过度动画
    @Override
    public List<BaseAnimator> createAnimation() {
        List<BaseAnimator> animators = new ArrayList<>();

        // The keyframes flip about X, then Y, then X back, then Y back. Each step takes a quarter
        // of 2500 ms, which is 625 ms.
        PropertyValues scaleX = PropertyValues.ofFloat("rotationX", 0f, 180f, 180f, 0f, 0f);
        PropertyValues scaleY = PropertyValues.ofFloat("rotationY", 0f, 0f, 180f, 180f, 0f);
        PropertyAnimator animator = PropertyAnimator.ofValues(getTarget(), scaleY, scaleX);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(-1);
        animator.setAnimationDuration(2500);
        animator.start();

        animators.add(animator);

        return animators;
    }
}
