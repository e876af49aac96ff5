/*
 * Holds a characteristic id plus replaceable key (32 bytes) and IV (16 bytes) arrays.
 */
package app.info

class CharacteristicBuffer (
    val characteristicId: Int,
) {
    var key: ByteArray = ByteArray(32)
    var iv: ByteArray = ByteArray(16)

}
