package responsive;

import android.util.SparseArray;
import android.view.View;

/**
 * One aspect of a view's look (size, padding, text size) for one state of a ButtonLayoutBase.
 * The values are keyed as each kind of spec documents.
 */
public abstract class LayoutSpec {
    public final int state;
    public final SparseArray<Object> values;

    protected LayoutSpec(int state, SparseArray<Object> values) {
        this.state = state;
        this.values = values;
    }

    /** Puts this spec's values on the view. */
    public abstract void apply(View view);

    /** The value under key as an int, or fallback when the key has none. */
    protected final int intValue(int key, int fallback) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }
}
