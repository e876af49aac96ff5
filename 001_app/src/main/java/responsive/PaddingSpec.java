package responsive;

import android.util.SparseArray;
import android.view.View;

/**
 * The view's padding in pixels: key 0 top, 1 end, 2 bottom, 3 start. A key left out keeps the
 * current padding.
 */
public final class PaddingSpec extends LayoutSpec {
    public PaddingSpec(int state, SparseArray<Object> values) {
        super(state, values);
    }

    @Override
    public void apply(View view) {
        view.setPaddingRelative(
                intValue(3, view.getPaddingStart()),
                intValue(0, view.getPaddingTop()),
                intValue(1, view.getPaddingEnd()),
                intValue(2, view.getPaddingBottom()));
    }
}
