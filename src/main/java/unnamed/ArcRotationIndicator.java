/*
 * Draws a 120-degree arc and animates it by spinning the whole target view, so the arc itself is
 * never redrawn at a new angle.
 */
package unnamed;

import android.graphics.Canvas;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ArcRotationIndicator extends BaseIndicator {

    //绘制Arc
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The sweep starts at -60 degrees, so the arc spans -60 to 60 and is centred on the right
        // side of the bounds.
        canvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), -60, 120, false, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();

        //旋转指示器视图来完成动画
        ObjectAnimator anim = ObjectAnimator.ofFloat(getTarget(), "rotation", 0f, 180f, 360f);
        // One full turn, 0 to 360 through 180, takes 600 ms, and a repeat count of -1 repeats it
        // without end.
        anim.setDuration(600);
        anim.setRepeatCount(-1);
        anim.start();

        animators.add(anim);


        return animators;
    }
}
