package com.oplus.peldato.bluetooth

/**
 * Native callbacks reporting scan and advertise results.
 */
class BluetoothInvokeRSAdapter {

    /**
     * Implemented natively. Calling it before its library is loaded throws UnsatisfiedLinkError.
     */
    external fun notifyScanCallback(callbackId: Int, scannerId: Int, results: String)

    external fun notifyAdvertiseCallback(advertiserId: Int, status: Int, results: String)

}
