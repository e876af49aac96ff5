/*
 * Exposes a PopupMenuLocateHelper's display frame as layout parameters, with fixed type and
 * barrier-direction values and the helper's shared OUTSETS rect for outsets.
 */
package app.popup.locate;

import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * Layout params backed by the helper's display frame.
 */
public final class DisplayLayoutParams extends PopupMenuLocateHelper.LayoutParamsBase {
    @NonNull
    public final PopupMenuLocateHelper locator;

    public DisplayLayoutParams(@NonNull PopupMenuLocateHelper locator) {
        this.locator = locator;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getBarrierDirection() {
        return -1;
    }

    @NonNull
    @Override
    public Rect getOutsets() {
        return PopupMenuLocateHelper.OUTSETS;
    }

    @NonNull
    @Override
    public Rect getDisplayFrame() {
        // Returns the helper's own rect object rather than a copy, so any later change to
        // mDisplayFrame shows through here.
        return locator.mDisplayFrame;
    }
}
