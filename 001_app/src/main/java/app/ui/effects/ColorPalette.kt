package app.ui.effects

import android.graphics.Color
import androidx.core.graphics.ColorUtils

/**
 * The card glow's colours, taken from the card image. A primary colour equal to [defaultColor] or
 * [darkColor] (plain white and plain black: the code names no others) gets a neutral ramp.
 */
object ColorPalette {
    val defaultColor: Int = Color.WHITE
    val darkColor: Int = Color.BLACK

    /** Moves the lightness of [hsl] by [delta], then adds the colour it gives to [shades]. */
    fun addShade(hsl: FloatArray, shades: ArrayList<Int>, delta: Float) {
        hsl[2] = hsl[2] + delta
        shades.add(ColorUtils.HSLToColor(hsl))
    }
}
