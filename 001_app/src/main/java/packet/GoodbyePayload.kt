/*
 * Encodes a goodbye message listing the naming service keys being withdrawn. Each key becomes one
 * 0x301 record holding its service name, package name and domain as UTF-8 bytes. The records are
 * concatenated in list order inside a single 0x300 container. toString indexes each key for
 * logging.
 */
package packet

import app.contract.NamingServiceKey
import app.contract.ServiceException
import app.hex.concat
import tlv.TlvCodec
import tlv.TlvType
import java.io.ByteArrayOutputStream
import java.io.IOException

class GoodbyePayload(serviceKeys: ArrayList<NamingServiceKey>) {
    /**
     * Exposes the constructor's ArrayList only under the read-only List type.
     */
    val serviceKeys: List<NamingServiceKey> = serviceKeys

    /**
     * Writes the 0x302, 0x303 and 0x304 children in that order for each key. An empty key list
     * still yields a 0x300 container with empty content.
     */
    @Throws(ServiceException::class, IOException::class)
    fun encode() = ByteArrayOutputStream().also { out ->
        serviceKeys.forEach { namingServiceKey ->
            out.write(
                TlvCodec.pack(
                    0x301, TlvType.CONSTRUCTED,
                    concat(
                        TlvCodec.pack(0x302, TlvType.BYTES, namingServiceKey.serviceName.toByteArray(Charsets.UTF_8)),
                        TlvCodec.pack(0x303, TlvType.BYTES, namingServiceKey.packageName.toByteArray(Charsets.UTF_8)),
                        TlvCodec.pack(0x304, TlvType.BYTES, namingServiceKey.domain.toByteArray(Charsets.UTF_8)),
                    )
                ),
            )
        }
    }.toByteArray()
        .let { data ->
            TlvCodec.pack(0x300, TlvType.CONSTRUCTED, data)
        }

    override fun toString(): String {
        return buildString {
            // Produces entries such as "key(0)=...;key(1)=...;", where every entry, including the
            // last, ends with a semicolon.
            serviceKeys.forEachIndexed { index, namingServiceKey ->
                append("key($index)=${namingServiceKey.toString()};")
            }
        }.let {
            "GoodbyePayload={ServiceKeys={$it}}"
        }
    }
}
