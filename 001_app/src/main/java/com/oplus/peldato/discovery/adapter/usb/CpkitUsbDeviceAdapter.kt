/*
 * Declares a kept class whose native method returns the USB host IP string.
 */
package com.oplus.peldato.discovery.adapter.usb

import androidx.annotation.Keep

@Keep
class CpkitUsbDeviceAdapter {
    external fun getUsbHostIp(): String
}
