package util;

import android.graphics.PointF;

/**
 * Drawing values shared by the paints and shapes.
 */
public final class DrawConstants {
    /** A shared point at the origin. */
    public static final PointF point = new PointF();

    private DrawConstants() {
    }
}
