package responsive;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The view's layout size: key 0 the width, key 1 the height (pixels, or -1 match parent, -2 wrap
 * content), key 2 the weight in a LinearLayout. A key left out keeps the current value.
 */
public final class SizeSpec extends LayoutSpec {
    public SizeSpec(int state, SparseArray<Object> values) {
        super(state, values);
    }

    @Override
    public void apply(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Not laid out in a parent yet: there is nothing to size.
        if (params == null) {
            return;
        }
        params.width = intValue(0, params.width);
        params.height = intValue(1, params.height);
        Object weight = values.get(2);
        if (weight instanceof Number && params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).weight = ((Number) weight).floatValue();
        }
        view.setLayoutParams(params);
    }
}
