// Stand-in for PageIndicatorView (com.rd): one dot per ViewPager page, the selected one filled; follows the pager.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import androidx.viewpager.widget.ViewPager;

/**
 * Draws one dot per pager page and fills the selected one, with the page count read once in
 * setViewPager; unlike the library, this stub ignores XML attributes for size and color and does
 * not animate between dots.
 */
public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius, spacing;
    private int count, selection;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 6 * density;
        spacing = 8 * density;
    }

    public void setViewPager(ViewPager pager) {
        count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        selection = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelection(position);
            }
        });
        requestLayout();
        invalidate();
    }

    public void setSelection(int position) {
        selection = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing);
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (2 * radius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = (getWidth() - (count * 2 * radius + Math.max(0, count - 1) * spacing)) / 2 + radius;
        for (int i = 0; i < count; i++, x += 2 * radius + spacing) {
            paint.setColor(i == selection ? 0xFFFFFFFF : 0x33FFFFFF);
            canvas.drawCircle(x, getHeight() / 2f, radius, paint);
        }
    }
}
