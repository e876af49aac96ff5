/*
 * Derives two colours from a bitmap's primary wallpaper colour and sends them to the coe engine as
 * the backColor and frontColor parameters. The colour is turned into HSL and three shades are
 * built from it with lightness offsets. The first two shades become normalised RGBA arrays with
 * alpha fixed at 1.
 */
package nfc.touching.animation

import android.app.WallpaperColors
import android.graphics.Bitmap
import android.graphics.Color
import androidx.core.graphics.ColorUtils
import app.ui.effects.ColorPalette

class RoundViewColorsCoroutine(
    private val view: NfcTouchingAnimationView,
    private val srcBitmap: Bitmap
) {

    fun run() {
        val colors = WallpaperColors.fromBitmap(srcBitmap)
        val shades = ArrayList<Int>()
        val hsl = FloatArray(3)
        var argb = colors.primaryColor.toArgb()
        ColorUtils.colorToHSL(argb, hsl)
        val defaultColor = ColorPalette.defaultColor
        val darkColor = ColorPalette.darkColor
        // The palette's default and dark colours, and any colour with alpha 40 or less, go to the
        // plain branch below instead of the shade helper.
        if (argb != defaultColor && argb != darkColor && Color.alpha(argb) > 40) {
            // Hues below 10 degrees are raised by 10, so 4 becomes 14.
            if (hsl[0] < 10.0f) {
                hsl[0] = hsl[0] + 10.0f
            }
            val lightness = hsl[2]
            // The first offset depends on the lightness band: -0.1 inside 0.1..0.9, 0 below 0.1
            // and -0.2 above 0.9, each followed by two +0.1 steps.
            if (lightness >= 0.1f && lightness <= 0.9f) {
                ColorPalette.addShade(hsl, shades, -0.1f)
                ColorPalette.addShade(hsl, shades, 0.1f)
                ColorPalette.addShade(hsl, shades, 0.1f)
            } else if (lightness < 0.1f) {
                ColorPalette.addShade(hsl, shades, 0.0f)
                ColorPalette.addShade(hsl, shades, 0.1f)
                ColorPalette.addShade(hsl, shades, 0.1f)
            } else if (lightness > 0.9f) {
                ColorPalette.addShade(hsl, shades, -0.2f)
                ColorPalette.addShade(hsl, shades, 0.1f)
                ColorPalette.addShade(hsl, shades, 0.1f)
            }
        } else {
            // The dark colour first loses 0.2 lightness. Then three shades are taken at L, L+0.1
            // and L+0.2, so 0.5 gives about 0.5, 0.6 and 0.7.
            if (argb == darkColor) {
                hsl[2] = hsl[2] - 0.2f
            }
            var i = 0
            while (i < 3) {
                shades.add(ColorUtils.HSLToColor(hsl))
                hsl[2] = hsl[2] + 0.1f
                i++
            }
        }
        if (shades.size > 2) {
            val backColor = shades[0]
            val frontColor = shades[1]
            val red = Color.red(backColor).toFloat()
            val maxChannel = 255.0f
            val backRed = red / maxChannel
            val backGreen = Color.green(backColor).toFloat() / maxChannel
            val backBlue = Color.blue(backColor).toFloat() / maxChannel
            val frontRed = Color.red(frontColor).toFloat() / maxChannel
            val frontGreen = Color.green(frontColor).toFloat() / maxChannel
            val frontBlue = Color.blue(frontColor).toFloat() / maxChannel
            val coeEngine = this.view.coeEngine
            coeEngine?.setParameter(5, 0, "backColor", arrayOf(backRed, backGreen, backBlue, 1.0f))
            this.view.coeEngine?.setParameter(5, 0, "frontColor", arrayOf(frontRed, frontGreen, frontBlue, 1.0f))
        }
    }
}
