/*
 * Draws two 270-degree wedges around the centre and a small dot to their right, animated by four
 * endless 650 ms value animators. Each animator writes one field (dot x, dot alpha, first or
 * second wedge rotation) and calls postInvalidate, and draw reads those fields on the next frame.
 * The wedges turn in opposite directions while the dot moves left and fades, so the pieces stay in
 * step only because all four share the same duration.
 */
package unnamed;

import android.graphics.Canvas;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class PacmanIndicator extends BaseIndicator {

    /**
     * Written only by the update listeners in createAnimation and read by draw; alpha starts at 0,
     * so the dot is invisible until the alpha animator runs.
     */
    private float circleX;

    private int alpha;
    private float firstRotation, secondRotation;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        drawArcs(canvas, paint);
        drawCircle(canvas, paint);
    }


    private void drawArcs(Canvas canvas, Paint paint) {
        // The centre is half the size, and the wedge box reaches 1/1.7 of it: width 110 gives
        // centre 55 and a box from -32.4 to 32.4.
        float circleWidth = getWidth() / 2;
        float circleHeight = getHeight() / 2;

        // 旋转
        canvas.save();
        canvas.translate(circleWidth, circleHeight);
        canvas.rotate(firstRotation);
        // drawCircle lowers the alpha of this same paint, so each wedge sets it back to 255 before
        // drawing.
        paint.setAlpha(255);
        canvas.drawArc(new RectF(-circleWidth / 1.7f, -circleHeight / 1.7f, circleWidth / 1.7f, circleHeight / 1.7f), 0, 270, true, paint);
        canvas.restore();

        // 另一半旋转
        canvas.save();
        canvas.translate(circleWidth, circleHeight);
        canvas.rotate(secondRotation);
        paint.setAlpha(255);
        // At rotation 0 the wedges (0 to 270 and 90 to 360) together fill the circle; at 45 and
        // -45 both cover 45 to 315, opening a 90-degree gap that faces the dot.
        canvas.drawArc(new RectF(-circleWidth / 1.7f, -circleHeight / 1.7f, circleWidth / 1.7f, circleHeight / 1.7f), 90, 270, true, paint);
        canvas.restore();
    }


    //绘制消失的小圆
    private void drawCircle(Canvas canvas, Paint paint) {
        // The radius is an eleventh of the width, e.g. 10 for width 110.
        float circleRadius = getWidth() / 11;
        paint.setAlpha(alpha);
        canvas.drawCircle(circleX, getHeight() / 2, circleRadius, paint);
    }


    // 获取动画集合
    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();

        float circleRadius = getWidth() / 11;

        // The dot starts one radius inside the right edge and ends at the centre: width 110 gives
        // 100 down to 55.
        ValueAnimator circleX = ValueAnimator.ofFloat(getWidth() - circleRadius, getWidth() / 2);
        circleX.setDuration(650);
        circleX.setInterpolator(new LinearInterpolator());
        circleX.setRepeatCount(-1);
        circleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator second) {
                PacmanIndicator.this.circleX = (Float) second.getAnimatedValue();
                postInvalidate();
            }
        });
        circleX.start();

        // ofInt fades the dot from full alpha down to 122 in each cycle.
        ValueAnimator circleAlpha = ValueAnimator.ofInt(255, 122);
        circleAlpha.setDuration(650);
        circleAlpha.setRepeatCount(-1);
        circleAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator second) {
                PacmanIndicator.this.alpha = (Integer) second.getAnimatedValue();
                postInvalidate();
            }
        });
        circleAlpha.start();

        // Goes to 45 and back within one cycle, so the motion has no jump when it repeats.
        ValueAnimator firstArcRotate = ValueAnimator.ofFloat(0f, 45f, 0f);
        firstArcRotate.setDuration(650);
        firstArcRotate.setRepeatCount(-1);
        firstArcRotate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator second) {
                PacmanIndicator.this.firstRotation = (Float) second.getAnimatedValue();
                postInvalidate();
            }
        });
        firstArcRotate.start();

        ValueAnimator secondArcRotate = ValueAnimator.ofFloat(0f, -45f, 0f);
        secondArcRotate.setDuration(650);
        secondArcRotate.setRepeatCount(-1);
        secondArcRotate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator second) {
                PacmanIndicator.this.secondRotation = (Float) second.getAnimatedValue();
                postInvalidate();
            }
        });
        secondArcRotate.start();

        // All four animators were already started above; the list only hands them back to the
        // caller.
        animators.add(circleX);
        animators.add(circleAlpha);
        animators.add(firstArcRotate);
        animators.add(secondArcRotate);

        return animators;
    }
}
