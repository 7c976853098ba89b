/*
 * Draws a 270-degree arc inside the view that moves 8 degrees each frame while the spinning flag
 * is set. The flag starts true, so the wheel turns as soon as it is shown. spin and stopSpinning
 * flip the flag and request a redraw, and onDraw schedules the next frame only while the flag
 * holds.
 */
package calrivo.hungkimminhcorp.ProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning progress view: an arc that turns while spin() is in force.
 */
public class ProgressWheel extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning = true;
    private float angle;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        // This is 4 dp in pixels: a density of 2 gives an 8 px stroke.
        barPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        barPaint.setColor(Color.parseColor("#5588FF"));
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the full stroke width keeps the stroke inside the view, since a stroke is
        // centred on the oval's edge.
        float inset = barPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (spinning) {
            canvas.drawArc(bounds, angle, 270, false, barPaint);
            // Keeps angle in 0..352: 352 + 8 = 360, which wraps to 0.
            angle = (angle + 8) % 360;
            // Requests the next frame. Once spinning is false, the next onDraw draws nothing and
            // the loop stops.
            postInvalidateOnAnimation();
        }
    }
}
