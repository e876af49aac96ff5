/*
 * Holds one device record of nine scalar values (an id string, a type int, two byte blobs, three
 * more strings, a float distance and a role int) as a protobuf message, with a nested mutable
 * Builder for constructing it. Every static parseFrom and parseDelimitedFrom overload goes through
 * PARSER, which runs the Builder's tag loop over the input and then calls buildPartial. The
 * Builder records each field it sets as a bit in bitField0_, and buildPartial copies only the
 * marked fields into a new instance. writeTo emits only non-default fields in field-number order,
 * and getSerializedSize caches the byte count that writeTo must match. String fields hold either a
 * String or a UTF-8 ByteString and convert lazily to whichever form is asked for.
 */
package device;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Both this message and its Builder implement DeviceInfoOrBuilder, so code that only reads fields
 * can accept either one.
 */
public final class DeviceInfo2 extends GeneratedMessageV3
    implements DeviceInfoOrBuilder {
 private static final long serialVersionUID = 0L;

 /**
  * Returns the single all-defaults instance created in the static block. toBuilder and mergeFrom
  * also compare against it by reference to take shortcuts.
  */
 public static DeviceInfo2 getDefaultInstance() {
  return DEFAULT_INSTANCE;
 }

 public static Builder newBuilder() {
  // Calling toBuilder on the default instance takes its fast branch, so the result is a fresh
  // Builder with no bits set in bitField0_.
  return DEFAULT_INSTANCE.toBuilder();
 }

 public static DeviceInfo2 parseFrom(final ByteBuffer data) throws InvalidProtocolBufferException {
  // Any malformed input surfaces as InvalidProtocolBufferException, with whatever was decoded
  // before the error attached by PARSER.
  return PARSER.parseFrom(data);
 }

 public static DeviceInfo2 parseFrom(
     final ByteBuffer data,
     final ExtensionRegistryLite extensionRegistry
 ) throws InvalidProtocolBufferException {
  return PARSER.parseFrom(data, extensionRegistry);
 }

 public static DeviceInfo2 parseDelimitedFrom(final InputStream input)
     throws IOException {
  // Reads a varint length prefix and then exactly that many bytes, so several messages can share
  // one stream. It returns null if the stream is already at its end before the prefix.
  return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
 }

 public static Parser<DeviceInfo2> parser() {
  return PARSER;
 }

 private DeviceInfo2( GeneratedMessageV3.Builder<?> builder) {
  // Resets every field to its default before buildPartial0 overwrites the ones the builder marked.
  // A value of -1 in memoizedIsInitialized means the check has not run yet.
  super(builder);
  this.protocolDeviceId_ = "";
  this.deviceType_ = 0;
  this.accountHash_ = com.google.protobuf.ByteString.EMPTY;
  this.hostAddress_ = "";
  this.displayName_ = "";
  this.hostName_ = "";
  this.serviceData_ = com.google.protobuf.ByteString.EMPTY;
  this.distance_ = 0F;
  this.roleIntent_ = 0;
  this.memoizedIsInitialized = -1;
 }

 @Override
 public void writeTo(final CodedOutputStream output) throws IOException {
  // Fields are written in ascending field-number order, and a field is skipped when it holds its
  // default: zero ints, empty strings or bytes, or a float whose raw bits are all zero. Every
  // condition here must match the one in getSerializedSize, or the length computed for the message
  // will disagree with the bytes actually written.
  if (!GeneratedMessageV3.isStringEmpty(this.protocolDeviceId_)) {
   GeneratedMessageV3.writeString(output, 1, this.protocolDeviceId_);
  }
  if (this.deviceType_ != 0) {
   output.writeInt32(2, this.deviceType_);
  }
  if (!this.accountHash_.isEmpty()) {
   output.writeBytes(3, this.accountHash_);
  }
  if (!GeneratedMessageV3.isStringEmpty(this.hostAddress_)) {
   GeneratedMessageV3.writeString(output, 4, this.hostAddress_);
  }
  if (!GeneratedMessageV3.isStringEmpty(this.displayName_)) {
   GeneratedMessageV3.writeString(output, 5, this.displayName_);
  }
  if (!GeneratedMessageV3.isStringEmpty(this.hostName_)) {
   GeneratedMessageV3.writeString(output, 6, this.hostName_);
  }
  if (!this.serviceData_.isEmpty()) {
   output.writeBytes(7, this.serviceData_);
  }
  // The raw-bits test skips only +0.0f. For example, -0.0f has bits 0x80000000 and is written, and
  // so is NaN.
  if (java.lang.Float.floatToRawIntBits(this.distance_) != 0) {
   output.writeFloat(8, this.distance_);
  }
  if (this.roleIntent_ != 0) {
   output.writeInt32(9, this.roleIntent_);
  }
  // Unknown fields kept from parsing go out last, so data for fields this class does not declare
  // survives a parse-and-write round trip.
  getUnknownFields().writeTo(output);
 }

 /**
  * No-arg constructor used for DEFAULT_INSTANCE and by newInstance. It leaves every field at its
  * default and sets no builder state.
  */
 private DeviceInfo2() {
  this.protocolDeviceId_ = "";
  this.deviceType_ = 0;
  this.accountHash_ = com.google.protobuf.ByteString.EMPTY;
  this.hostAddress_ = "";
  this.displayName_ = "";
  this.hostName_ = "";
  this.serviceData_ = com.google.protobuf.ByteString.EMPTY;
  this.distance_ = 0F;
  this.roleIntent_ = 0;
  this.memoizedIsInitialized = -1;
  this.protocolDeviceId_ = "";
  this.accountHash_ = com.google.protobuf.ByteString.EMPTY;
  this.hostAddress_ = "";
  this.displayName_ = "";
  this.hostName_ = "";
  this.serviceData_ = com.google.protobuf.ByteString.EMPTY;
 }

 public static DeviceInfo2 parseFrom(
     final ByteString data
 ) throws InvalidProtocolBufferException {
  return PARSER.parseFrom(data);
 }

 public static DeviceInfo2 parseFrom(
     final ByteString data,
     final ExtensionRegistryLite extensionRegistry
 ) throws InvalidProtocolBufferException {
  return PARSER.parseFrom(data, extensionRegistry);
 }

 public static DeviceInfo2 parseFrom(final byte[] data) throws InvalidProtocolBufferException {
  return PARSER.parseFrom(data);
 }

 public static DeviceInfo2 parseFrom(final byte[] data,final ExtensionRegistryLite extensionRegistry)
     throws InvalidProtocolBufferException {
  return PARSER.parseFrom(data, extensionRegistry);
 }

 public static DeviceInfo2 parseDelimitedFrom(
     final InputStream input,
     final ExtensionRegistryLite extensionRegistry
 ) throws IOException {
  return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
 }

 public static DeviceInfo2 parseFrom(final InputStream input)
     throws IOException {
  // Reads the stream to its end as one message. IOExceptions from the stream propagate as they are
  // and are not wrapped.
  return GeneratedMessageV3.parseWithIOException(PARSER, input);
 }

 public static DeviceInfo2 parseFrom(
     final InputStream input,
     final ExtensionRegistryLite extensionRegistry
 ) throws IOException {
  return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
 }

 public static DeviceInfo2 parseFrom(final CodedInputStream input) throws IOException {
  // Parses from a CodedInputStream the caller already holds. The parser consumes tags until end of
  // input or an end-group tag.
  return GeneratedMessageV3.parseWithIOException(PARSER, input);
 }

 public static DeviceInfo2 parseFrom(
     final CodedInputStream input,
     final ExtensionRegistryLite extensionRegistry
 ) throws IOException {
  return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
 }

 @Override
 public Builder newBuilderForType() {
  return newBuilder();
 }

 @Override
 public Builder newBuilderForType(final GeneratedMessageV3.BuilderParent parent) {
  // The builder is attached to parent, so its onChanged calls notify the enclosing builder. A null
  // tag argument is accepted by the tagged constructor.
  return new Builder(parent, null);
 }

 public static Builder newBuilder(final DeviceInfo2 prototype) {
  // Starts from a fresh Builder and merges prototype's non-default fields into it. A field left at
  // zero or empty in prototype therefore stays unset in the new builder.
  return DeviceInfo2.DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
 }

 @Override
 public Builder toBuilder() {
  // The default instance has nothing to merge, so a bare Builder is returned. Any other message is
  // merged in field by field.
  return this == DeviceInfo2.DEFAULT_INSTANCE
      ? new Builder() : new Builder().mergeFrom(this);
 }

 @Override
 public Object newInstance(final GeneratedMessageV3.UnusedPrivateParameter unused) {
  // Gives the library's reflection layer an empty instance without going through a Builder.
  return new DeviceInfo2();
 }

 public static final com.google.protobuf.Descriptors.Descriptor
 getDescriptor() {
  // The descriptor lives in DeviceProto and carries the field numbers and types used by reflective
  // access and by equals on foreign types.
  return DeviceProto.deviceInfo2Descriptor;
 }

 @Override
 public GeneratedMessageV3.FieldAccessorTable
 internalGetFieldAccessorTable() {
  // Binds the reflective accessors for this class and its Builder on first use; later calls reuse
  // the bound table.
  return DeviceProto.deviceInfo2FieldAccessorTable
      .ensureFieldAccessorsInitialized(
          DeviceInfo2.class, Builder.class);
 }

 /**
  * Field numbers double as the tag base in the parse loop and as mixing constants in hashCode.
  */
 public static final int PROTOCOLDEVICEID_FIELD_NUMBER = 1;
 /**
  * Holds either a String or a ByteString. It is volatile so a converted form cached by one thread
  * is published whole to others, and both forms decode to the same text.
  */
 @SuppressWarnings("serial")
 private volatile Object protocolDeviceId_ = "";
 /**
  * @return The protocolDeviceId.
  */
 @Override
 public String getProtocolDeviceId() {
  // The field is read once into a local so that the type check and the cast act on the same object
  // even if another thread swaps the cached form.
  Object ref = this.protocolDeviceId_;
  if (ref instanceof String) {
   return (String) ref;
  } else {
   final com.google.protobuf.ByteString bs =
       (com.google.protobuf.ByteString) ref;
   // The bytes are valid UTF-8 at this point, because parsing uses readStringRequireUtf8 and the
   // byte setters run checkByteStringIsUtf8.
   final String s = bs.toStringUtf8();
   // Caches the String form. A later getProtocolDeviceIdBytes call re-encodes it and stores bytes
   // again, so alternating calls convert every time.
   this.protocolDeviceId_ = s;
   return s;
  }
 }
 /**
  * @return The bytes for protocolDeviceId.
  */
 @Override
 public ByteString
     getProtocolDeviceIdBytes() {
  final Object ref = this.protocolDeviceId_;
  if (ref instanceof String) {
   // Encodes once and caches the ByteString, so writeTo and repeated byte reads reuse it instead
   // of re-encoding.
   final ByteString b =
       ByteString.copyFromUtf8(
           (String) ref);
   this.protocolDeviceId_ = b;
   return b;
  } else {
   return (ByteString) ref;
  }
 }

 public static final int DEVICETYPE_FIELD_NUMBER = 2;
 /**
  * Zero is the default, so a zero device type is never written and reads back as zero after
  * parsing.
  */
 private int deviceType_ = 0;
 /**
  * @return The deviceType.
  */
 @Override
 public int getDeviceType() {
  return this.deviceType_;
 }

 public static final int ACCOUNTHASH_FIELD_NUMBER = 3;
 /**
  * Defaults to the shared EMPTY instance, which writeTo treats as absent.
  */
 private ByteString accountHash_ = ByteString.EMPTY;
 /**
  * @return The accountHash.
  */
 @Override
 public ByteString getAccountHash() {
  return this.accountHash_;
 }

 public static final int HOSTADDRESS_FIELD_NUMBER = 4;
 /**
  * Same dual String/ByteString storage and lazy conversion as protocolDeviceId_.
  */
 @SuppressWarnings("serial")
 private volatile Object hostAddress_ = "";
 /**
  * @return The hostAddress.
  */
 @Override
 public String getHostAddress() {
  // Converts from bytes on first read and caches the String, as getProtocolDeviceId does.
  Object ref = this.hostAddress_;
  if (ref instanceof String) {
   return (String) ref;
  } else {
   final com.google.protobuf.ByteString bs =
       (com.google.protobuf.ByteString) ref;
   final String s = bs.toStringUtf8();
   this.hostAddress_ = s;
   return s;
  }
 }
 /**
  * @return The bytes for hostAddress.
  */
 @Override
 public ByteString
     getHostAddressBytes() {
  final Object ref = this.hostAddress_;
  if (ref instanceof String) {
   final ByteString b =
       ByteString.copyFromUtf8(
           (String) ref);
   this.hostAddress_ = b;
   return b;
  } else {
   return (ByteString) ref;
  }
 }

 public static final int DISPLAYNAME_FIELD_NUMBER = 5;
 /**
  * Same dual storage as the other string fields, converted lazily on read.
  */
 @SuppressWarnings("serial")
 private volatile Object displayName_ = "";
 /**
  * @return The displayName.
  */
 @Override
 public String getDisplayName() {
  Object ref = this.displayName_;
  if (ref instanceof String) {
   return (String) ref;
  } else {
   final com.google.protobuf.ByteString bs =
       (com.google.protobuf.ByteString) ref;
   final String s = bs.toStringUtf8();
   this.displayName_ = s;
   return s;
  }
 }
 /**
  * @return The bytes for displayName.
  */
 @Override
 public ByteString
     getDisplayNameBytes() {
  final Object ref = this.displayName_;
  if (ref instanceof String) {
   final ByteString b =
       ByteString.copyFromUtf8(
           (String) ref);
   this.displayName_ = b;
   return b;
  } else {
   return (ByteString) ref;
  }
 }

 public static final int HOSTNAME_FIELD_NUMBER = 6;
 /**
  * Same dual storage, converted lazily in either direction by the two getters below.
  */
 @SuppressWarnings("serial")
 private volatile Object hostName_ = "";
 /**
  * @return The hostName.
  */
 @Override
 public String getHostName() {
  Object ref = this.hostName_;
  if (ref instanceof String) {
   return (String) ref;
  } else {
   final com.google.protobuf.ByteString bs =
       (com.google.protobuf.ByteString) ref;
   final String s = bs.toStringUtf8();
   this.hostName_ = s;
   return s;
  }
 }
 /**
  * @return The bytes for hostName.
  */
 @Override
 public ByteString
     getHostNameBytes() {
  final Object ref = this.hostName_;
  if (ref instanceof String) {
   // Encodes the cached String to UTF-8 and stores the bytes in its place.
   final ByteString b = ByteString.copyFromUtf8((String) ref);
   this.hostName_ = b;
   return b;
  } else {
   return (ByteString) ref;
  }
 }

 public static final int SERVICEDATA_FIELD_NUMBER = 7;
 /**
  * An empty value is treated as unset and is left out of the wire form.
  */
 private ByteString serviceData_ = ByteString.EMPTY;
 /**
  * @return The serviceData.
  */
 @Override
 public ByteString getServiceData() {
  return this.serviceData_;
 }

 public static final int DISTANCE_FIELD_NUMBER = 8;
 /**
  * A value is treated as unset only when its raw bits are all zero, that is +0.0f.
  */
 private float distance_ = 0F;
 /**
  * @return The distance.
  */
 @Override
 public float getDistance() {
  return this.distance_;
 }

 public static final int ROLEINTENT_FIELD_NUMBER = 9;
 /**
  * A zero role is the default and is not serialized.
  */
 private int roleIntent_ = 0;
 /**
  * @return The roleIntent.
  */
 @Override
 public int getRoleIntent() {
  return this.roleIntent_;
 }

 /**
  * Values are -1 for not yet checked, 1 for initialized and 0 for not initialized. Only -1 and 1
  * are ever stored in the shown code.
  */
 private byte memoizedIsInitialized = -1;
 @Override
 public final boolean isInitialized() {
  final byte isInitialized = this.memoizedIsInitialized;
  if (isInitialized == 1) {
   return true;
  }
  if (isInitialized == 0) {
   return false;
  }

  // There are no required fields to inspect, so the first call records success and every later
  // call returns true from the cache.
  this.memoizedIsInitialized = 1;
  return true;
 }

 @Override
 public int getSerializedSize() {
  // memoizedSize starts at -1 in the library base class. Any other value is a size already
  // computed, which is reusable because a built message's fields do not change apart from cached
  // string conversions that keep their byte length.
  int size = this.memoizedSize;
  if (size != -1) {
   return size;
  }

  size = 0;
  if (!GeneratedMessageV3.isStringEmpty(this.protocolDeviceId_)) {
   // For example, an id of "abc" costs 1 tag byte, 1 length byte and 3 data bytes, 5 in all.
   size += GeneratedMessageV3.computeStringSize(1, this.protocolDeviceId_);
  }
  if (this.deviceType_ != 0) {
   // For example, deviceType 5 costs 2 bytes: a 1-byte tag and a 1-byte varint. A negative value
   // is sign-extended to a 10-byte varint, giving 11.
   size += CodedOutputStream.computeInt32Size(2, this.deviceType_);
  }
  if (!this.accountHash_.isEmpty()) {
   size += CodedOutputStream
       .computeBytesSize(3, this.accountHash_);
  }
  if (!GeneratedMessageV3.isStringEmpty(this.hostAddress_)) {
   size += GeneratedMessageV3.computeStringSize(4, this.hostAddress_);
  }
  if (!GeneratedMessageV3.isStringEmpty(this.displayName_)) {
   size += GeneratedMessageV3.computeStringSize(5, this.displayName_);
  }
  if (!GeneratedMessageV3.isStringEmpty(this.hostName_)) {
   size += GeneratedMessageV3.computeStringSize(6, this.hostName_);
  }
  if (!this.serviceData_.isEmpty()) {
   size += CodedOutputStream
       .computeBytesSize(7, this.serviceData_);
  }
  if (java.lang.Float.floatToRawIntBits(this.distance_) != 0) {
   // A float always takes 5 bytes: a 1-byte tag followed by 4 fixed bytes.
   size += CodedOutputStream.computeFloatSize(8, this.distance_);
  }
  if (this.roleIntent_ != 0) {
   size += CodedOutputStream.computeInt32Size(9, this.roleIntent_);
  }
  // Unknown fields are counted because writeTo also emits them.
  size += getUnknownFields().getSerializedSize();
  // Caches the total so that nested writes and delimited writes do not recompute it.
  this.memoizedSize = size;
  return size;
 }

 @Override
 public boolean equals(final Object obj) {
  // Identity is checked first as a cheap shortcut. Objects of other types are passed to the base
  // class's reflective comparison.
  if (obj == this) {
   return true;
  }
  if (!(obj instanceof DeviceInfo2)) {
   return super.equals(obj);
  }
  final DeviceInfo2 other = (DeviceInfo2) obj;

  // String getters may convert cached bytes, so comparing two messages can change their internal
  // storage without changing their text.
  if (!getProtocolDeviceId()
      .equals(other.getProtocolDeviceId())) {
   return false;
  }
  if (getDeviceType()
      != other.getDeviceType()) {
   return false;
  }
  if (!getAccountHash()
      .equals(other.getAccountHash())) {
   return false;
  }
  if (!getHostAddress()
      .equals(other.getHostAddress())) {
   return false;
  }
  if (!getDisplayName()
      .equals(other.getDisplayName())) {
   return false;
  }
  if (!getHostName()
      .equals(other.getHostName())) {
   return false;
  }
  if (!getServiceData()
      .equals(other.getServiceData())) {
   return false;
  }
  // floatToIntBits maps every NaN to one value, so two NaN distances compare equal, while 0.0f and
  // -0.0f compare unequal. hashCode uses the same mapping, so equal messages hash alike.
  if (java.lang.Float.floatToIntBits(getDistance())
      != java.lang.Float.floatToIntBits(
          other.getDistance())) {
   return false;
  }
  if (getRoleIntent()
      != other.getRoleIntent()) {
   return false;
  }
  // Messages that differ only in unknown fields are unequal.
  if (!getUnknownFields().equals(other.getUnknownFields())) {
   return false;
  }
  return true;
 }

 @Override
 public int hashCode() {
  // Zero means not computed yet. A hash that happens to come out as zero is recomputed on every
  // call.
  if (this.memoizedHashCode != 0) {
   return this.memoizedHashCode;
  }
  int hash = 41;
  // Mixes in the descriptor first, then each field's number followed by its value, so equal field
  // values under different field numbers still hash differently.
  hash = (19 * hash) + getDescriptor().hashCode();
  hash = (37 * hash) + PROTOCOLDEVICEID_FIELD_NUMBER;
  hash = (53 * hash) + getProtocolDeviceId().hashCode();
  hash = (37 * hash) + DEVICETYPE_FIELD_NUMBER;
  hash = (53 * hash) + getDeviceType();
  hash = (37 * hash) + ACCOUNTHASH_FIELD_NUMBER;
  hash = (53 * hash) + getAccountHash().hashCode();
  hash = (37 * hash) + HOSTADDRESS_FIELD_NUMBER;
  hash = (53 * hash) + getHostAddress().hashCode();
  hash = (37 * hash) + DISPLAYNAME_FIELD_NUMBER;
  hash = (53 * hash) + getDisplayName().hashCode();
  hash = (37 * hash) + HOSTNAME_FIELD_NUMBER;
  hash = (53 * hash) + getHostName().hashCode();
  hash = (37 * hash) + SERVICEDATA_FIELD_NUMBER;
  hash = (53 * hash) + getServiceData().hashCode();
  hash = (37 * hash) + DISTANCE_FIELD_NUMBER;
  hash = (53 * hash) + java.lang.Float.floatToIntBits(
      getDistance());
  hash = (37 * hash) + ROLEINTENT_FIELD_NUMBER;
  hash = (53 * hash) + getRoleIntent();
  // Unknown fields are mixed in last, matching their part in equals.
  hash = (29 * hash) + getUnknownFields().hashCode();
  this.memoizedHashCode = hash;
  return hash;
 }

 /**
  * Public entry point to the builder constructor. buildPartial passes null for the tag, which is
  * ignored.
  */
 public DeviceInfo2(
     final GeneratedMessageV3.Builder builder,
     final DeviceInfoAccessTag noInit
 ) {
  this(builder);
 }

 /**
  * Mutable counterpart of the message. Each setter stores a value, sets that field's bit in
  * bitField0_ and calls onChanged so that any parent builder is told.
  */
 public static final class Builder extends
     GeneratedMessageV3.Builder<Builder>
     implements DeviceInfoOrBuilder {
  public static final com.google.protobuf.Descriptors.Descriptor
  getDescriptor() {
   return DeviceProto.deviceInfo2Descriptor;
  }

  @Override
  public FieldAccessorTable
  internalGetFieldAccessorTable() {
   return
       DeviceProto.deviceInfo2FieldAccessorTable
           .ensureFieldAccessorsInitialized(
               DeviceInfo2.class, Builder.class);
  }

  /**
   * Tagged public wrappers over the private constructors. The tag argument itself is not used.
   */
  public Builder(final DeviceInfoAccessTag noInit) {
   this();
  }

  public Builder(
      final GeneratedMessageV3.BuilderParent parent,
      final DeviceInfoAccessTag noInit
  ) {
   this(parent);
  }

  private Builder() {
   // Numeric fields start at zero from Java defaults, and protocolDeviceId_ starts as "" from its
   // initializer, so only these fields are reset here.
   this.accountHash_ = com.google.protobuf.ByteString.EMPTY;
   this.hostAddress_ = "";
   this.displayName_ = "";
   this.hostName_ = "";
   this.serviceData_ = com.google.protobuf.ByteString.EMPTY;
  }

  private Builder(
      final GeneratedMessageV3.BuilderParent parent
  ) {
   super(parent);
   // Same defaults as the no-argument constructor, but the builder is linked to parent for change
   // notification.
   this.accountHash_ = com.google.protobuf.ByteString.EMPTY;
   this.hostAddress_ = "";
   this.displayName_ = "";
   this.hostName_ = "";
   this.serviceData_ = com.google.protobuf.ByteString.EMPTY;
  }

  @Override
  public Builder clear() {
   // super.clear drops unknown fields held by the base builder. Zeroing bitField0_ makes a later
   // buildPartial skip copying entirely.
   super.clear();
   this.bitField0_ = 0;
   this.protocolDeviceId_ = "";
   this.deviceType_ = 0;
   this.accountHash_ = com.google.protobuf.ByteString.EMPTY;
   this.hostAddress_ = "";
   this.displayName_ = "";
   this.hostName_ = "";
   this.serviceData_ = com.google.protobuf.ByteString.EMPTY;
   this.distance_ = 0F;
   this.roleIntent_ = 0;
   return this;
  }

  @Override
  public com.google.protobuf.Descriptors.Descriptor
  getDescriptorForType() {
   return DeviceProto.deviceInfo2Descriptor;
  }

  @Override
  public DeviceInfo2 getDefaultInstanceForType() {
   return DeviceInfo2.getDefaultInstance();
  }

  @Override
  public DeviceInfo2 build() {
   // isInitialized on the message always returns true here, since its memo only moves from -1 to
   // 1, so build never throws and yields the same as buildPartial.
   final DeviceInfo2 result = buildPartial();
   if (!result.isInitialized()) {
    throw newUninitializedMessageException(result);
   }
   return result;
  }

  @Override
  public DeviceInfo2 buildPartial() {
   // The constructor sets every field to its default before the marked fields are copied over.
   final DeviceInfo2 result = new DeviceInfo2(this, null);
   // With no bits set, every field is already at its default, so the copy step is skipped.
   if (this.bitField0_ != 0) {
    buildPartial0(result);
   }
   // onBuilt lets the base builder and any parent know that a message has been handed out.
   onBuilt();
   return result;
  }

  private void buildPartial0(final DeviceInfo2 result) {
   // Bits map to fields in field-number order: 0x1 for the id up to 0x100 for the role. For
   // example, 0x22 copies deviceType and hostName and leaves the rest at their defaults.
   int from_bitField0_ = this.bitField0_;
   if (((from_bitField0_ & 0x00000001) != 0)) {
    // The raw String or ByteString is shared with the message, so no encoding happens at build
    // time.
    result.protocolDeviceId_ = this.protocolDeviceId_;
   }
   if (((from_bitField0_ & 0x00000002) != 0)) {
    result.deviceType_ = this.deviceType_;
   }
   if (((from_bitField0_ & 0x00000004) != 0)) {
    result.accountHash_ = this.accountHash_;
   }
   if (((from_bitField0_ & 0x00000008) != 0)) {
    result.hostAddress_ = this.hostAddress_;
   }
   if (((from_bitField0_ & 0x00000010) != 0)) {
    result.displayName_ = this.displayName_;
   }
   if (((from_bitField0_ & 0x00000020) != 0)) {
    result.hostName_ = this.hostName_;
   }
   if (((from_bitField0_ & 0x00000040) != 0)) {
    result.serviceData_ = this.serviceData_;
   }
   if (((from_bitField0_ & 0x00000080) != 0)) {
    result.distance_ = this.distance_;
   }
   if (((from_bitField0_ & 0x00000100) != 0)) {
    result.roleIntent_ = this.roleIntent_;
   }
  }

  @Override
  public Builder clone() {
   return super.clone();
  }

  @Override
  public Builder setField(
      final com.google.protobuf.Descriptors.FieldDescriptor field,
      final Object value
  ) {
   // The reflective mutators below all delegate to the base builder, which finds the typed field
   // through the accessor table.
   return super.setField(field, value);
  }

  @Override
  public Builder clearField(
      final com.google.protobuf.Descriptors.FieldDescriptor field
  ) {
   return super.clearField(field);
  }

  @Override
  public Builder clearOneof(
      final com.google.protobuf.Descriptors.OneofDescriptor oneof
  ) {
   return super.clearOneof(oneof);
  }

  @Override
  public Builder setRepeatedField(
      final com.google.protobuf.Descriptors.FieldDescriptor field,
      final int index,
      final Object value
  ) {
   return super.setRepeatedField(field, index, value);
  }

  @Override
  public Builder addRepeatedField(
      final com.google.protobuf.Descriptors.FieldDescriptor field,
      final Object value
  ) {
   return super.addRepeatedField(field, value);
  }

  @Override
  public final Builder setUnknownFields(final UnknownFieldSet unknownFields) {
   return super.setUnknownFields(unknownFields);
  }

  @Override
  public final Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
   return super.mergeUnknownFields(unknownFields);
  }

  @Override
  public Builder mergeFrom(final com.google.protobuf.Message other) {
   // Same-type input takes the typed merge. Any other message is merged reflectively by matching
   // descriptor fields.
   if (other instanceof DeviceInfo2) {
    return mergeFrom((DeviceInfo2) other);
   } else {
    super.mergeFrom(other);
    return this;
   }
  }

  public Builder mergeFrom(final DeviceInfo2 other) {
   // The default instance has only default values and no unknown fields, so merging it would
   // change nothing.
   if (other == DeviceInfo2.getDefaultInstance()) {
    return this;
   }
   // Proto3 merge rule: only non-default values overwrite. A zero or empty field in other never
   // clears a value already set here.
   if (!other.getProtocolDeviceId().isEmpty()) {
    // Copies the raw stored form, either String or ByteString, and sets the bit directly, because
    // the String setter would force a conversion.
    this.protocolDeviceId_ = other.protocolDeviceId_;
    this.bitField0_ |= 0x00000001;
    onChanged();
   }
   if (other.getDeviceType() != 0) {
    setDeviceType(other.getDeviceType());
   }
   // Compared by reference to the shared EMPTY instance, not by content.
   if (other.getAccountHash() != com.google.protobuf.ByteString.EMPTY) {
    setAccountHash(other.getAccountHash());
   }
   if (!other.getHostAddress().isEmpty()) {
    this.hostAddress_ = other.hostAddress_;
    this.bitField0_ |= 0x00000008;
    onChanged();
   }
   if (!other.getDisplayName().isEmpty()) {
    this.displayName_ = other.displayName_;
    this.bitField0_ |= 0x00000010;
    onChanged();
   }
   if (!other.getHostName().isEmpty()) {
    this.hostName_ = other.hostName_;
    this.bitField0_ |= 0x00000020;
    onChanged();
   }
   if (other.getServiceData() != com.google.protobuf.ByteString.EMPTY) {
    setServiceData(other.getServiceData());
   }
   // The raw-bits test merges -0.0f and NaN but skips +0.0f.
   if (java.lang.Float.floatToRawIntBits(other.getDistance()) != 0) {
    setDistance(other.getDistance());
   }
   if (other.getRoleIntent() != 0) {
    setRoleIntent(other.getRoleIntent());
   }
   // Unknown fields from other are combined with the ones already held.
   this.mergeUnknownFields(other.getUnknownFields());
   onChanged();
   return this;
  }

  @Override
  public final boolean isInitialized() {
   // No field is required, so a builder is always ready to build.
   return true;
  }

  @Override
  public Builder mergeFrom(
      final CodedInputStream input,
      final ExtensionRegistryLite extensionRegistry
  ) throws IOException {
   // getClass serves as a null check: a null registry throws NullPointerException before any input
   // is read.
   extensionRegistry.getClass();
   try {
    boolean done = false;
    while (!done) {
     // A tag is the field number shifted left by 3, combined with the wire type. Tag 0 means the
     // input has ended.
     final int tag = input.readTag();
     switch (tag) {
      case 0:
       done = true;
       break;
      // 10 is 1<<3 | 2: field 1, length-delimited.
      case 10: {
       // Rejects invalid UTF-8 with InvalidProtocolBufferException. If field 1 repeats, the last
       // value wins.
       this.protocolDeviceId_ = input.readStringRequireUtf8();
       this.bitField0_ |= 0x00000001;
       break;
      }
      // 16 is 2<<3 | 0: field 2 as a varint.
      case 16: {
       this.deviceType_ = input.readInt32();
       this.bitField0_ |= 0x00000002;
       break;
      }
      // 26 is 3<<3 | 2: field 3 as length-delimited bytes.
      case 26: {
       this.accountHash_ = input.readBytes();
       this.bitField0_ |= 0x00000004;
       break;
      }
      case 34: {
       this.hostAddress_ = input.readStringRequireUtf8();
       this.bitField0_ |= 0x00000008;
       break;
      }
      case 42: {
       this.displayName_ = input.readStringRequireUtf8();
       this.bitField0_ |= 0x00000010;
       break;
      }
      case 50: {
       this.hostName_ = input.readStringRequireUtf8();
       this.bitField0_ |= 0x00000020;
       break;
      }
      case 58: {
       this.serviceData_ = input.readBytes();
       this.bitField0_ |= 0x00000040;
       break;
      }
      // 69 is 8<<3 | 5: field 8 as a 32-bit fixed value.
      case 69: {
       this.distance_ = input.readFloat();
       this.bitField0_ |= 0x00000080;
       break;
      }
      // 72 is 9<<3 | 0: field 9 as a varint.
      case 72: {
       this.roleIntent_ = input.readInt32();
       this.bitField0_ |= 0x00000100;
       break;
      }
      // Unrecognized tags, including a known field sent with another wire type such as tag 18 for
      // field 2, are kept as unknown fields. parseUnknownField returns false on an end-group tag,
      // which stops the loop.
      default: {
       if (!super.parseUnknownField(input, extensionRegistry, tag)) {
        done = true;
       }
       break;
      }
     }
    }
   } catch (final InvalidProtocolBufferException e) {
    // Rethrows the underlying IOException when the protobuf exception is only wrapping one.
    throw e.unwrapIOException();
   } finally {
    // Runs even when parsing fails, so a parent builder still sees the fields that were read
    // before the error.
    onChanged();
   }
   return this;
  }

  /**
   * One bit per field marks it as explicitly set; buildPartial0 reads these bits to decide what to
   * copy.
   */
  private int bitField0_;

  private Object protocolDeviceId_ = "";
  /**
   * @return The protocolDeviceId.
   */
  public String getProtocolDeviceId() {
   // Decodes stored bytes once and caches the String form.
   Object ref = this.protocolDeviceId_;
   if (!(ref instanceof String)) {
    final ByteString bs =
        (ByteString) ref;
    final String s = bs.toStringUtf8();
    this.protocolDeviceId_ = s;
    return s;
   } else {
    return (String) ref;
   }
  }
  /**
   * @return The bytes for protocolDeviceId.
   */
  public ByteString
      getProtocolDeviceIdBytes() {
   Object ref = this.protocolDeviceId_;
   if (ref instanceof String) {
    final ByteString b =
        ByteString.copyFromUtf8(
            (String) ref);
    this.protocolDeviceId_ = b;
    return b;
   } else {
    return (ByteString) ref;
   }
  }
  /**
   * @param value The protocolDeviceId to set.
   * @return This builder for chaining.
   */
  public Builder setProtocolDeviceId(
      final String value
  ) {
   // Null is rejected, because an empty string is the only way to express an absent value.
   if (value == null) {
    throw new NullPointerException();
   }
   this.protocolDeviceId_ = value;
   this.bitField0_ |= 0x00000001;
   onChanged();
   return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Builder clearProtocolDeviceId() {
   // Restores the default instance's value, which is "", and clears bit 0x1 so buildPartial no
   // longer copies it.
   this.protocolDeviceId_ = getDefaultInstance().getProtocolDeviceId();
   this.bitField0_ = (this.bitField0_ & ~0x00000001);
   onChanged();
   return this;
  }
  /**
   * @param value The bytes for protocolDeviceId to set.
   * @return This builder for chaining.
   */
  public Builder setProtocolDeviceIdBytes(
      final ByteString value
  ) {
   if (value == null) {
    throw new NullPointerException();
   }
   // Throws IllegalArgumentException if the bytes are not valid UTF-8, keeping the string getters'
   // decoding exact.
   checkByteStringIsUtf8(value);
   this.protocolDeviceId_ = value;
   this.bitField0_ |= 0x00000001;
   onChanged();
   return this;
  }

  private int deviceType_;
  /**
   * @return The deviceType.
   */
  @Override
  public int getDeviceType() {
   return this.deviceType_;
  }
  /**
   * @param value The deviceType to set.
   * @return This builder for chaining.
   */
  public Builder setDeviceType(final int value) {

   // Any int is accepted, including negatives, which serialize as 10-byte varints.
   this.deviceType_ = value;
   this.bitField0_ |= 0x00000002;
   onChanged();
   return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Builder clearDeviceType() {
   // Clearing the bit and zeroing the value leaves the field just as a new builder has it.
   this.bitField0_ = (this.bitField0_ & ~0x00000002);
   this.deviceType_ = 0;
   onChanged();
   return this;
  }

  private ByteString accountHash_ = ByteString.EMPTY;
  /**
   * @return The accountHash.
   */
  @Override
  public ByteString getAccountHash() {
   return this.accountHash_;
  }
  /**
   * @param value The accountHash to set.
   * @return This builder for chaining.
   */
  public Builder setAccountHash(final ByteString value) {
   // Null is rejected. An empty ByteString is accepted but is treated as absent when written.
   if (value == null) {
    throw new NullPointerException();
   }
   this.accountHash_ = value;
   this.bitField0_ |= 0x00000004;
   onChanged();
   return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Builder clearAccountHash() {
   this.bitField0_ = (this.bitField0_ & ~0x00000004);
   // Resets to the default instance's value, which is the shared EMPTY.
   this.accountHash_ = getDefaultInstance().getAccountHash();
   onChanged();
   return this;
  }

  private Object hostAddress_ = "";
  /**
   * @return The hostAddress.
   */
  public String getHostAddress() {
   Object ref = this.hostAddress_;
   if (!(ref instanceof String)) {
    final ByteString bs =
        (ByteString) ref;
    final String s = bs.toStringUtf8();
    this.hostAddress_ = s;
    return s;
   } else {
    return (String) ref;
   }
  }
  /**
   * @return The bytes for hostAddress.
   */
  public ByteString
      getHostAddressBytes() {
   Object ref = this.hostAddress_;
   if (ref instanceof String) {
    final ByteString b =
        ByteString.copyFromUtf8(
            (String) ref);
    this.hostAddress_ = b;
    return b;
   } else {
    return (ByteString) ref;
   }
  }
  /**
   * @param value The hostAddress to set.
   * @return This builder for chaining.
   */
  public Builder setHostAddress(
      final String value
  ) {
   if (value == null) {
    throw new NullPointerException();
   }
   // Stores the String as given and clears any cached byte form for this field.
   this.hostAddress_ = value;
   this.bitField0_ |= 0x00000008;
   onChanged();
   return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Builder clearHostAddress() {
   // Restores "" from the default instance and drops bit 0x8.
   this.hostAddress_ = getDefaultInstance().getHostAddress();
   this.bitField0_ = (this.bitField0_ & ~0x00000008);
   onChanged();
   return this;
  }
  /**
   * @param value The bytes for hostAddress to set.
   * @return This builder for chaining.
   */
  public Builder setHostAddressBytes(
      final ByteString value
  ) {
   if (value == null) {
    throw new NullPointerException();
   }
   // Validates UTF-8 before storing, as the other byte setters do.
   checkByteStringIsUtf8(value);
   this.hostAddress_ = value;
   this.bitField0_ |= 0x00000008;
   onChanged();
   return this;
  }

  private Object displayName_ = "";
  /**
   * @return The displayName.
   */
  public String getDisplayName() {
   Object ref = this.displayName_;
   if (!(ref instanceof String)) {
    final ByteString bs =
        (ByteString) ref;
    final String s = bs.toStringUtf8();
    this.displayName_ = s;
    return s;
   } else {
    return (String) ref;
   }
  }
  /**
   * @return The bytes for displayName.
   */
  public ByteString
      getDisplayNameBytes() {
   Object ref = this.displayName_;
   if (ref instanceof String) {
    final ByteString b =
        ByteString.copyFromUtf8(
            (String) ref);
    this.displayName_ = b;
    return b;
   } else {
    return (ByteString) ref;
   }
  }
  /**
   * @param value The displayName to set.
   * @return This builder for chaining.
   */
  public Builder setDisplayName(
      final String value
  ) {
   if (value == null) {
    throw new NullPointerException();
   }
   // The String replaces any cached bytes. Encoding happens only when bytes are next asked for.
   this.displayName_ = value;
   this.bitField0_ |= 0x00000010;
   onChanged();
   return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Builder clearDisplayName() {
   this.displayName_ = getDefaultInstance().getDisplayName();
   this.bitField0_ = (this.bitField0_ & ~0x00000010);
   onChanged();
   return this;
  }
  /**
   * @param value The bytes for displayName to set.
   * @return This builder for chaining.
   */
  public Builder setDisplayNameBytes(
      final ByteString value
  ) {
   if (value == null) {
    throw new NullPointerException();
   }
   checkByteStringIsUtf8(value);
   this.displayName_ = value;
   this.bitField0_ |= 0x00000010;
   onChanged();
   return this;
  }

  private Object hostName_ = "";
  /**
   * @return The hostName.
   */
  public String getHostName() {
   Object ref = this.hostName_;
   if (!(ref instanceof String)) {
    final ByteString bs =
        (ByteString) ref;
    final String s = bs.toStringUtf8();
    this.hostName_ = s;
    return s;
   } else {
    return (String) ref;
   }
  }
  /**
   * @return The bytes for hostName.
   */
  public ByteString
      getHostNameBytes() {
   Object ref = this.hostName_;
   if (ref instanceof String) {
    final ByteString b =
        ByteString.copyFromUtf8(
            (String) ref);
    this.hostName_ = b;
    return b;
   } else {
    return (ByteString) ref;
   }
  }
  /**
   * @param value The hostName to set.
   * @return This builder for chaining.
   */
  public Builder setHostName(
      final String value
  ) {
   if (value == null) {
    throw new NullPointerException();
   }
   // Marks bit 0x20, so buildPartial0 copies the host name.
   this.hostName_ = value;
   this.bitField0_ |= 0x00000020;
   onChanged();
   return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Builder clearHostName() {
   this.hostName_ = getDefaultInstance().getHostName();
   this.bitField0_ = (this.bitField0_ & ~0x00000020);
   onChanged();
   return this;
  }
  /**
   * @param value The bytes for hostName to set.
   * @return This builder for chaining.
   */
  public Builder setHostNameBytes(
      final ByteString value
  ) {
   if (value == null) {
    throw new NullPointerException();
   }
   checkByteStringIsUtf8(value);
   this.hostName_ = value;
   this.bitField0_ |= 0x00000020;
   onChanged();
   return this;
  }

  private ByteString serviceData_ = ByteString.EMPTY;
  /**
   * @return The serviceData.
   */
  @Override
  public ByteString getServiceData() {
   return this.serviceData_;
  }
  /**
   * @param value The serviceData to set.
   * @return This builder for chaining.
   */
  public Builder setServiceData(final ByteString value) {
   if (value == null) {
    throw new NullPointerException();
   }
   // Stored without copying. The bit is set even for an empty value, but writeTo still skips it.
   this.serviceData_ = value;
   this.bitField0_ |= 0x00000040;
   onChanged();
   return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Builder clearServiceData() {
   this.bitField0_ = (this.bitField0_ & ~0x00000040);
   this.serviceData_ = getDefaultInstance().getServiceData();
   onChanged();
   return this;
  }

  private float distance_;
  /**
   * @return The distance.
   */
  @Override
  public float getDistance() {
   return this.distance_;
  }
  /**
   * @param value The distance to set.
   * @return This builder for chaining.
   */
  public Builder setDistance(final float value) {

   // Any float is accepted, including NaN and -0.0f, both of which are serialized.
   this.distance_ = value;
   this.bitField0_ |= 0x00000080;
   onChanged();
   return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Builder clearDistance() {
   this.bitField0_ = (this.bitField0_ & ~0x00000080);
   this.distance_ = 0F;
   onChanged();
   return this;
  }

  private int roleIntent_;
  /**
   * @return The roleIntent.
   */
  @Override
  public int getRoleIntent() {
   return this.roleIntent_;
  }
  /**
   * @param value The roleIntent to set.
   * @return This builder for chaining.
   */
  public Builder setRoleIntent(final int value) {

   // Marks bit 0x100, the highest bit used in bitField0_.
   this.roleIntent_ = value;
   this.bitField0_ |= 0x00000100;
   onChanged();
   return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Builder clearRoleIntent() {
   this.bitField0_ = (this.bitField0_ & ~0x00000100);
   this.roleIntent_ = 0;
   onChanged();
   return this;
  }
 }

 private static final DeviceInfo2 DEFAULT_INSTANCE;
 static {
  // Created once when the class loads. getDefaultInstance, newBuilder and the reference checks in
  // toBuilder and mergeFrom all rely on this single object.
  DEFAULT_INSTANCE = new DeviceInfo2();
 }

 private static final Parser<DeviceInfo2>
     PARSER = new AbstractParser<DeviceInfo2>() {
  @Override
  public DeviceInfo2 parsePartialFrom(
      final com.google.protobuf.CodedInputStream input,
      final com.google.protobuf.ExtensionRegistryLite extensionRegistry
  )
      throws InvalidProtocolBufferException {
   final Builder builder = newBuilder();
   try {
    builder.mergeFrom(input, extensionRegistry);
   } catch (final InvalidProtocolBufferException e) {
    // Attaches the fields decoded before the failure, so callers can inspect a partial message
    // from the exception.
    throw e.setUnfinishedMessage(builder.buildPartial());
   } catch (final com.google.protobuf.UninitializedMessageException e) {
    // Reported as an InvalidProtocolBufferException, so callers handle one exception type.
    throw e.asInvalidProtocolBufferException()
        .setUnfinishedMessage(builder.buildPartial());
   } catch (final IOException e) {
    // Other I/O failures are wrapped in the same way, with the partial message attached.
    throw new InvalidProtocolBufferException(e)
        .setUnfinishedMessage(builder.buildPartial());
   }
   // buildPartial skips the initialization check, which build would only repeat here.
   return builder.buildPartial();
  }
 };

 @Override
 public Parser<DeviceInfo2> getParserForType() {
  // Lets generic protobuf code parse this type without naming the class.
  return PARSER;
 }

 @Override
 public DeviceInfo2 getDefaultInstanceForType() {
  return DEFAULT_INSTANCE;
 }
}
