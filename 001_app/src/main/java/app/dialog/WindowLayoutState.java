/*
 * Holds the fixed inputs the dialog layout listeners share: the window, an optional absolute
 * position, an optional offset and the anchor view.
 */
package app.dialog;

import android.graphics.Point;
import android.view.View;
import android.view.Window;

public final class WindowLayoutState implements LayoutState {
    public final Window window;
    public final Point position;
    public final Point offset;
    public final View anchor;

    /**
     * The argument order, with window last, differs from the field order.
     */
    public WindowLayoutState(Point position, Point offset, View anchor, Window window) {
        this.window = window;
        this.position = position;
        this.anchor = anchor;
        this.offset = offset;
    }
}
