/*
 * Decides touch handling from the scroll view's height against its cap. Returning true consumes
 * the event, which happens while the view is shorter than its maximum height, for example 400
 * against 600. At the cap it returns false, so the view handles the touch itself.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.garberex.appcompat.statement.COUIMaxHeightScrollView;

public final class MaxHeightTouchListener implements View.OnTouchListener {
    public final COUIMaxHeightScrollView scrollView;

    public MaxHeightTouchListener(COUIMaxHeightScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return scrollView.getHeight() < scrollView.getMaxHeight();
    }
}
