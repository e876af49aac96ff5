/*
 * Draws a filled outline of path in color, then covers the whole bounds rectangle with an overlay
 * whose color is interpolated from fully transparent to endColor by progress.
 * SearchBarFadeListener and SearchBarValueListener write progress and then call invalidateSelf to
 * redraw it. On platform type 1 the fill is done by clipping the canvas to path and flooding it
 * with the color. Elsewhere the path is drawn directly with the fill paint.
 */
package app.searchview;

import android.animation.ArgbEvaluator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.graphics.OplusPathAdapter;

import platform.PlatformUtil;

public final class FocusIndicatorDrawable extends Drawable {
    public static final ArgbEvaluator ARGB_EVALUATOR = new ArgbEvaluator();
    public final Rect bounds = new Rect();
    public int color;
    public int endColor;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, so the path fill and overlay edges are smoothed.
     */
    public final Paint fillPaint = new Paint(1);
    public final Paint overlayPaint = new Paint(1);
    public OplusPathAdapter pathAdapter;
    public RectF pathBounds;
    public final Path path = new Path();
    /**
     * Used as the interpolation fraction for the overlay, from 0 to 1; at 0 the overlay is
     * transparent.
     */
    public float progress = 0.0f;

    public FocusIndicatorDrawable() {
        // The path adapter and pathBounds are created only on platform type 1, so on other
        // platforms they stay null.
        if (PlatformUtil.getPlatformType() == 1) {
            this.pathAdapter = new OplusPathAdapter(this.path, 1);
            this.pathBounds = new RectF();
        }
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        boolean useClipPath;
        if (PlatformUtil.getPlatformType() == 1) {
            useClipPath = true;
        } else {
            useClipPath = false;
        }
        Path outline = this.path;
        Paint paint = this.fillPaint;
        if (useClipPath) {
            // save and restore bracket the clip so it does not spread to later drawing on the same
            // canvas, including the overlay rectangle drawn below.
            canvas.save();
            canvas.clipPath(outline);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.color);
            canvas.drawColor(paint.getColor());
            canvas.restore();
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.color);
            canvas.drawPath(outline, paint);
        }
        // Overlay fades from transparent to endColor as progress goes from 0 to 1.
        Paint overlay = this.overlayPaint;
        // The start color 0 is transparent black, boxed for the evaluator; with endColor opaque
        // black and progress 0.5, the overlay comes out at about half alpha.
        overlay.setColor(((Integer) ARGB_EVALUATOR.evaluate(this.progress, 0, Integer.valueOf(this.endColor))).intValue());
        canvas.drawRect(this.bounds, overlay);
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, telling callers the drawable may contain partly
        // transparent pixels.
        return -3;
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(@Nullable ColorFilter colorFilter) {
        invalidateSelf();
    }
}
