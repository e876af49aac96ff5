/*
 * Derives the context's result rect from its popup rect. In vertical layouts it narrows the popup
 * rect by mSubMenuWidth and shortens it by the same proportion. It then shifts the rect right by
 * none, half or all of mSubMenuWidth, depending on where the anchor's center lies, and up if the
 * popup would pass the bottom bound. In other layouts the result rect copies the popup rect.
 */
package app.popup.locate;

import androidx.annotation.NonNull;

/**
 * Shrinks and shifts the popup rect into the result rect when the layout is vertical.
 */
public final class SideOffsetRule implements LocateRule {
    @NonNull
    public final PopupMenuLocateHelper locator;

    public SideOffsetRule(@NonNull PopupMenuLocateHelper locator) {
        this.locator = locator;
    }

    @Override
    public void apply(@NonNull LocateContext context) {
        if (locator.isVertical()) {
            // Example: a 400 by 600 popup rect with a sub-menu width of 100 gives a scale of 0.25
            // and a height cut of 150.
            float widthScale = (float) locator.mSubMenuWidth / context.mPopupRect.width();
            int heightOffset = (int) (widthScale * context.mPopupRect.height());
            context.mResultRect.set(context.mPopupRect.left, context.mPopupRect.top,
                    context.mPopupRect.right - locator.mSubMenuWidth,
                    context.mPopupRect.bottom - heightOffset);
            int offsetX = 0;
            int anchorCenterX = context.mAnchor.centerX();
            int popupCenterX = context.mPopupRect.centerX();
            // An anchor within one pixel of the popup center counts as centered and gets the half
            // shift; anchors further left get no shift.
            if (anchorCenterX >= popupCenterX - 1) {
                if (anchorCenterX > popupCenterX + 1) {
                    offsetX = locator.mSubMenuWidth;
                } else {
                    offsetX = locator.mSubMenuWidth / 2;
                }
            }
            int offsetY = 0;
            if (context.mPopupRect.top + locator.mGap + locator.mPopupHeight >= locator.mAvailableBounds.bottom) {
                // This negative offset lifts the rect so that its top plus mGap plus mPopupHeight
                // lands exactly on the bottom bound.
                offsetY = (locator.mAvailableBounds.bottom - locator.mPopupHeight) - locator.mGap - context.mPopupRect.top;
            }
            context.mResultRect.offset(offsetX, offsetY);

        } else {
            context.mResultRect.set(context.mPopupRect);
        }
    }
}
