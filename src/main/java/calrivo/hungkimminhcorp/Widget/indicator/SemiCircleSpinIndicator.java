/*
 * Loading indicator that draws a single 120-degree arc and spins it by rotating its target view
 * without end.
 */
package calrivo.hungkimminhcorp.Widget.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        // The arc starts at -60 degrees and sweeps 120, covering -60 to 60 around the 3 o'clock
        // direction, with no lines drawn to the centre.
        canvas.drawArc (rectF, -60, 120, false, paint); // Draw the arc
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();

        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(getTarget(), "rotation", 0f, 180f, 360f);
        rotateAnim.setDuration(600);
        // -1 is ValueAnimator.INFINITE, so the 600 ms turn from 0 through 180 to 360 degrees
        // repeats forever; the animator starts here, before the list is returned.
        rotateAnim.setRepeatCount(-1);
        rotateAnim.start();

        animators.add(rotateAnim);

        return animators;
    }
}
