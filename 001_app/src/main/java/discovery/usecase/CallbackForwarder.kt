package discovery.usecase

import android.os.Bundle
import app.callback.CallbackTarget
import p2p.negotiation.P2pNegoParameters
import app.advertise.QrResultCallback

/**
 * Forwards each call to [delegate], if there is one.
 *
 */
class CallbackForwarder(private val delegate: CallbackTarget?) : CallbackTarget {
    /**
     * With a null delegate the call is dropped and nothing here invokes callback.
     */
    override fun forward(params: Bundle?, callback: QrResultCallback?, p2pOptions: P2pNegoParameters?) {
        delegate?.forward(params, callback,p2pOptions)
    }
}
