package responsive;

import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * The text size of a TextView: key 1 the size, key 2 its TypedValue unit (0 px, 1 dp, 2 sp; px
 * when left out).
 */
public final class TextSizeSpec extends LayoutSpec {
    public TextSizeSpec(int state, SparseArray<Object> values) {
        super(state, values);
    }

    @Override
    public void apply(View view) {
        Object size = values.get(1);
        if (!(view instanceof TextView) || !(size instanceof Number)) {
            return;
        }
        ((TextView) view).setTextSize(intValue(2, TypedValue.COMPLEX_UNIT_PX), ((Number) size).floatValue());
    }
}
