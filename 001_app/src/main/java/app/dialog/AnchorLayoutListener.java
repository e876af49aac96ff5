/*
 * Positions a dialog once, after a layout pass. When no anchor is set but a position is, the
 * window itself moves to that point. Otherwise the panel's spot is computed by LayoutMetrics from
 * its measured size, converted to window-frame coordinates, shifted by any offset and applied as
 * LinearLayout margins, mirrored for right-to-left layouts. Either way the listener then
 * unregisters itself and makes the decor view visible.
 */
package app.dialog;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.support.dialog.R;
import com.support.dialog.R;

import s1.LayoutMetrics;

public final class AnchorLayoutListener implements View.OnLayoutChangeListener {
    /**
     * Supplies the window, anchor, position and offset for each pass.
     */
    public final WindowLayoutState state;
    /**
     * The view this listener is registered on, and removes itself from at the end.
     */
    public final View anchorView;

    public AnchorLayoutListener(WindowLayoutState state, View anchorView) {
        this.state = state;
        this.anchorView = anchorView;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Window window = state.window;
        View anchor = state.anchor;
        Point position = state.position;
        // Without a position, the other branch reads anchor, so an anchor must be set whenever
        // position is null.
        if (anchor == null && position != null) {
            int x = position.x;
            int y = position.y;
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Window x and y are read relative to the window's gravity.
            attributes.x = x;
            attributes.y = y;
            window.setAttributes(attributes);
        } else {
            int paddingTopRes = R.dimen.coui_alert_dialog_layout_anchor_view_padding_top;
            Resources resources = window.getDecorView().getResources();
            // Stays 0 when resources are missing or the resource id is 0.
            int dimensionPixelOffset = 0;
            if (resources != null && paddingTopRes != 0) {
                dimensionPixelOffset = resources.getDimensionPixelOffset(paddingTopRes);
            }
            View panel = window.findViewById(R.id.parentPanel);
            // The top padding is added to the measured height so the computed spot leaves room for
            // it.
            Point point = position == null
                ? LayoutMetrics.computeAnchorPosition(anchor.getContext(), panel.getMeasuredWidth(), panel.getMeasuredHeight() + dimensionPixelOffset)
                : LayoutMetrics.computeAnchorPosition(anchor.getContext(), panel.getMeasuredWidth(), panel.getMeasuredHeight() + dimensionPixelOffset);
            // Without an explicit position, keep the panel 8dp away from the minimum top.
            if (position == null && point.y < LayoutMetrics.minimumTop()) {
                // Unit 1 is COMPLEX_UNIT_DIP, so 8dp at density 2.75 rounds to 22px.
                int extraOffset = Math.round(TypedValue.applyDimension(1, 8.0f, anchor.getContext().getResources().getDisplayMetrics()));
                point.y += extraOffset;
            }
            // Converts into window-frame coordinates: a y of 600 with a frame top of 100 becomes
            // 500.
            int anchoredY = point.y - LayoutMetrics.windowFrame.top;
            point.y = anchoredY;
            Point offset = state.offset;
            if (offset != null) {
                // The offset is applied after the conversion, so it is relative to the window
                // frame.
                point.x += offset.x;
                point.y += offset.y;
            }
            if (panel instanceof LinearLayout) {
                ViewGroup.LayoutParams layoutParams = panel.getLayoutParams();
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) layoutParams;
                layoutParams2.topMargin = point.y + dimensionPixelOffset;
                // Stays all zeros unless windowOffset[0] is 0, so its left edge is subtracted only
                // in that case.
                Rect visibleFrame = new Rect();
                int[] windowOffset = LayoutMetrics.windowOffset;
                if (windowOffset[0] == 0) {
                    anchor.getWindowVisibleDisplayFrame(visibleFrame);
                }
                // Direction 1 is RTL. With a frame width of 1080, x of 700 and panel width of 300,
                // the start margin is 1080 - 700 - 300 = 80, plus visibleFrame.left.
                if (ViewCompat.getLayoutDirection(anchor) == 1) {
                    int fromRight = LayoutMetrics.windowFrame.width() - point.x;
                    int measuredWidth = panel.getMeasuredWidth();
                    layoutParams2.setMarginStart(fromRight - measuredWidth + visibleFrame.left);
                } else {
                    layoutParams2.setMarginStart(point.x - visibleFrame.left);
                }
                panel.setLayoutParams(layoutParams);
            }
        }
        // Removing the listener makes it one-shot, so later layouts keep the margins set here.
        anchorView.removeOnLayoutChangeListener(this);
        // Visibility 0 is View.VISIBLE, so the decor view is shown only after positioning.
        state.window.getDecorView().setVisibility(0);
    }
}
