package app.condition

import com.squareup.wire.ProtoAdapter as c_2
import com.squareup.wire.ProtoReader as e_2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ConditionBuilderFieldReader(
  @JvmField val packageName: Ref.ObjectRef<String?>,
  @JvmField val reader: e_2,
  @JvmField val versionCode: Ref.ObjectRef<Int?>,
  @JvmField val buildNumber: Ref.ObjectRef<String?>,
  @JvmField val channelId: Ref.ObjectRef<String?>,
  @JvmField val platformBrand: Ref.ObjectRef<Int?>,
  @JvmField val platformOsVersion: Ref.ObjectRef<Int?>,
  @JvmField val platformAndroidVersion: Ref.ObjectRef<Int?>,
) : Lambda<Unit>(1), Function1<Int, Unit> {
  /**
   * Each tag overwrites its holder, so a repeated tag keeps its last value, and tags outside 1 to
   * 7 are kept as unknown fields. Tags 2 and 5 to 7 share one decoder and fill Int holders.
   */
  override fun invoke(p1: Int) {
    when (p1) {
      1 -> packageName.element = c_2.STRING.decode(reader) as String?
      2 -> versionCode.element = c_2.INT32.decode(reader) as Int?
      3 -> buildNumber.element = c_2.STRING.decode(reader) as String?
      4 -> channelId.element = c_2.STRING.decode(reader) as String?
      5 -> platformBrand.element = c_2.INT32.decode(reader) as Int?
      6 -> platformOsVersion.element = c_2.INT32.decode(reader) as Int?
      7 -> platformAndroidVersion.element = c_2.INT32.decode(reader) as Int?
      else -> {
        reader.readUnknownField(p1)
      }
    }
  }
}
