/*
 * Shows the Bitmap carried by each message in the view's app_icon ImageView, on the given looper's
 * thread.
 */
package app.ui

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import com.oplus.peldato.appcore.R

class AppIconHandler(
    private val view: View,
    looper: Looper
) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        // The message payload must be a Bitmap; any other object, or null, throws here.
        val bmp = msg.obj as Bitmap
        val ivIcon = view.findViewById<ImageView>(R.id.app_icon)
        ivIcon.setImageBitmap(bmp)
    }
}
