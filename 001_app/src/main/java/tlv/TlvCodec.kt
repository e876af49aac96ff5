/*
 * Encodes and decodes a TLV format whose header is two tag bytes, holding a tag number and a tag
 * class, followed by a two-byte length for the CONSTRUCTED and BYTES classes. parse builds a
 * TlvValue tree and recurses into constructed content. pack puts encodeHeader's output in front of
 * raw content, and both parse and pack turn any failure into a ServiceException.
 */
package tlv

import app.device6.DeviceHelper.Companion.getBitField as getBits
import app.device6.DeviceHelper.Companion.setBitField as putBits
import app.hex.ByteArrayParser
import app.hex.readUInt16
import app.hex.concat
import app.common.AppUtils.Companion.toWireType as tagClassOf
import app.contract.ErrorCode2
import app.contract.ServiceException

object TlvCodec {

    //解析：底层传过来的byte[] -> TlvValue（src）
    @Throws(ServiceException::class)
    fun parse(depth: Int, bytes: ByteArray): TlvValue {
        try {
            val parser = ByteArrayParser(bytes)
            val byte0 = parser.readByte().toInt()
            val byte1 = parser.readByte()
            // The field under mask 240 of the second byte holds the low four bits of the tag
            // number, as encodeHeader writes it; tag 0x123 arrives as first byte 0x12 with 3 in
            // that field.
            val tagNumber = (byte0 shl 4) + getBits(byte1.toInt(), 240)
            val tagClass = tagClassOf(getBits(byte1.toInt(), 15))
            // Classes with a fixed length carry no length bytes; every other class reads a
            // two-byte length here.
            val length = tagClass.length ?: parser.readBytes(2).readUInt16(0, true)
            val value = TlvValue()
            value.tagNumber = tagNumber
            value.tagClass = tagClass
            value.length = length
            if (tagClass == TagClass.CONSTRUCTED) {
                var children = parser.readBytes(length)
                while (children.isNotEmpty()) {
                    // Each recursive parse reads only its own header and content from the
                    // remaining bytes, so the consumed size is worked out below and cut off; for
                    // example, a BYTES child of length 3 takes 7 bytes.
                    val child = parse(depth + 1, children)
                    value.children.add(child)
                    // Header is 2 tag bytes, plus 2 length bytes for variable-length classes
                    val unaryOffset = when (child.tagClass) {
                        TagClass.CONSTRUCTED -> child.length + 4
                        TagClass.BYTES -> child.length + 4
                        else -> child.length + 2
                    }
                    children.copyOfRange(0, unaryOffset)
                    children = children.copyOfRange(unaryOffset, children.size)
                }
            } else {
                value.value = parser.readBytes(length)
            }
            return value
        } catch (e: Exception) {
            // Any Exception or Error raised in this call or in a nested one is rethrown with the
            // unpack error code.
            throw ServiceException(ErrorCode2.CONN_CSDP_UNPACK_ERROR, e.message)
        } catch (e: Error) {
            throw ServiceException(ErrorCode2.CONN_CSDP_UNPACK_ERROR, e.message)
        }
    }

    //封包:要发给底层的byte[]数据 -> byte[]（dest）
    @Throws(ServiceException::class)
    fun pack(tagNumber: Int, tagClass: TagClass, content: ByteArray?): ByteArray {
        try {
            // A null content fails here and is reported as a pack error.
            val header = encodeHeader(tagNumber, tagClass, content!!.size)
            return concat(header, content)
        } catch (e: Exception) {
            throw ServiceException(ErrorCode2.CONN_CSDP_PACK_ERROR, e.message)
        } catch (e: Error) {
            throw ServiceException(ErrorCode2.CONN_CSDP_PACK_ERROR, e.message)
        }
    }

    /**
     * Encode TLV header
     *
     * @param tagNumber Tag number
     * @param tagClass Tag class
     * @param contentSize Content length
     */
    fun encodeHeader(
        tagNumber: Int, tagClass: TagClass,
        contentSize: Int
    ): ByteArray {
        // Keeps the bits above the low four, cut to one byte by toByte.
        val first = (tagNumber shr 4).toByte()
        val second = (putBits(tagNumber and 0xf, 240) or putBits(tagClass.num, 15)).toByte()
        // Only these two classes get a length field, written high byte first; a contentSize above
        // 65535 keeps just its low 16 bits.
        return if (TagClass.CONSTRUCTED == tagClass || TagClass.BYTES == tagClass) concat(
            first,
            second,
            byteArrayOf(
                (contentSize ushr 8).toByte(),
                contentSize.toByte()
            )
        ) else concat(first, second)
    }

}
