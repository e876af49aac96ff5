/*
 * Turns the native USB host IP into a one-item list when it is a valid dotted IPv4 address, and an
 * empty list otherwise.
 */
package com.oplus.peldato.discovery.adapter.usb

import lan.LabelHolder
import app.log5.DiscLog
import java.util.regex.Pattern

fun getUsbHostTunnelInterfaces(): List<LabelHolder> {
    var list : List<LabelHolder> = emptyList()
    // Catching Throwable also covers errors from the native call, such as UnsatisfiedLinkError, so
    // the function never throws.
    try {
        val usbDeviceAdapter = CpkitUsbDeviceAdapter()
        val hostIp = usbDeviceAdapter.getUsbHostIp()
        val ipValid = isIPv4Valid(hostIp)
        DiscLog.logW(TAG, "getRemoteTunnelInterfaces: hostIp=$hostIp, isIpValid=$ipValid")
        if (ipValid) {
            list = arrayListOf(LabelHolder(hostIp))
        }
    } catch (e: Throwable) {
        DiscLog.logE(TAG, "getRemoteTunnelInterfaces: ${e.message}")
    }
    return list
}

private const val TAG = "UsbTunnelAdapter"

fun isIPv4Valid(hostIp: String): Boolean {
    val pattern = Pattern.compile("^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$")
    return pattern.matcher(hostIp).matches()
}
