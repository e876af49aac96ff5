package app.callback

import android.os.Bundle
import app.advertise.QrResultCallback
import p2p.negotiation.P2pNegoParameters

/**
 * Takes a QR-code request (its extras, the callback for the result and the P2P parameters).
 */
interface CallbackTarget {
    fun forward(params: Bundle?, callback: QrResultCallback?, p2pOptions: P2pNegoParameters?)
}
