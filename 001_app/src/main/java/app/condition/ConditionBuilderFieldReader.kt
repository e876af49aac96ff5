package app.condition

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ConditionBuilderFieldReader(
  @JvmField val packageName: Ref.ObjectRef<String?>,
  @JvmField val reader: ProtoReader,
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
      1 -> packageName.element = ProtoAdapter.STRING.decode(reader) as String?
      2 -> versionCode.element = ProtoAdapter.INT32.decode(reader) as Int?
      3 -> buildNumber.element = ProtoAdapter.STRING.decode(reader) as String?
      4 -> channelId.element = ProtoAdapter.STRING.decode(reader) as String?
      5 -> platformBrand.element = ProtoAdapter.INT32.decode(reader) as Int?
      6 -> platformOsVersion.element = ProtoAdapter.INT32.decode(reader) as Int?
      7 -> platformAndroidVersion.element = ProtoAdapter.INT32.decode(reader) as Int?
      else -> {
        reader.readUnknownField(p1)
      }
    }
  }
}
