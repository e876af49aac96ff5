/*
 * Sets the vertical extent of the context's popup rect to mMainMenuHeight, centered on the
 * anchor's center, while keeping its left and right.
 */
package app.popup.locate;

import androidx.annotation.NonNull;

/**
 * Centers the popup vertically on the anchor, clamped to the available bounds when it fits.
 */
public final class VerticalLocateRule implements LocateRule {
    @NonNull
    public final PopupMenuLocateHelper locator;

    public VerticalLocateRule(@NonNull PopupMenuLocateHelper locator) {
        this.locator = locator;
    }

    @Override
    public void apply(@NonNull LocateContext context) {
        int anchorCenterY = context.mAnchor.centerY();
        int y = anchorCenterY - locator.mMainMenuHeight / 2;
        // The clamp runs only when the bounds are at least as tall as the menu; otherwise the
        // centered y stands. Example: anchor center 100, height 400 and bounds from 0 to 1000 give
        // y -100, which is clamped to 0.
        if (locator.mAvailableBounds.bottom - locator.mAvailableBounds.top >= locator.mMainMenuHeight) {
            int maxM = Math.max(y, locator.mAvailableBounds.top);
            y = Math.min(maxM, locator.mAvailableBounds.bottom - locator.mMainMenuHeight);
        }
        context.mPopupRect.set(context.mPopupRect.left, y, context.mPopupRect.right, y + locator.mMainMenuHeight);
    }
}
