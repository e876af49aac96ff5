package app.condition

import c6.a_2
import c6.c_2
import c6.e_2
import c6.f_2
import kotlin.jvm.internal.Ref
import okio.ByteString
import app.proto.d_2

/**
 * Every field is nullable, and null means absent. Tag numbers 1 to 11 must stay the same in the
 * writer, the size sum and the reader.
 */
class SystemCondition(
  @JvmField
  val packageName: String? = null,
  @JvmField
  val versionCode: Int? = null,
  @JvmField
  val buildNumber: String? = null,
  @JvmField
  val channelId: String? = null,
  @JvmField
  val platformBrand: String? = null,
  @JvmField
  val platformOsVersion: String? = null,
  @JvmField
  val platformAndroidVersion: Int? = null,
  @JvmField
  val model: String? = null,
  @JvmField
  val regionCode: String? = null,
  @JvmField
  val adgModel: Int? = null,
  @JvmField
  val preview: Int? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : a_2<SystemCondition>(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SystemCondition) return false
    // a() is compared too, so messages with equal fields but different a() are unequal. hashCode
    // ignores a(), but equal messages still hash equally.
    if (a() != other.a()) return false
    if (packageName != other.packageName) return false
    if (versionCode != other.versionCode) return false
    if (buildNumber != other.buildNumber) return false
    if (channelId != other.channelId) return false
    if (platformBrand != other.platformBrand) return false
    if (platformOsVersion != other.platformOsVersion) return false
    if (platformAndroidVersion != other.platformAndroidVersion) return false
    if (model != other.model) return false
    if (regionCode != other.regionCode) return false
    if (adgModel != other.adgModel) return false
    if (preview != other.preview) return false
    return true
  }

  override fun hashCode(): Int {
    // Cached in the base message; 0 means not computed yet. Unknown fields are not hashed.
    var result = d
    // A null field hashes to 0, so a message with every field null hashes to 0 and is recomputed
    // on every call instead of cached.
    if (result == 0) {
      result = result * 37 + packageName.hashCode()
      result = result * 37 + versionCode.hashCode()
      result = result * 37 + buildNumber.hashCode()
      result = result * 37 + channelId.hashCode()
      result = result * 37 + platformBrand.hashCode()
      result = result * 37 + platformOsVersion.hashCode()
      result = result * 37 + platformAndroidVersion.hashCode()
      result = result * 37 + model.hashCode()
      result = result * 37 + regionCode.hashCode()
      result = result * 37 + adgModel.hashCode()
      result = result * 37 + preview.hashCode()
      d = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (packageName != null) result += """package_name=$packageName"""
    if (versionCode != null) result += """version_code=$versionCode"""
    if (buildNumber != null) result += """build_number=$buildNumber"""
    if (channelId != null) result += """channel_id=$channelId"""
    if (platformBrand != null) result += """platform_brand=$platformBrand"""
    if (platformOsVersion != null) result += """platform_os_version=$platformOsVersion"""
    if (platformAndroidVersion != null) result += """platform_android_version=$platformAndroidVersion"""
    if (model != null) result += """model=$model"""
    if (regionCode != null) result += """region_code=$regionCode"""
    if (adgModel != null) result += """adg_model=$adgModel"""
    if (preview != null) result += """preview=$preview"""
    // With every field null this yields "SystemCondition{}".
    return result.joinToString(prefix = "SystemCondition{", separator = ", ", postfix = "}")
  }

  /**
   * Reader, writer and size must list the same fields with the same tags and decoders, or the
   * computed size will not match the written bytes.
   */
  class Adapter(fieldEncoding: Int) : c_2<SystemCondition>(
    fieldEncoding
  ) {
    override fun b(reader: e_2): SystemCondition {
      val packageName = Ref.ObjectRef<String?>()
      val versionCode = Ref.ObjectRef<Int?>()
      val buildNumber = Ref.ObjectRef<String?>()
      val channelId = Ref.ObjectRef<String?>()
      val platformBrand = Ref.ObjectRef<String?>()
      val platformOsVersion = Ref.ObjectRef<String?>()
      val platformAndroidVersion = Ref.ObjectRef<Int?>()
      val model = Ref.ObjectRef<String?>()
      val regionCode = Ref.ObjectRef<String?>()
      val adgModel = Ref.ObjectRef<Int?>()
      // Ref holders let the reader callback assign these values. A tag that never appears leaves
      // its holder null.
      val preview = Ref.ObjectRef<Int?>()
      val unknownFields = d_2.K(reader,
          SystemConditionReader(packageName, reader, versionCode, buildNumber, channelId, platformBrand, platformOsVersion,
          platformAndroidVersion, model, regionCode, adgModel, preview))
      return SystemCondition(
        packageName = packageName.element,
        versionCode = versionCode.element,
        buildNumber = buildNumber.element,
        channelId = channelId.element,
        platformBrand = platformBrand.element,
        platformOsVersion = platformOsVersion.element,
        platformAndroidVersion = platformAndroidVersion.element,
        model = model.element,
        regionCode = regionCode.element,
        adgModel = adgModel.element,
        preview = preview.element,
        unknownFields = unknownFields
      )
    }

    /**
     * Fields are written in ascending tag order, and a() is written last.
     */
    override fun d(writer: f_2, value: SystemCondition) {
      c_2.f.f(writer, 1, value.packageName)
      c_2.d.f(writer, 2, value.versionCode)
      c_2.f.f(writer, 3, value.buildNumber)
      c_2.f.f(writer, 4, value.channelId)
      c_2.f.f(writer, 5, value.platformBrand)
      c_2.f.f(writer, 6, value.platformOsVersion)
      c_2.d.f(writer, 7, value.platformAndroidVersion)
      c_2.f.f(writer, 8, value.model)
      c_2.f.f(writer, 9, value.regionCode)
      c_2.d.f(writer, 10, value.adgModel)
      c_2.d.f(writer, 11, value.preview)
      writer.c(value.a())
    }

    override fun g(`value`: SystemCondition): Int {
      // Starting from a().size keeps the total equal to the bytes that writer.c(value.a()) adds in
      // d.
      var size = value.a().size
      size += c_2.f.h(1, value.packageName)
      size += c_2.d.h(2, value.versionCode)
      size += c_2.f.h(3, value.buildNumber)
      size += c_2.f.h(4, value.channelId)
      size += c_2.f.h(5, value.platformBrand)
      size += c_2.f.h(6, value.platformOsVersion)
      size += c_2.d.h(7, value.platformAndroidVersion)
      size += c_2.f.h(8, value.model)
      size += c_2.f.h(9, value.regionCode)
      size += c_2.d.h(10, value.adgModel)
      size += c_2.d.h(11, value.preview)
      return size
    }
  }

  companion object {
    @JvmField
    val ADAPTER: Adapter = Adapter(3)
  }
}
