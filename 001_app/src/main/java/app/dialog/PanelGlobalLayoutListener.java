/*
 * Runs once on the decor view's first global layout. It first updates LayoutMetrics' anchor bounds
 * from the anchor and position. If the panel is a COUIAlertDialogMaxLinearLayout, it wraps the
 * panel in a new LinearLayout sized to the screen width and window-frame height, may move the
 * window to LayoutMetrics.windowOffset, turns clipping off, and sets a shadow and background.
 * Finally it hands positioning to an AnchorLayoutListener on the panel.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.garberex.appcompat.dialog.widget.COUIAlertDialogMaxLinearLayout;

import s1.LayoutMetrics;
import s1.ShadowHelper;

public final class PanelGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Window window;
    /**
     * Declared as LayoutState, but the constructor accepts only WindowLayoutState, so the cast in
     * onGlobalLayout always holds.
     */
    public final LayoutState state;

    public PanelGlobalLayoutListener(Window window, WindowLayoutState state) {
        this.window = window;
        this.state = state;
    }

    @Override
    public final void onGlobalLayout() {
        // Unregistered before any work, so one registration gives one run.
        window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        WindowLayoutState windowLayoutState = (WindowLayoutState) state;
        View panel = windowLayoutState.window.findViewById(com.support.dialog.R.id.parentPanel);
        if (panel != null) {
            View anchor = windowLayoutState.anchor;
            Point position = windowLayoutState.position;
            if (position == null) {
                // A missing position is passed as 0, 0.
                LayoutMetrics.updateAnchorBounds(anchor, 0, 0);
            } else {
                LayoutMetrics.updateAnchorBounds(anchor, position.x, position.y);
            }
            View panel2 = windowLayoutState.window.findViewById(com.support.dialog.R.id.parentPanel);
            if (panel2 instanceof COUIAlertDialogMaxLinearLayout) {
                int shadowSizeRes = com.support.appcompat.R.dimen.support_shadow_size_level_four;
                Window window = windowLayoutState.window;
                Resources resources = window.getDecorView().getResources();
                // Shadow size, or 0 when resources or the resource id are missing.
                int dimensionPixelOffset = (resources == null || shadowSizeRes == 0) ? 0 : resources.getDimensionPixelOffset(shadowSizeRes);
                LinearLayout linearLayout = new LinearLayout(windowLayoutState.window.getContext());
                // The width is screenWidthDp times density, rounded, for example 360dp at density
                // 3.0 gives 1080px. The height comes from LayoutMetrics.windowFrame.
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(Math.round(window.getContext().getResources().getConfiguration().screenWidthDp * window.getContext().getResources().getDisplayMetrics().density), LayoutMetrics.windowFrame.height()));
                if (LayoutMetrics.isWindowOffsetEnabled(window.getContext()) && LayoutMetrics.windowOffset[0] > 0) {
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    // Copying first keeps every other window attribute unchanged.
                    layoutParams.copyFrom(window.getAttributes());
                    // 8388659 is Gravity.TOP | Gravity.START, so x and y measure from the top-left
                    // corner.
                    layoutParams.gravity = 8388659;
                    int[] windowOffset = LayoutMetrics.windowOffset;
                    layoutParams.x = windowOffset[0];
                    layoutParams.y = windowOffset[1];
                    window.setAttributes(layoutParams);
                }
                // Clipping is turned off on both the wrapper and the panel so a shadow drawn past
                // the panel's bounds is not cut off.
                linearLayout.forceHasOverlappingRendering(false);
                linearLayout.setClipToOutline(false);
                linearLayout.setClipChildren(false);
                View view = (COUIAlertDialogMaxLinearLayout) panel2;
                view.setClipToOutline(false);
                ((COUIAlertDialogMaxLinearLayout) view).setClipChildren(false);
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                // The panel must leave its parent before the wrapper can take it, since addView
                // rejects a view that already has a parent.
                viewGroup.removeView(view);
                viewGroup.addView(linearLayout);
                linearLayout.addView(view);
                int shadowColor = ContextCompat.getColor(window.getContext(), com.support.dialog.R.color.coui_dialog_follow_hand_spot_shadow_color);
                Resources resources2 = view.getResources();
                int dimensionPixelOffset2 = resources2.getDimensionPixelOffset(com.support.appcompat.R.dimen.support_shadow_size_level_for_lowerP);
                ShadowHelper.applyShadow(view, 3, dimensionPixelOffset, dimensionPixelOffset2, shadowColor);
                int backgroundRes = com.support.dialog.R.drawable.coui_alert_dialog_builder_background;
                Context context = window.getDecorView().getContext();
                // Null, which clears the background, when there is no context or the resource id
                // is 0.
                Drawable background = (context == null || backgroundRes == 0) ? null : context.getDrawable(backgroundRes);
                view.setBackground(background);
                // Requests a new layout so the reparenting, shadow and background take effect.
                view.requestLayout();
            }
            // The panel serves as both the positioned view and the view the listener removes
            // itself from.
            AnchorLayoutListener layoutListener = new AnchorLayoutListener(windowLayoutState, panel);
            panel.addOnLayoutChangeListener(layoutListener);
        }
    }
}
