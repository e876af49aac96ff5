/*
 * Receives field numbers one at a time from a Wire reader's tag loop. For each number, it decodes
 * that field's value from the same reader into one of eleven caller-owned Ref.ObjectRef boxes. The
 * caller keeps references to the boxes and reads their elements after the loop ends, and a field
 * that never arrives leaves its box unchanged. Each call consumes exactly the current field's
 * value, so it must run only while the reader sits on the field whose number it was given.
 */
package app.condition

import com.squareup.wire.ProtoAdapter as JsonCodec
import com.squareup.wire.ProtoReader as JsonReader
import kotlin.jvm.internal.Ref

/**
 * Box n receives field n, and the reader must be the same one whose tag loop calls invoke.
 */
class ConfigFieldReader(
    val fieldRef1: Ref.ObjectRef<String?>,
    val reader: JsonReader,
    val fieldRef2: Ref.ObjectRef<Int?>,
    val fieldRef3: Ref.ObjectRef<String?>,
    val fieldRef4: Ref.ObjectRef<String?>,
    val fieldRef5: Ref.ObjectRef<String?>,
    val fieldRef6: Ref.ObjectRef<String?>,
    val fieldRef7: Ref.ObjectRef<Int?>,
    val fieldRef8: Ref.ObjectRef<String?>,
    val fieldRef9: Ref.ObjectRef<String?>,
    val fieldRef10: Ref.ObjectRef<Int?>,
    val fieldRef11: Ref.ObjectRef<Int?>
) : Function1<Int, Unit> {
    override fun invoke(fieldNumber: Int) {
        // Fields 2, 7, 10 and 11 decode as INT and the rest as STRING. A repeated field number
        // overwrites the earlier value. Other numbers are read as unknown fields.
        when (fieldNumber) {
            1 -> {
                fieldRef1.element = JsonCodec.STRING.decode(reader)
            }
            2 -> {
                fieldRef2.element = JsonCodec.INT32.decode(reader)
            }
            3 -> {
                fieldRef3.element = JsonCodec.STRING.decode(reader)
            }
            4 -> {
                fieldRef4.element = JsonCodec.STRING.decode(reader)
            }
            5 -> {
                fieldRef5.element = JsonCodec.STRING.decode(reader)
            }
            6 -> {
                fieldRef6.element = JsonCodec.STRING.decode(reader)
            }
            7 -> {
                fieldRef7.element = JsonCodec.INT32.decode(reader)
            }
            8 -> {
                fieldRef8.element = JsonCodec.STRING.decode(reader)
            }
            9 -> {
                fieldRef9.element = JsonCodec.STRING.decode(reader)
            }
            10 -> {
                fieldRef10.element = JsonCodec.INT32.decode(reader)
            }
            11 -> {
                fieldRef11.element = JsonCodec.INT32.decode(reader)
            }
            else -> {
                // kept as an unknown field
                reader.readUnknownField(fieldNumber)
            }
        }
    }
}
