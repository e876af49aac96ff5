package responsive;

import android.content.res.Configuration;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps, for each state of a view, the specs (size, padding, text size) that the view takes in
 * that state, and puts the current state's specs on the view.
 */
public abstract class ButtonLayoutBase {
    /** The specs of each state, at most one of each kind. */
    public SparseArray<List<LayoutSpec>> values = new SparseArray<>();
    /** The current state; 0 until one is set. */
    public int state;

    /** The view that the specs are put on; null while there is none. */
    protected abstract View getTargetView();

    /**
     * Adds the given specs (LayoutSpec elements), each replacing the spec of its kind for its
     * state; the other kinds stay. The current state's specs are put on the view again.
     */
    public void applySpecs(List<?> specs) {
        for (Object item : specs) {
            LayoutSpec spec = (LayoutSpec) item;
            List<LayoutSpec> list = values.get(spec.state);
            if (list == null) {
                list = new ArrayList<>();
                values.put(spec.state, list);
            }
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getClass() == spec.getClass()) {
                    list.remove(i);
                }
            }
            list.add(spec);
        }
        if (state != 0) {
            setState(state);
        }
    }

    /** Drops every state's specs. */
    public void resetSpecs() {
        values.clear();
    }

    /** Makes state the current one and puts its specs on the view. */
    public void setState(int state) {
        this.state = state;
        View view = getTargetView();
        List<LayoutSpec> list = values.get(state);
        if (view == null || list == null) {
            return;
        }
        for (LayoutSpec spec : list) {
            spec.apply(view);
        }
        view.requestLayout();
    }

    /** Called when the configuration changes; subclasses rebuild their specs. */
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
