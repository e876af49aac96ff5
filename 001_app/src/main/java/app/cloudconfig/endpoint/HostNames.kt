/*
 * Byte arrays that ApiHost decodes as UTF-8; only apiHostPart is used there.
 */
package app.cloudconfig.endpoint

internal object HostNames {
    val shortHostPart = byteArrayOf(111, 112, 112, 111)
    val apiHostPart = byteArrayOf(109, 111, 98, 105)
    val longHostPart = byteArrayOf(104, 101, 121, 116, 97, 112)
}
