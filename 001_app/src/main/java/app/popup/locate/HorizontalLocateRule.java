/*
 * Computes the main menu's horizontal span: a width of mMainMenuWidth centered on the anchor and
 * then pushed inside mAvailableBounds. Only the left and right of the passed context's popup rect
 * are written; its top and bottom are kept. The anchor is read from the helper's own
 * mLocateContext, not from the passed context.
 */
package app.popup.locate;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Centers the main menu horizontally on the anchor, kept inside the available bounds.
 */
public final class HorizontalLocateRule implements LocateRule {
    @NonNull
    public final PopupMenuLocateHelper locator;

    public HorizontalLocateRule(@NonNull PopupMenuLocateHelper locator) {
        this.locator = locator;
    }

    @Override
    public void apply(@NonNull LocateContext context) {
        // Example: anchor centerX 500 and width 200 give x 400; with a bounds left of 450, x
        // becomes 450.
        int x = locator.mLocateContext.mAnchor.centerX() - locator.mMainMenuWidth / 2;
        if (x < locator.mAvailableBounds.left) {
            x = locator.mAvailableBounds.left;
        }
        // This runs after the left clamp, so a menu wider than the bounds is pushed back past the
        // left edge, which the next check then catches.
        if (x + locator.mMainMenuWidth > locator.mAvailableBounds.right) {
            x = locator.mAvailableBounds.right - locator.mMainMenuWidth;
        }
        // Menu wider than the bounds: center it within them instead.
        if (x < locator.mAvailableBounds.left) {
            x = locator.mAvailableBounds.centerX() - locator.mMainMenuWidth / 2;
        }

        if (PopupMenuLocateHelper.DEBUG) {
            Log.d("PopupMenuLocateHelper", "mMainMenuLocateXRule mAnchor [left " + locator.mLocateContext.mAnchor.left
                    + " top " + locator.mLocateContext.mAnchor.top
                    + " right " + locator.mLocateContext.mAnchor.right
                    + " bottom " + locator.mLocateContext.mAnchor.bottom + "]"
                    + " mMainMenuWidth " + locator.mMainMenuWidth
                    + " mAvailableBounds [left " + locator.mAvailableBounds.left
                    + " top " + locator.mAvailableBounds.top
                    + " right " + locator.mAvailableBounds.right
                    + " bottom " + locator.mAvailableBounds.bottom + "]"
                    + " result x = " + x
            );
        }

        // The right edge is always x plus the full menu width, so the menu is never narrowed to
        // fit.
        context.mPopupRect.set(x, context.mPopupRect.top, x + locator.mMainMenuWidth, context.mPopupRect.bottom);
    }
}
