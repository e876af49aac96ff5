/*
 * Animator listener that walks through a list of colors once per animation run. It blends each
 * adjacent pair and stores the result in the text view's paint color.
 */
package app.ui.effects;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Paint;

import com.oplus.interconnect.nfc.ui.cardmodleview.CustomTextView;

import java.util.List;

public final class ColorCycleListener implements ValueAnimator.AnimatorUpdateListener {
    public final List colors;
    public final CustomTextView textView;

    public ColorCycleListener(List list, CustomTextView customTextView) {
        this.colors = list;
        this.textView = customTextView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float animatedFraction = valueAnimator.getAnimatedFraction();
        List list = this.colors;
        // Position runs from 0 to the list size. For example, 3 colors at fraction 0.5 give
        // position 1.5, so index 1, next index 2 and an even blend. At fraction 1 the modulo wraps
        // the index back to 0. An empty list makes the modulo throw ArithmeticException.
        float position = animatedFraction * list.size();
        int index = ((int) position) % list.size();
        int nextIndex = (index + 1) % list.size();
        // This is the fractional part of position and serves as the blend weight of the next
        // color.
        float fraction = position - (int) position;
        Paint paint = this.textView.paint;
        int color = ((Number) list.get(index)).intValue();
        int nextColor = ((Number) list.get(nextIndex)).intValue();
        // Blend each channel linearly between the current and the next color.
        paint.setColor(Color.argb((int) (Color.alpha(nextColor) * fraction + Color.alpha(color) * (1 - fraction)), (int) (Color.red(nextColor) * fraction + Color.red(color) * (1 - fraction)), (int) (Color.green(nextColor) * fraction + Color.green(color) * (1 - fraction)), (int) (fraction * Color.blue(nextColor) + Color.blue(color) * (1 - fraction))));
    }
}
