/*
 * Decodes one field per call for a tag-by-tag reader, storing it in the caller's holders, which
 * are read once reading ends. Tags outside 1 to 6 are kept as unknown fields.
 */
package app.condition

import com.squareup.wire.ProtoAdapter as c_2
import com.squareup.wire.ProtoReader as e_2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ConditionBuilderReader(
  @JvmField val packageName: Ref.ObjectRef<String?>,
  @JvmField val reader: e_2,
  @JvmField val versionCode: Ref.ObjectRef<Int?>,
  @JvmField val `package`: ArrayList<Any?>,
  @JvmField val buildNumber: Ref.ObjectRef<String?>,
  @JvmField val channelId: Ref.ObjectRef<Boolean?>,
  @JvmField val platformCode: Ref.ObjectRef<Int?>,
) : Lambda<Any>(1), Function1<Int, Any> {
  override fun invoke(p1: Int): Any {
    when (p1) {
      1 -> packageName.element = c_2.STRING.decode(reader) as String?
      2 -> versionCode.element = c_2.INT32.decode(reader) as Int?
      3 -> return `package`.add(AdvertiseInfo.ADVERTISE_INFO.b(reader))
      4 -> buildNumber.element = c_2.STRING.decode(reader) as String?
      5 -> channelId.element = c_2.BOOL.decode(reader) as Boolean?
      6 -> platformCode.element = c_2.INT32.decode(reader) as Int?
      else -> {
        reader.readUnknownField(p1)
      }
    }
    return Unit
  }
}
