/*
 * Forwards every scroll change of the view to the toolbar behavior's a(). The view and all four
 * offsets are ignored, so each change, however small, triggers one call.
 */
package scroll;

import android.view.View;

import com.garberex.appcompat.behavior.SecondToolbarBehavior;

public final class ToolbarScrollListener implements View.OnScrollChangeListener {

    public final SecondToolbarBehavior toolbarBehavior;

    public ToolbarScrollListener(SecondToolbarBehavior behavior) {
        this.toolbarBehavior = behavior;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.toolbarBehavior.a();
    }

}
