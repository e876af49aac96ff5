/*
 * Wraps raw address bytes and renders them, lazily, as upper-case hex text.
 */
package app.contract

import encoding.ByteCodec

class DeviceAddress(val rawAddress: ByteArray) {

    val addressBytes by lazy { rawAddress }

    val hexAddress by lazy {
        ByteCodec.encodeHex(rawAddress)
    }

    override fun toString(): String = hexAddress
}
