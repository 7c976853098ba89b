/*
 * Draws one dot per adapter page of the attached ViewPager: the current page's dot is opaque white
 * and the rest are half-transparent white. setViewPager registers this view as a page-change
 * listener, and each page selection triggers a redraw.
 */
package calrivo.hungkimminhcorp.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, the current page's dot filled.
 */
public class InkPageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager first stops its page changes from redrawing this view.
        // pager itself must not be null.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is 12 dp tall unless the parent's spec dictates otherwise; its width takes
        // whatever the parent offers.
        int height = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Dots are sized from the height: the radius is a quarter of it and centres sit 3 radii
        // apart, which leaves one radius of space between neighbouring dots.
        float radius = getHeight() / 4f;
        float gap = radius * 3;
        // Centres the row. For width 300, height 24 and 5 pages, the radius is 6, the gap is 18
        // and the centres fall at 114, 132, 150, 168 and 186. With 0 pages the loop draws nothing.
        float start = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? Color.WHITE : Color.argb(128, 255, 255, 255));
            canvas.drawCircle(start + i * gap, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a page selection redraws; a change in the adapter's page count shows at the next
        // redraw.
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
