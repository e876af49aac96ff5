/*
 * Turns a QR bundle into JSON, reported through the callback.
 */
package qrcontent

import android.os.Bundle
import app.advertise.QrResultCallback
import p2p.negotiation.P2pNegoParameters

interface QrContentProvider {

    fun create(bundle: Bundle,callback: QrResultCallback, listener: P2pNegoParameters)
}
