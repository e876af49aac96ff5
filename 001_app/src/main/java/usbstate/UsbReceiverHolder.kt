package usbstate

import com.oplus.peldato.cpkit.USBStateCallback

/**
 * Holds the one USB state receiver that CpkitCallback.stateCallbackUSB has registered, so that a
 * later call can unregister it first. Null while none is registered.
 */
object UsbReceiverHolder {
    var receiver: USBStateCallback? = null
}
