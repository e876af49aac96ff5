/*
 * Type, length and value triple whose toString shows only length and type, never the value bytes.
 */
package pair2

class TlvData(val type: Byte, val len: Byte, val value: ByteArray) {
    override fun toString(): String {
        return "TlvData(len=$len, type=$type)"
    }
}
