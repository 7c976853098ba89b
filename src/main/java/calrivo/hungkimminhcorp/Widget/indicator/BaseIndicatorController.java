/*
 * Base for indicators that draw themselves with a given paint and supply the animators that move
 * them, sized to the view they are attached to.
 */
package calrivo.hungkimminhcorp.Widget.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.nineoldandroids.animation.Animator;

import java.util.List;

/**
 * An indicator drawn on its target view, with the animators that move it.
 */
public abstract class BaseIndicatorController {
    private View target;

    public void setTarget(View target) {
        this.target = target;
    }

    public View getTarget() {
        return target;
    }

    /**
     * setTarget must run first; with no target, these size getters throw a NullPointerException.
     */
    public int getWidth() {
        return target.getWidth();
    }

    public int getHeight() {
        return target.getHeight();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimation();
}
