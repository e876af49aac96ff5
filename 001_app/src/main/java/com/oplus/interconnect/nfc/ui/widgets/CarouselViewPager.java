/*
 * Pager whose measured height follows its children instead of the incoming height spec, so the
 * carousel grows to fit its tallest page.
 */
package com.oplus.interconnect.nfc.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.oplus.widget.OplusViewPager;

public class CarouselViewPager extends OplusViewPager {

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselViewPager(Context context) {
        super(context);
    }

    // Wraps the pager's height to its tallest child.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxHeight = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Each child is measured again with the pager's width spec and an unspecified height
            // (mode 0), so it reports its natural height. For example, children of 120 px and 180
            // px give a height of 180 px.
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, 0));
            if (child.getMeasuredHeight() > maxHeight) {
                maxHeight = child.getMeasuredHeight();
            }
        }
        // With no children, or children that are all zero in height, the size from super.onMeasure
        // is kept.
        if (maxHeight > 0) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }
}
