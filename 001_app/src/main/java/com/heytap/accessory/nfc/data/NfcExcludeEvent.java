/*
 * Defines a Protocol Buffers message that carries a package name, an NfcAction number, and local
 * and remote device id strings, together with its mutable Builder and one shared parser. Callers
 * either fill a Builder through its setters or parse bytes with the static parseFrom methods, and
 * both paths end in buildPartial. That method copies only the fields whose presence bits the
 * Builder has set into a new message, which is not changed afterwards. String fields hold either a
 * String or a UTF-8 ByteString and are converted lazily in whichever direction a getter asks for,
 * caching the result. Serialization skips fields equal to their defaults, and the message memoizes
 * its serialized size and hash code.
 */
package com.heytap.accessory.nfc.data;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Field values are written only by the private no-argument constructor for the default instance,
 * by the Builder in buildPartial0, and by the getters that swap a string field between its String
 * and ByteString forms.
 */
public final class NfcExcludeEvent extends GeneratedMessageV3 implements NfcExcludeEventOrBuilder {
  private static final long serialVersionUID = 0L;
  // Use NfcExcludeEvent.newBuilder() to construct.
  private NfcExcludeEvent(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Used only for DEFAULT_INSTANCE and newInstance. It sets every field to its empty value,
   * matching the field initializers, so an unset message reads as empty strings and action number
   * 0.
   */
  private NfcExcludeEvent() {
    packageName_ = "";
    nfcAction_ = 0;
    localDeviceId_ = "";
    remoteDeviceId_ = "";
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new NfcExcludeEvent();
  }

  public static final Descriptors.Descriptor
      getDescriptor() {
    return NfcDataProto.internal_static_NfcExcludeEvent_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return NfcDataProto.internal_static_NfcExcludeEvent_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            NfcExcludeEvent.class, NfcExcludeEvent.Builder.class);
  }

  public static final int PACKAGENAME_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString of UTF-8 bytes. It is volatile so that the form a getter
   * caches is visible to other threads reading the same message.
   */
  @SuppressWarnings("serial")
  private volatile Object packageName_ = "";
  /**
   * <code>string packageName = 1;</code>
   * @return The packageName.
   */
  @Override
  public String getPackageName() {
    // If the field still holds bytes, as it does after parsing, the getter decodes them as UTF-8
    // once and stores the String, so later calls return it directly. Both forms describe the same
    // text, so readers on other threads see a consistent value.
    Object ref = packageName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      packageName_ = s;
      return s;
    }
  }
  /**
   * <code>string packageName = 1;</code>
   * @return The bytes for packageName.
   */
  @Override
  public ByteString
      getPackageNameBytes() {
    // Mirrors getPackageName by encoding a String to UTF-8 once and caching the ByteString, so
    // alternating String and byte access can flip the stored form back and forth.
    Object ref = packageName_;
    if (ref instanceof String) {
      ByteString b =
          ByteString.copyFromUtf8(
              (String) ref);
      packageName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int NFCACTION_FIELD_NUMBER = 2;
  private int nfcAction_ = 0;
  /**
   * <code>NfcAction nfcAction = 2;</code>
   * @return The enum numeric value on the wire for nfcAction.
   */
  @Override public int getNfcActionValue() {
    return nfcAction_;
  }
  /**
   * <code>NfcAction nfcAction = 2;</code>
   * @return The nfcAction.
   */
  @Override public NfcAction getNfcAction() {
    // forNumber returns null for a number that has no constant, for example an action added by a
    // newer sender. That case maps to UNRECOGNIZED, while getNfcActionValue still returns the raw
    // number.
    NfcAction result = NfcAction.forNumber(nfcAction_);
    return result == null ? NfcAction.UNRECOGNIZED : result;
  }

  public static final int LOCALDEVICEID_FIELD_NUMBER = 3;
  @SuppressWarnings("serial")
  private volatile Object localDeviceId_ = "";
  /**
   * <pre>
   * 本地设备id
   * </pre>
   *
   * <code>string localDeviceId = 3;</code>
   * @return The localDeviceId.
   */
  @Override
  public String getLocalDeviceId() {
    // Uses the same decode-once caching as getPackageName.
    Object ref = localDeviceId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      localDeviceId_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * 本地设备id
   * </pre>
   *
   * <code>string localDeviceId = 3;</code>
   * @return The bytes for localDeviceId.
   */
  @Override
  public ByteString
      getLocalDeviceIdBytes() {
    // Uses the same encode-once caching as getPackageNameBytes.
    Object ref = localDeviceId_;
    if (ref instanceof String) {
      ByteString b =
          ByteString.copyFromUtf8(
              (String) ref);
      localDeviceId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int REMOTEDEVICEID_FIELD_NUMBER = 4;
  @SuppressWarnings("serial")
  private volatile Object remoteDeviceId_ = "";
  /**
   * <pre>
   * 远程设备id
   * </pre>
   *
   * <code>string remoteDeviceId = 4;</code>
   * @return The remoteDeviceId.
   */
  @Override
  public String getRemoteDeviceId() {
    // Uses the same decode-once caching as getPackageName.
    Object ref = remoteDeviceId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      remoteDeviceId_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * 远程设备id
   * </pre>
   *
   * <code>string remoteDeviceId = 4;</code>
   * @return The bytes for remoteDeviceId.
   */
  @Override
  public ByteString
      getRemoteDeviceIdBytes() {
    // Uses the same encode-once caching as getPackageNameBytes.
    Object ref = remoteDeviceId_;
    if (ref instanceof String) {
      ByteString b =
          ByteString.copyFromUtf8(
              (String) ref);
      remoteDeviceId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Tri-state cache: -1 means not yet checked, 0 means false and 1 means true. There are no
   * required fields, so the first call stores 1 and every call returns true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Each string is written only when non-empty, and the enum only when it differs from
    // SCREEN_CAST's number. A message with every field at its default therefore serializes to just
    // its unknown fields.
    if (!GeneratedMessageV3.isStringEmpty(packageName_)) {
      GeneratedMessageV3.writeString(output, 1, packageName_);
    }
    if (nfcAction_
        != NfcAction.SCREEN_CAST.getNumber()) {
      output.writeEnum(2, nfcAction_);
    }
    if (!GeneratedMessageV3.isStringEmpty(localDeviceId_)) {
      GeneratedMessageV3.writeString(output, 3, localDeviceId_);
    }
    if (!GeneratedMessageV3.isStringEmpty(remoteDeviceId_)) {
      GeneratedMessageV3.writeString(output, 4, remoteDeviceId_);
    }
    // Unknown fields kept from parsing are written last, so data under other field numbers
    // survives a parse and reserialize round trip.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize stays -1 until the first call, and the message does not change afterwards, so
    // the cached total stays correct. Each branch below must use the same skip condition as
    // writeTo, or the size would disagree with the bytes written.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!GeneratedMessageV3.isStringEmpty(packageName_)) {
      // Example: packageName "ab" costs 1 tag byte, 1 length byte and 2 data bytes, so
      // computeStringSize adds 4.
      size += GeneratedMessageV3.computeStringSize(1, packageName_);
    }
    if (nfcAction_
        != NfcAction.SCREEN_CAST.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(2, nfcAction_);
    }
    if (!GeneratedMessageV3.isStringEmpty(localDeviceId_)) {
      size += GeneratedMessageV3.computeStringSize(3, localDeviceId_);
    }
    if (!GeneratedMessageV3.isStringEmpty(remoteDeviceId_)) {
      size += GeneratedMessageV3.computeStringSize(4, remoteDeviceId_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // Any other message type is handed to the inherited comparison.
    if (!(obj instanceof NfcExcludeEvent)) {
      return super.equals(obj);
    }
    NfcExcludeEvent other = (NfcExcludeEvent) obj;

    // Strings are compared through their getters, so a String on one side still matches an equal
    // ByteString on the other. The enum is compared by raw number, so two different unrecognized
    // values are unequal.
    if (!getPackageName()
        .equals(other.getPackageName())) return false;
    if (nfcAction_ != other.nfcAction_) return false;
    if (!getLocalDeviceId()
        .equals(other.getLocalDeviceId())) return false;
    if (!getRemoteDeviceId()
        .equals(other.getRemoteDeviceId())) return false;
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 doubles as the not-yet-computed marker, so a message whose hash really is 0 recomputes it
    // on every call, getting the same result each time.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Mixes in the descriptor, then each field number followed by its value, then the unknown
    // fields. Messages that equals treats as equal feed the same values here, which keeps hashCode
    // consistent with equals.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + PACKAGENAME_FIELD_NUMBER;
    hash = (53 * hash) + getPackageName().hashCode();
    hash = (37 * hash) + NFCACTION_FIELD_NUMBER;
    hash = (53 * hash) + nfcAction_;
    hash = (37 * hash) + LOCALDEVICEID_FIELD_NUMBER;
    hash = (53 * hash) + getLocalDeviceId().hashCode();
    hash = (37 * hash) + REMOTEDEVICEID_FIELD_NUMBER;
    hash = (53 * hash) + getRemoteDeviceId().hashCode();
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * The byte array, ByteString and ByteBuffer overloads delegate to PARSER and throw
   * InvalidProtocolBufferException on malformed or truncated input.
   */
  public static NfcExcludeEvent parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static NfcExcludeEvent parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static NfcExcludeEvent parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static NfcExcludeEvent parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static NfcExcludeEvent parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static NfcExcludeEvent parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The stream overloads go through parseWithIOException, so an I/O failure in the stream reaches
   * the caller as an IOException rather than being wrapped as a parse error.
   */
  public static NfcExcludeEvent parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static NfcExcludeEvent parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Reads a varint length prefix and then exactly that many bytes, so several messages can be read
   * one after another from one stream.
   */
  public static NfcExcludeEvent parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static NfcExcludeEvent parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static NfcExcludeEvent parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static NfcExcludeEvent parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Builders start from DEFAULT_INSTANCE, so every field begins empty with no presence bits set.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Copies only the prototype's non-empty strings and its nonzero action number, following the
   * rules in mergeFrom(NfcExcludeEvent).
   */
  public static Builder newBuilder(NfcExcludeEvent prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so a plain new Builder is returned without running
    // mergeFrom.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // A builder created with a parent reports its changes upward through onChanged. This is used
    // when this message is edited inside another builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      NfcExcludeEventOrBuilder {
    /**
     * Presence bits for the fields this builder has set: 0x1 packageName, 0x2 nfcAction, 0x4
     * localDeviceId and 0x8 remoteDeviceId. buildPartial0 copies a field only when its bit is on,
     * so every setter and parse case must set the matching bit.
     */
    private int bitField0_;

    public static final Descriptors.Descriptor
        getDescriptor() {
      return NfcDataProto.internal_static_NfcExcludeEvent_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return NfcDataProto.internal_static_NfcExcludeEvent_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              NfcExcludeEvent.class, NfcExcludeEvent.Builder.class);
    }

    // Construct using com.heytap.accessory.nfc.data.NfcExcludeEvent.newBuilder()
    private Builder() {

    }

    private Builder(
        BuilderParent parent) {
      super(parent);

    }
    @Override
    public Builder clear() {
      super.clear();
      // Clearing the bits as well as the values means a following buildPartial copies nothing and
      // yields a message equal to the default.
      bitField0_ = 0;
      packageName_ = "";
      nfcAction_ = 0;
      localDeviceId_ = "";
      remoteDeviceId_ = "";
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return NfcDataProto.internal_static_NfcExcludeEvent_descriptor;
    }

    @Override
    public NfcExcludeEvent getDefaultInstanceForType() {
      return NfcExcludeEvent.getDefaultInstance();
    }

    @Override
    public NfcExcludeEvent build() {
      // This is buildPartial plus the initialization check. isInitialized always returns true for
      // this type, so the exception is never thrown.
      NfcExcludeEvent result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public NfcExcludeEvent buildPartial() {
      // The message constructor copies no fields, so each field starts from its initializer. When
      // bitField0_ is 0 the copy step is skipped and the result equals the default instance.
      NfcExcludeEvent result = new NfcExcludeEvent(this);
      if (bitField0_ != 0) { buildPartial0(result); }
      onBuilt();
      return result;
    }

    private void buildPartial0(NfcExcludeEvent result) {
      // Reads the bits once into a local. For example, 0x5 copies packageName and localDeviceId
      // and leaves the action and the remote id at their defaults.
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.packageName_ = packageName_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.nfcAction_ = nfcAction_;
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        result.localDeviceId_ = localDeviceId_;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        result.remoteDeviceId_ = remoteDeviceId_;
      }
    }

    @Override
    public Builder mergeFrom(Message other) {
      // Other message types fall back to the reflective merge in the base class.
      if (other instanceof NfcExcludeEvent) {
        return mergeFrom((NfcExcludeEvent)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(NfcExcludeEvent other) {
      // Merging the default instance does nothing. Otherwise only non-empty strings and a nonzero
      // action number overwrite this builder's values, so merging can never reset a field to
      // empty; unknown fields are merged rather than replaced.
      if (other == NfcExcludeEvent.getDefaultInstance()) return this;
      if (!other.getPackageName().isEmpty()) {
        // The getter call just above has already left other's field holding a String, so that
        // immutable String object is shared here.
        packageName_ = other.packageName_;
        bitField0_ |= 0x00000001;
        onChanged();
      }
      if (other.nfcAction_ != 0) {
        // Going through setNfcActionValue sets presence bit 0x2 and keeps the raw number even when
        // it has no NfcAction constant.
        setNfcActionValue(other.getNfcActionValue());
      }
      if (!other.getLocalDeviceId().isEmpty()) {
        localDeviceId_ = other.localDeviceId_;
        bitField0_ |= 0x00000004;
        onChanged();
      }
      if (!other.getRemoteDeviceId().isEmpty()) {
        remoteDeviceId_ = other.remoteDeviceId_;
        bitField0_ |= 0x00000008;
        onChanged();
      }
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // The registry is not consulted for this message's own fields, but it must be non-null and
      // is passed on for unknown fields.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at the end of input, which ends the loop. Each tag is the field
          // number shifted left by 3 plus the wire type: 10 = 1<<3|2 (length-delimited
          // packageName), 16 = 2<<3|0 (varint nfcAction), and 26 and 34 are fields 3 and 4.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 10: {
              // readStringRequireUtf8 rejects invalid UTF-8 with InvalidProtocolBufferException. A
              // repeated field number overwrites the earlier value, so the last occurrence wins.
              packageName_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000001;
              break;
            } // case 10
            case 16: {
              // readEnum returns the raw number without checking it against NfcAction, so
              // unrecognized actions are stored as they are.
              nfcAction_ = input.readEnum();
              bitField0_ |= 0x00000002;
              break;
            } // case 16
            case 26: {
              localDeviceId_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000004;
              break;
            } // case 26
            case 34: {
              remoteDeviceId_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000008;
              break;
            } // case 34
            default: {
              // Any other tag is stored as an unknown field. parseUnknownField returns false on an
              // end-group tag, which stops the loop as the end of this message.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true;
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (InvalidProtocolBufferException e) {
        // unwrapIOException rethrows the underlying IOException when the parse error wraps one,
        // and otherwise rethrows the parse error itself.
        throw e.unwrapIOException();
      } finally {
        // Runs even on failure, so a parent builder is notified of any fields read before the
        // error.
        onChanged();
      } // finally
      return this;
    }

    /**
     * Builder copy of the field, with the same String and ByteString caching as the message;
     * unlike the message field, it is not volatile.
     */
    private Object packageName_ = "";
    /**
     * <code>string packageName = 1;</code>
     * @return The packageName.
     */
    public String getPackageName() {
      Object ref = packageName_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        packageName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string packageName = 1;</code>
     * @return The bytes for packageName.
     */
    public ByteString
        getPackageNameBytes() {
      Object ref = packageName_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        packageName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string packageName = 1;</code>
     * @param value The packageName to set.
     * @return This builder for chaining.
     */
    public Builder setPackageName(
        String value) {
      // Null is rejected up front. An empty string is accepted and sets the presence bit, but
      // writeTo on the built message still omits it.
      if (value == null) { throw new NullPointerException(); }
      packageName_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>string packageName = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearPackageName() {
      // Restores the default instance's value, the empty string, and clears bit 0x1 so
      // buildPartial leaves the field at its initializer.
      packageName_ = getDefaultInstance().getPackageName();
      bitField0_ = (bitField0_ & ~0x00000001);
      onChanged();
      return this;
    }
    /**
     * <code>string packageName = 1;</code>
     * @param value The bytes for packageName to set.
     * @return This builder for chaining.
     */
    public Builder setPackageNameBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Rejects bytes that are not valid UTF-8 before storing them, so the stored ByteString
      // always decodes as text.
      checkByteStringIsUtf8(value);
      packageName_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }

    private int nfcAction_ = 0;
    /**
     * <code>NfcAction nfcAction = 2;</code>
     * @return The enum numeric value on the wire for nfcAction.
     */
    @Override public int getNfcActionValue() {
      return nfcAction_;
    }
    /**
     * <code>NfcAction nfcAction = 2;</code>
     * @param value The enum numeric value on the wire for nfcAction to set.
     * @return This builder for chaining.
     */
    public Builder setNfcActionValue(int value) {
      // No range check is made: any int is stored, and getNfcAction reports numbers without a
      // constant as UNRECOGNIZED.
      nfcAction_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <code>NfcAction nfcAction = 2;</code>
     * @return The nfcAction.
     */
    @Override
    public NfcAction getNfcAction() {
      NfcAction result = NfcAction.forNumber(nfcAction_);
      return result == null ? NfcAction.UNRECOGNIZED : result;
    }
    /**
     * <code>NfcAction nfcAction = 2;</code>
     * @param value The nfcAction to set.
     * @return This builder for chaining.
     */
    public Builder setNfcAction(NfcAction value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000002;
      nfcAction_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>NfcAction nfcAction = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearNfcAction() {
      // Resets the raw number to 0, the same value that mergeFrom treats as absent.
      bitField0_ = (bitField0_ & ~0x00000002);
      nfcAction_ = 0;
      onChanged();
      return this;
    }

    private Object localDeviceId_ = "";
    /**
     * <pre>
     * 本地设备id
     * </pre>
     *
     * <code>string localDeviceId = 3;</code>
     * @return The localDeviceId.
     */
    public String getLocalDeviceId() {
      // Decodes stored bytes once and caches the String, as getPackageName does.
      Object ref = localDeviceId_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        localDeviceId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 本地设备id
     * </pre>
     *
     * <code>string localDeviceId = 3;</code>
     * @return The bytes for localDeviceId.
     */
    public ByteString
        getLocalDeviceIdBytes() {
      Object ref = localDeviceId_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        localDeviceId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * 本地设备id
     * </pre>
     *
     * <code>string localDeviceId = 3;</code>
     * @param value The localDeviceId to set.
     * @return This builder for chaining.
     */
    public Builder setLocalDeviceId(
        String value) {
      // Null is rejected, while an empty id is stored and flagged but not written by writeTo.
      if (value == null) { throw new NullPointerException(); }
      localDeviceId_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 本地设备id
     * </pre>
     *
     * <code>string localDeviceId = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearLocalDeviceId() {
      // Restores the empty default and clears bit 0x4.
      localDeviceId_ = getDefaultInstance().getLocalDeviceId();
      bitField0_ = (bitField0_ & ~0x00000004);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 本地设备id
     * </pre>
     *
     * <code>string localDeviceId = 3;</code>
     * @param value The bytes for localDeviceId to set.
     * @return This builder for chaining.
     */
    public Builder setLocalDeviceIdBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Enforces the same UTF-8 rule as setPackageNameBytes before storing.
      checkByteStringIsUtf8(value);
      localDeviceId_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }

    private Object remoteDeviceId_ = "";
    /**
     * <pre>
     * 远程设备id
     * </pre>
     *
     * <code>string remoteDeviceId = 4;</code>
     * @return The remoteDeviceId.
     */
    public String getRemoteDeviceId() {
      // Decodes stored bytes once and caches the String, as getPackageName does.
      Object ref = remoteDeviceId_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        remoteDeviceId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 远程设备id
     * </pre>
     *
     * <code>string remoteDeviceId = 4;</code>
     * @return The bytes for remoteDeviceId.
     */
    public ByteString
        getRemoteDeviceIdBytes() {
      Object ref = remoteDeviceId_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        remoteDeviceId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * 远程设备id
     * </pre>
     *
     * <code>string remoteDeviceId = 4;</code>
     * @param value The remoteDeviceId to set.
     * @return This builder for chaining.
     */
    public Builder setRemoteDeviceId(
        String value) {
      // Null is rejected, while an empty id is stored and flagged but not written by writeTo.
      if (value == null) { throw new NullPointerException(); }
      remoteDeviceId_ = value;
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 远程设备id
     * </pre>
     *
     * <code>string remoteDeviceId = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearRemoteDeviceId() {
      // Restores the empty default and clears bit 0x8.
      remoteDeviceId_ = getDefaultInstance().getRemoteDeviceId();
      bitField0_ = (bitField0_ & ~0x00000008);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 远程设备id
     * </pre>
     *
     * <code>string remoteDeviceId = 4;</code>
     * @param value The bytes for remoteDeviceId to set.
     * @return This builder for chaining.
     */
    public Builder setRemoteDeviceIdBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Enforces the same UTF-8 rule as setPackageNameBytes before storing.
      checkByteStringIsUtf8(value);
      remoteDeviceId_ = value;
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }
    /**
     * Delegates to the base class; the override narrows the return type to Builder for chaining.
     */
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }
  }

  /**
   * Shared empty message created once in the static initializer. newBuilder, toBuilder, mergeFrom
   * and the clear methods rely on it holding empty strings and action number 0.
   */
  private static final NfcExcludeEvent DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new NfcExcludeEvent();
  }

  public static NfcExcludeEvent getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<NfcExcludeEvent>
      PARSER = new AbstractParser<NfcExcludeEvent>() {
    @Override
    public NfcExcludeEvent parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Parsing fills a fresh builder and returns buildPartial, so no initialization check is
      // made.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On any failure the exception carries the fields read so far as an unfinished message.
        // Uninitialized and other I/O errors are converted to InvalidProtocolBufferException to
        // fit this method's throws clause.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      return builder.buildPartial();
    }
  };

  /**
   * Returns the same single parser instance that every parseFrom overload uses.
   */
  public static Parser<NfcExcludeEvent> parser() {
    return PARSER;
  }

  @Override
  public Parser<NfcExcludeEvent> getParserForType() {
    return PARSER;
  }

  @Override
  public NfcExcludeEvent getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
