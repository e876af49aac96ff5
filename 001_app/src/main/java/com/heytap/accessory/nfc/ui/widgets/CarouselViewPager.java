/*
 * Measures as the parent pager does, then re-measures every child with the pager's width spec and
 * an unspecified height. It then sets the pager's height to that of the tallest child and keeps
 * the parent's measured width.
 */
package com.heytap.accessory.nfc.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.oplus.widget.OplusViewPager;

/**
 * ViewPager whose height follows the tallest child view.
 */

public class CarouselViewPager extends OplusViewPager {

    public CarouselViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CarouselViewPager(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each child report its natural height. For example, children of 120
            // and 300 px leave the pager 300 px tall.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (child.getMeasuredHeight() > maxChildHeight) {
                maxChildHeight = child.getMeasuredHeight();
            }
        }
        // With no children, or only zero-height ones, the height from super.onMeasure stands.
        if (maxChildHeight > 0) {
            setMeasuredDimension(getMeasuredWidth(), maxChildHeight);
        }
    }
}
