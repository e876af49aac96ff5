/*
 * Replacement span that draws two strings stacked in the place of the replaced text, primary above
 * secondary. The texts, paints, measured widths, gap and mirrored flag are public fields that must
 * be set before layout. getSize reports the wider of the two widths, and draw places both
 * baselines around the line's baseline y. ellipsize trims a string to one line that fits a width.
 */
package app.button.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DualTextSpan extends ReplacementSpan {
    public TextPaint primaryPaint;
    public String primaryText;
    public int primaryWidth = 0;
    public String secondaryText;
    public TextPaint secondaryPaint;
    public int secondaryWidth = 0;
    public int textGap;
    public boolean mirrored;

    /**
     * Returns an empty string for empty text or a negative width; otherwise lays the text out in
     * one line of that width, cut at the end with an ellipsis.
     */
    public static String ellipsize(String text, int width, TextPaint textPaint) {
        if (TextUtils.isEmpty(text) || width < 0) {
            return "";
        }
        return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
                .setMaxLines(1)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build()
                .getText()
                .toString();
    }

    // Draws the primary text above the secondary text, centring the narrower one under the wider one
    @Override
    public final void draw(
            @NonNull Canvas canvas,
            CharSequence text,
            int start,
            int end,
            float x,
            int top,
            int y,
            int bottom,
            @NonNull Paint paint) {
        Paint.FontMetricsInt secondaryMetrics = this.secondaryPaint.getFontMetricsInt();
        Paint.FontMetricsInt primaryMetrics = this.primaryPaint.getFontMetricsInt();
        int descent = secondaryMetrics.descent;
        int ascent = secondaryMetrics.ascent;
        // Example: secondary ascent -30, descent 8 and leading 2 give lineHeight 40; with gap 4,
        // halfHeight is 22.
        int lineHeight = secondaryMetrics.leading + (descent - ascent);
        int gap = this.textGap;
        int halfHeight = (lineHeight + gap) / 2;
        // With y 100 the primary baseline sits at 78. A primary bottom of 10 then gives
        // primaryBottom 10 + 78 + 2 = 90, and the secondary baseline 30 + 90 + 4 = 124.
        int primaryBaseline = y - halfHeight;
        int primaryBottom = primaryMetrics.bottom + primaryBaseline + secondaryMetrics.leading;
        int secondaryBaseline = Math.abs(ascent) + primaryBottom + gap;
        int spaceWidth = (int) this.primaryPaint.measureText(" ");
        // Example: widths 120 and 80 give an offset of 20 for the narrower text.
        int offset = Math.abs(this.primaryWidth - this.secondaryWidth) / 2;
        // Shifts left by half a space width, or right when mirrored. With a space width of 9,
        // integer division moves the start to x - 4, or to x + 4 when mirrored.
        float startX = x - (this.mirrored ? (-spaceWidth) / 2 : spaceWidth / 2);
        if (this.primaryWidth > this.secondaryWidth) {
            canvas.drawText(this.primaryText, startX, primaryBaseline, this.primaryPaint);
            canvas.drawText(this.secondaryText, startX + offset, secondaryBaseline, this.secondaryPaint);
        } else {
            canvas.drawText(this.primaryText, startX + offset, primaryBaseline, this.primaryPaint);
            canvas.drawText(this.secondaryText, startX, secondaryBaseline, this.secondaryPaint);
        }
    }

    @Override
    public final int getSize(
            @NonNull Paint paint,
            CharSequence text,
            int start,
            int end,
            @Nullable Paint.FontMetricsInt fontMetricsInt) {
        // If either text is empty the span takes no width at all.
        if (TextUtils.isEmpty(this.secondaryText) || TextUtils.isEmpty(this.primaryText)) {
            return 0;
        }
        return Math.max(this.secondaryWidth, this.primaryWidth);
    }
}
