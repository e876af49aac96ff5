/*
 * Builds the final popup offset rect: a rect mPopupWidth by mPopupHeight, moved to an x and y
 * taken from the context's result and popup rects. Vertical layouts keep the popup rect's left and
 * map the anchor top into the result rect. Otherwise the popup sits against the result rect's
 * right or left edge, overlapping it by mEdgeOffset, and switches sides when that edge would cross
 * the available bounds.
 */
package app.popup.locate;

import androidx.annotation.NonNull;

/**
 * Places the popup beside the result rect, flipping sides when it would leave the available bounds.
 */
public final class PositionRule implements LocateRule {
    @NonNull
    public final PopupMenuLocateHelper locator;

    public PositionRule(@NonNull PopupMenuLocateHelper locator) {
        this.locator = locator;
    }

    @Override
    public void apply(@NonNull LocateContext context) {
        context.mOffsetRect.set(0, 0, locator.mPopupWidth, locator.mPopupHeight);

        int x;
        if (locator.isVertical()) {
            x = context.mPopupRect.left;
        } else if (locator.mAlignRight) {
            x = context.mResultRect.right - locator.mEdgeOffset;
            // Example: result right 800, mEdgeOffset 10 and width 300 give x 790; with a bounds
            // right of 1080, 1090 overflows, so the popup moves to the left side.
            if (x + locator.mPopupWidth >= locator.mAvailableBounds.right) {
                x = context.mResultRect.left + locator.mEdgeOffset - locator.mPopupWidth;
            }
        } else {
            x = context.mResultRect.left + locator.mEdgeOffset - locator.mPopupWidth;
            if (x <= locator.mAvailableBounds.left) {
                x = context.mResultRect.right - locator.mEdgeOffset;
            }
        }

        int y;
        if (locator.isVertical()) {
            float heightScale = 1.0f;
            // The ratio scales the anchor's distance below the popup top into the result rect,
            // which may be shorter; a zero-height popup rect keeps a scale of 1 and avoids
            // dividing by zero.
            if (context.mPopupRect.height() > 0) {
                heightScale = (float) context.mResultRect.height() / context.mPopupRect.height();
            }
            y = (int) (context.mResultRect.top + (locator.mAnchorBounds.top - context.mPopupRect.top) * heightScale) - locator.mVerticalOffset;
            if (y + locator.mPopupHeight >= locator.mAvailableBounds.bottom) {
                y = locator.mAvailableBounds.bottom - locator.mPopupHeight;
            }
        } else {
            y = locator.mAnchorBounds.top;
            // Only the bottom edge is clamped, so a popup taller than the bounds starts above
            // their top.
            if (y + locator.mPopupHeight >= locator.mAvailableBounds.bottom) {
                y = locator.mAvailableBounds.bottom - locator.mPopupHeight;
            }
        }

        context.mOffsetRect.offset(x, y);
    }

}
