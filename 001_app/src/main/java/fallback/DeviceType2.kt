package fallback

import android.os.Bundle
import app.advertise.QrResultCallback
import app.log5.DiscLog
import com.google.gson.Gson
import device.config.QrInfoWorker
import p2p.negotiation.P2pNegoParameters
import qrcontent.QrContentProvider

/**
 * The QR content for a type that QrInfoWorker does not know: this device's own config (type,
 * model, id, keys, name) as JSON, with no P2P group created.
 */
class DeviceType2 : QrContentProvider {
    override fun create(bundle: Bundle, callback: QrResultCallback, listener: P2pNegoParameters) {
        val config = QrInfoWorker.parseQrBundle(bundle)
        if (!config.isPresent) {
            DiscLog.reportErrorWithTag("DefaultQrContent", "qrCodeInfoOpt is not present")
            return
        }
        callback.onSuccess(Gson().toJson(config.get()))
    }
}
