/*
 * Turns each QR-code state change into a senseless advertising change: true stops advertising,
 * false starts it again with the reason "qrCodeState change". Every change is logged first.
 */
package app.senseless

import com.oplus.pantaconnect.connectionservice.senseless.SenselessNetworkingImpl
import app.logging2.ConnectionLog

class QrCodeStateListener(private val senseless: SenselessNetworkingImpl) :
    (Boolean) -> Unit {
    override fun invoke(qrCodeState: Boolean) {
        ConnectionLog.info("SenselessNetworkingImpl", "--Senseless Event Changed-- qrCodeState change to:  $qrCodeState")
        if (qrCodeState) {
            senseless.stopSenselessAdv()
            return
        }
        senseless.startSenselessAdv("qrCodeState change")
    }
}
