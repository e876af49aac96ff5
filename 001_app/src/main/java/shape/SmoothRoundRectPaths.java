/*
 * Builds closed Android Paths shaped as rounded rectangles. One builder draws smooth corners
 * itself from cubic curves whose offsets scale with the radius, and can leave any corner square.
 * The other fills a radii array and passes it either to the platform's plain rounded rect or to a
 * smoothing path class. Both reset the given path before drawing.
 */
package shape;

import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.oplus.graphics.OplusPath;
import com.oplus.graphics.OplusPathAdapter;

public final class SmoothRoundRectPaths {
    @NonNull
    public static void buildSmoothRoundRect(@NonNull Path smoothPath, RectF rect, float cr) {
        // All four corners are rounded with the same radius.
        buildSmoothRoundRectPath(smoothPath, rect, cr, true, true, true, true);
    }

    @NonNull
    public static void buildSmoothRoundRectPath(@NonNull Path smoothPath, RectF rect, float cr,
                                                boolean roundTopLeft, boolean roundTopRight, boolean roundBottomLeft, boolean roundBottomRight) {
        // A negative radius becomes 0, which makes every corner offset 0, so the result is a plain
        // rectangle.
        if (cr < 0.0f) {
            cr = 0.0f;
        }
        smoothPath.reset();
        float left = rect.left;
        float right = rect.right;
        float bottom = rect.bottom;
        float top = rect.top;
        float width = right - left;
        float height = bottom - top;
        // The corrections below are driven by the ratio of cr to half the shorter side.
        float smallRectNormalize = Math.min(width / 2.0f, height / 2.0f);
        // Above a ratio of 0.5 the straight-edge cut-in shrinks linearly, reaching a 0.13877845
        // reduction at ratio 0.9 and staying there. For example, width 200, height 100 and cr 40
        // give ratio 0.8, then (0.8-0.5)/0.4 = 0.75, and a factor of about 0.896.
        float sideSmoothLarge = ((float) (((double) cr) / ((double) smallRectNormalize))) > 0.5f ? 1.0f - (Math.min(1.0f, ((cr / Math.min(width / 2.0f, height / 2.0f)) - 0.5f) / 0.4f) * 0.13877845f) : 1.0f;
        // Above a ratio of 0.6 the outermost control offset grows instead, by up to 0.042454004 at
        // ratio 0.9; the same example gives 1 + (0.2/0.3)*0.042454004, about 1.028.
        float sideSmoothSmall = (cr / Math.min(width / 2.0f, height / 2.0f)) > 0.6f ? 1.0f + (Math.min(1.0f, ((cr / Math.min(width / 2.0f, height / 2.0f)) - 0.6f) / 0.3f) * 0.042454004f) : 1.0f;
        // The path starts at the middle of the top edge and runs clockwise through the top-right,
        // bottom-right, bottom-left and top-left corners.
        smoothPath.moveTo((width / 2.0f) + left, top);
        if (roundTopRight) {
            // Each offset is a fixed multiple of cr/100, so the corner scales with the radius. In
            // the example, smoothRejectSide = 0.4*128.19*0.896, about 45.9, which is how far from
            // the corner the straight edge stops.
            float smoothRejectSide = (cr / 100.0f) * 128.19f *  sideSmoothLarge;
            float cornerLength = cr / 100.0f * 51.16f;
            float cornerLength2 = cr / 100.0f * 67.45f;
            float cornerLength3 = cr / 100.0f * 22.07f;
            float cornerLength4 = (cr / 100.0f * 83.62f) * sideSmoothSmall;
            float cornerLength5 = cr / 100.0f * 13.36f;
            float cornerLength6 = cr / 100.0f * 34.86f;
            float cornerLength7 = cr / 100.0f * 4.64f;
            // Clamping at the side's midpoint keeps the straight edge from running past the
            // centre; in the example it stops at left + 154.1.
            float xx = Math.max(width / 2.0f, width - smoothRejectSide) + left;
            smoothPath.lineTo(xx, top);

            float xx1 = width + left;
            // Three cubics join the top edge to the right edge, with the first and last using the
            // same offsets swapped across the diagonal, so the corner is symmetric.
            smoothPath.cubicTo(xx1 - cornerLength4, top, xx1 - cornerLength2, top + cornerLength7, xx1 - cornerLength, top + cornerLength5);
            smoothPath.cubicTo(xx1 - cornerLength6, top + cornerLength3, xx1 - cornerLength3, top + cornerLength6, xx1 - cornerLength5, top + cornerLength);

            smoothPath.cubicTo(xx1 - cornerLength7, top + cornerLength2, xx1, top + cornerLength4, xx1, Math.min(height / 2.0f, smoothRejectSide) + top);
        } else {
            float xx = left + width;
            smoothPath.lineTo(xx, top);
        }

        if (roundBottomRight) {
            float smoothRejectSide = (cr / 100.0f) * 128.19f * sideSmoothLarge;
            float cornerLength = cr / 100.0f * 51.16f;
            float cornerLength2 = cr / 100.0f * 67.45f;
            float cornerLength3 = cr / 100.0f * 22.07f;
            float cornerLength4 = (cr / 100.0f * 83.62f) * sideSmoothSmall;
            float cornerLength5 = cr / 100.0f * 13.36f;
            float cornerLength6 = cr / 100.0f * 34.86f;
            float cornerLength7 = cr / 100.0f * 4.64f;

            float xx = left + width;
            // The other three corners reuse the same offsets rotated, each first drawing a
            // straight segment to its own clamped cut-in point.
            smoothPath.lineTo(xx, Math.max(height / 2.0f, height - smoothRejectSide) +top);

            float yy = top + height;
            smoothPath.cubicTo(xx, yy - cornerLength4, xx - cornerLength7, yy - cornerLength2, xx - cornerLength5, yy - cornerLength);
            smoothPath.cubicTo(xx - cornerLength3, yy - cornerLength6, xx - cornerLength6, yy - cornerLength3, xx - cornerLength, yy - cornerLength5);
            smoothPath.cubicTo(xx - cornerLength2, yy - cornerLength7, xx - cornerLength4, yy, Math.max(width / 2.0f, width - smoothRejectSide) + left, yy);
        } else {
            float xx = width + left;
            float yy = top + height;
            smoothPath.lineTo(xx, yy);
        }

        if (roundBottomLeft) {
            float smoothRejectSide = (cr / 100.0f) * 128.19f * sideSmoothLarge;
            float cornerLength = cr / 100.0f * 51.16f;
            float cornerLength2 = cr / 100.0f * 67.45f;
            float cornerLength3 = cr / 100.0f * 22.07f;
            float cornerLength4 = (cr / 100.0f * 83.62f) * sideSmoothSmall;
            float cornerLength5 = cr / 100.0f * 13.36f;
            float cornerLength6 = cr / 100.0f * 34.86f;
            float cornerLength7 = cr / 100.0f * 4.64f;

            float xx = Math.min(width / 2.0f, smoothRejectSide) + left;
            float yy = top + height;
            smoothPath.lineTo(xx, yy);
            smoothPath.cubicTo(left + cornerLength4, yy, left + cornerLength2, yy - cornerLength7, left + cornerLength, yy - cornerLength5);
            smoothPath.cubicTo(left + cornerLength6, yy - cornerLength3, left + cornerLength3, yy - cornerLength6, left + cornerLength5, yy - cornerLength);
            smoothPath.cubicTo(left + cornerLength7, yy - cornerLength2, left, yy - cornerLength4, left, Math.max(height / 2.0f, height - smoothRejectSide) + top);
        } else {
            float xx = left;
            float yy = top + height;
            smoothPath.lineTo(xx, yy);
        }

        if (roundTopLeft) {
            float smoothRejectSide = (cr / 100.0f) * 128.19f *  sideSmoothLarge;
            float cornerLength = cr / 100.0f * 51.16f;
            float cornerLength2 = cr / 100.0f * 67.45f;
            float cornerLength3 = cr / 100.0f * 22.07f;
            float cornerLength4 = (cr / 100.0f * 83.62f) * sideSmoothSmall;
            float cornerLength5 = cr / 100.0f * 13.36f;
            float cornerLength6 = cr / 100.0f * 34.86f;
            float cornerLength7 = cr / 100.0f * 4.64f;

            smoothPath.lineTo(left, Math.min(height / 2.0f, smoothRejectSide) + top);

            float xx = left;
            smoothPath.cubicTo(xx, top + cornerLength4, xx + cornerLength7, top + cornerLength2, xx + cornerLength5, top + cornerLength);
            smoothPath.cubicTo(xx + cornerLength3, top + cornerLength6, xx + cornerLength6, top + cornerLength3, xx + cornerLength, top + cornerLength5);

            smoothPath.cubicTo(xx + cornerLength2, top + cornerLength7, xx + cornerLength4, top, xx + Math.min(width / 2.0f, smoothRejectSide), top);
        } else {
            float xx = left;
            smoothPath.lineTo(xx, top);
        }
        // Closing adds the last edge back to the starting point at the middle of the top.
        smoothPath.close();
    }

    /**
     * Top corners always use cornerRadius, and a bottom corner uses it only when its flag is set.
     * The given path is returned, left unchanged if rect is null.
     */
    public static Path smoothRoundRectPath(Path path, RectF rect, float cornerRadius, float smoothRatio, boolean smoothBottomRight, boolean smoothBottomLeft) {
        if (path != null && rect != null) {
            float[] cornerRadii = new float[8];
            path.reset();
            float r3 = smoothBottomRight ? cornerRadius : 0.0f;
            float r4 = smoothBottomLeft ? cornerRadius : 0.0f;
            float[] fArr = cornerRadii;
            // Radii come in x,y pairs clockwise from top-left, so indices 4-5 are bottom-right and
            // 6-7 are bottom-left.
            fArr[0] = cornerRadius;
            fArr[1] = cornerRadius;
            fArr[2] = cornerRadius;
            fArr[3] = cornerRadius;
            fArr[4] = r3;
            fArr[5] = r3;
            fArr[6] = r4;
            fArr[7] = r4;
            // A zero smoothRatio uses the ordinary rounded rect. Otherwise, when d1.a_2.a()
            // returns 1 the adapter is used, which is not given smoothRatio, and any other value
            // passes smoothRatio to the path wrapper.
            if (smoothRatio != 0.0f) {
                if (d1.a_2.a() == 1) {
                    OplusPathAdapter pathAdapter = new OplusPathAdapter(path, 1);
                    pathAdapter.addSmoothRoundRect(rect, cornerRadii, Path.Direction.CW);
                } else {
                    new OplusPath(path).addSmoothRoundRect(rect, cornerRadii, Path.Direction.CW, smoothRatio);
                }
            } else {
                path.addRoundRect(rect, cornerRadii, Path.Direction.CW);
            }
        }
        return path;
    }
}
