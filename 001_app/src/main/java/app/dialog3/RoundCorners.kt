/*
 * Copies a bitmap onto a new ARGB_8888 bitmap of the same size, clipped to a rounded rectangle
 * whose four corners each take their own radius, so pixels outside the curves stay transparent.
 */
package app.dialog3

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

object RoundCorners {
    fun roundBitmap(
        originBitmap: Bitmap,
        leftTopRadius: Float,
        rightTopRadius: Float,
        leftBottomRadius: Float,
        rightBottomRadius: Float
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(
            originBitmap.width,
            originBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isFilterBitmap = true
            isAntiAlias = true
        }
        val rect = RectF(
            0f,
            0f,
            originBitmap.width.toFloat(),
            originBitmap.height.toFloat()
        )
        val path = Path().apply {
            // addRoundRect takes eight values, an x and a y radius for each corner in the order
            // top-left, top-right, bottom-right, bottom-left. Both radii of a corner match here,
            // so every corner is a circular arc, and a radius of 0 leaves that corner square.
            addRoundRect(
                rect,
                floatArrayOf(
                    leftTopRadius, leftTopRadius,
                    rightTopRadius, rightTopRadius,
                    rightBottomRadius, rightBottomRadius,
                    leftBottomRadius, leftBottomRadius
                ),
                Path.Direction.CCW
            )
        }

        // The clip must come before the draw, because it applies only to later drawing.
        canvas.clipPath(path)
        canvas.drawBitmap(originBitmap, 0f, 0f, paint)

        return bitmap

    }
}
