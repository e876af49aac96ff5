/*
 * Lets a value expose its contents as a raw byte array.
 */
package cloudconfig.api

interface ByteSource {
    fun toBytes(): ByteArray
}
