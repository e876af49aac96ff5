/*
 * Holds an immutable message of eleven optional fields under tags 1 to 11, and carries its own
 * Wire adapter for converting it to and from the protobuf wire format. decode gathers each tag
 * into a per-field holder through a tag callback and builds the message once the whole input is
 * read. encode and encodedSize walk the same tags in the same order, so the computed size matches
 * the bytes written. equals, hashCode and toString cover all eleven fields, and the class offers
 * no builder.
 */
package app.condition

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import kotlin.jvm.internal.Ref
import okio.ByteString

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
) : Message<SystemCondition, Nothing>(ADAPTER, unknownFields) {
  /**
   * Identity is checked first as a shortcut, then the type, then unknownFields and each field in
   * declaration order, stopping at the first mismatch.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SystemCondition) return false
    // unknownFields is compared too, so messages with equal fields but different unknownFields are
    // unequal. hashCode ignores them, but equal messages still hash equally.
    if (unknownFields != other.unknownFields) return false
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

  /**
   * A null field contributes 0, so a message where only preview is 5 hashes to 5, because every
   * earlier step multiplies 0 by 37 and adds 0.
   */
  override fun hashCode(): Int {
    // Cached in the base message; 0 means not computed yet. Unknown fields are not hashed.
    var result = super.hashCode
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
      super.hashCode = result
    }
    return result
  }

  /**
   * There is no builder, so calling newBuilder always throws AssertionError and copies must be
   * made through the constructor.
   */
  override fun newBuilder(): Nothing = throw AssertionError("no builder")

  /**
   * Only non-null fields are listed, under their wire names, so packageName "a" with versionCode 3
   * prints SystemCondition{package_name=a, version_code=3}, and a message with every field null
   * prints SystemCondition{}.
   */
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
    return result.joinToString(prefix = "SystemCondition{", separator = ", ", postfix = "}")
  }

  /**
   * The field encoding passed in is the one the adapter reports when this message is written as a
   * field of another message.
   */
  class Adapter(fieldEncoding: FieldEncoding) : ProtoAdapter<SystemCondition>(
    fieldEncoding, SystemCondition::class
  ) {
    /**
     * Each holder starts with a null element, so any tag missing from the input leaves its field
     * null in the result.
     */
    override fun decode(reader: ProtoReader): SystemCondition {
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
      val preview = Ref.ObjectRef<Int?>()
      // forEachTag calls the field reader once per tag in input order and returns the bytes of the
      // fields kept as unknown, which go into the new message.
      val unknownFields = reader.forEachTag(
          ConfigFieldReader(packageName, reader, versionCode, buildNumber, channelId, platformBrand, platformOsVersion,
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
     * Fields are written in ascending tag order, and unknownFields is written last.
     */
    override fun encode(writer: ProtoWriter, value: SystemCondition) {
      // Wire writes nothing for a null value, so absent fields cost no bytes.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.packageName)
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.versionCode)
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.buildNumber)
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.channelId)
      ProtoAdapter.STRING.encodeWithTag(writer, 5, value.platformBrand)
      ProtoAdapter.STRING.encodeWithTag(writer, 6, value.platformOsVersion)
      ProtoAdapter.INT32.encodeWithTag(writer, 7, value.platformAndroidVersion)
      ProtoAdapter.STRING.encodeWithTag(writer, 8, value.model)
      ProtoAdapter.STRING.encodeWithTag(writer, 9, value.regionCode)
      ProtoAdapter.INT32.encodeWithTag(writer, 10, value.adgModel)
      ProtoAdapter.INT32.encodeWithTag(writer, 11, value.preview)
      writer.writeBytes(value.unknownFields)
    }

    /**
     * Nothing is marked for redaction, so the same instance is returned unchanged.
     */
    override fun redact(value: SystemCondition): SystemCondition = value

    /**
     * A null field adds 0 bytes here, just as it adds nothing in encode.
     */
    override fun encodedSize(`value`: SystemCondition): Int {
      // Starting from unknownFields.size keeps the total equal to the bytes that encode adds
      // last.
      var size = value.unknownFields.size
      size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.packageName)
      size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.versionCode)
      size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.buildNumber)
      size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.channelId)
      size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.platformBrand)
      size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.platformOsVersion)
      size += ProtoAdapter.INT32.encodedSizeWithTag(7, value.platformAndroidVersion)
      size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.model)
      size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.regionCode)
      size += ProtoAdapter.INT32.encodedSizeWithTag(10, value.adgModel)
      size += ProtoAdapter.INT32.encodedSizeWithTag(11, value.preview)
      return size
    }
  }

  companion object {
    /**
     * Length-delimited encoding is what a nested message uses, so the message is written as a
     * length prefix followed by its bytes when it sits inside another message.
     */
    @JvmField
    val ADAPTER: Adapter = Adapter(FieldEncoding.LENGTH_DELIMITED)
  }
}
