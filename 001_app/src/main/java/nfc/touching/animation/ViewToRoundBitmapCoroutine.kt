/*
 * Renders a view off-screen into an ARGB_8888 bitmap and rounds all four corners equally. Image
 * cards use a smaller radius than other card types.
 */
package nfc.touching.animation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import app.dialog3.RoundCorners
import app.nfc.card.CardViewData
import com.oplus.interconnect.share.sdk.data.CardType
import com.oplus.peldato.appcore.R

internal class ViewToRoundBitmapCoroutine(
    private val view: View,
    private val animationView: NfcTouchingAnimationView,
    private val cardData: CardViewData,
) {
    suspend operator fun invoke(): Bitmap {
        // With UNSPECIFIED, the card width and height are only hints and the view picks its own
        // size. layout then fixes width and height to the measured values.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(animationView.cardWidth, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(animationView.cardHeight, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // A measured width or height of zero makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        // Image cards take the 8dp dimension, and every other card type takes the 16dp one.
        val radius = if (cardData.cardType == CardType.IMAGE) animationView.context.resources.getDimension(R.dimen.default_dp_8)
        else animationView.context.resources.getDimension(R.dimen.default_dp_16)
        return RoundCorners.roundBitmap(bitmap, radius, radius, radius, radius)
    }
}
