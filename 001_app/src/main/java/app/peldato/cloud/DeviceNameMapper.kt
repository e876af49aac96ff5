/*
 * Masks a device serial string by delegating to maskSerial, exposed as a plain function.
 */
package app.peldato.cloud

import app.hex.maskSerial

object DeviceNameMapper : Function1<String, String> {
    override fun invoke(p1: String) = p1.maskSerial()
}
