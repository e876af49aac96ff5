/*
 * Defines DeviceConfig, a Protocol Buffers message with ten numbered fields (int32 values, a
 * string, booleans, two optional nested messages of types PackageNfcInfo and DeviceAccount, and a
 * repeated NfcTransferRequest list), plus its mutable Builder. Bytes come in through PARSER, which
 * drives Builder.mergeFrom(CodedInputStream) tag by tag; buildPartial then copies the collected
 * values into a new message. Output goes the other way, through getSerializedSize and writeTo. The
 * Builder's bitField0_ records which fields were set and whether it owns its list, and
 * buildPartial0 turns the nested-message bits into the message's own presence bits. A nested field
 * lives in its plain member until a field builder is created for it, and from then on the field
 * builder holds the value.
 */
package app.device2;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * After buildPartial returns, an instance changes only through lazy caches: the String or
 * ByteString form of btMacAddress_, memoizedSize, memoizedHashCode and memoizedIsInitialized.
 */
public final class DeviceConfig extends GeneratedMessageV3 implements NfcApduDataOrBuilder {

  /**
   * <code>int32 deviceType = 1;</code>
   */
  public static final int DEVICETYPE_FIELD_NUMBER = 1;
  /**
   * <code>int32 connectType = 2;</code>
   */
  public static final int CONNECTTYPE_FIELD_NUMBER = 2;
  /**
   * <code>string btMacAddress = 3;</code>
   */
  public static final int BTMACADDRESS_FIELD_NUMBER = 3;
  /**
   * <code>bool btEnabled = 4;</code>
   */
  public static final int BTENABLED_FIELD_NUMBER = 4;
  /**
   * <code>bool wifiEnabled = 5;</code>
   */
  public static final int WIFIENABLED_FIELD_NUMBER = 5;
  /**
   * Field number of the nested nfcEvent message; with wire type 2 (length-delimited) the wire tag
   * is 6 << 3 | 2 = 50, the case mergeFrom reads it under.
   */
  public static final int NFCEVENT_FIELD_NUMBER = 6;
  /**
   * <code>bool d2DEnabled = 7;</code>
   */
  public static final int D2DENABLED_FIELD_NUMBER = 7;
  /**
   * Field number of the repeated nfcExcludeEvent list; each element carries tag 8 << 3 | 2 = 66 on
   * the wire.
   */
  public static final int NFCEXCLUDEEVENT_FIELD_NUMBER = 8;
  /**
   * <code>int32 version = 9;</code>
   */
  public static final int VERSION_FIELD_NUMBER = 9;
  /**
   * Field number of the nested serviceParams message; its wire tag is 10 << 3 | 2 = 82.
   */
  public static final int SERVICEPARAMS_FIELD_NUMBER = 10;
  private static final long serialVersionUID = 0L;
  /**
   * Holds every field at its default; getDefaultInstance returns it, and toBuilder and
   * Builder.mergeFrom compare against it by identity as a shortcut.
   */
  private static final DeviceConfig DEFAULT_INSTANCE;
  /**
   * A single parser shared by every parseFrom overload and by getParserForType.
   */
  private static final Parser<DeviceConfig> PARSER;

  static {
    // DEFAULT_INSTANCE is assigned before PARSER because parsePartialFrom calls newBuilder, which
    // goes through DEFAULT_INSTANCE.toBuilder.
    DEFAULT_INSTANCE = new DeviceConfig();
    PARSER = new AbstractParser<DeviceConfig>() {
      @Override
      public DeviceConfig parsePartialFrom(CodedInputStream input,
                                           ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        // Every parse gets a fresh builder, so no state carries over between calls.
        DeviceConfig.Builder builder = DeviceConfig.newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // On malformed input the fields read so far are attached to the exception, so a caller
          // can still get them through getUnfinishedMessage.
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (UninitializedMessageException e) {
          // Converted so that callers only see InvalidProtocolBufferException, again carrying the
          // partial message.
          throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
        } catch (IOException e) {
          // Any other I/O failure is wrapped the same way, so parsePartialFrom throws only one
          // exception type.
          throw new InvalidProtocolBufferException(e)
              .setUnfinishedMessage(builder.buildPartial());
        }
        // buildPartial skips the initialization check; DeviceConfig.isInitialized always answers
        // true, so nothing is lost by skipping it.
        return builder.buildPartial();
      }
    };
  }

  /**
   * Message presence bits: 0x1 means nfcEvent was set and 0x2 means serviceParams was set. Only
   * buildPartial0 fills them. Scalar fields have no bit, so a scalar at its default reads the same
   * as one never set.
   */
  private int bitField0_;
  /**
   * <code>int32 deviceType = 1;</code>
   */
  private int deviceType_ = 0;
  /**
   * <code>int32 connectType = 2;</code>
   */
  private int connectType_ = 0;
  /**
   * <code>string btMacAddress = 3;</code>
   */
  @SuppressWarnings("serial")
  private volatile Object btMacAddress_ = "";
  /**
   * <code>bool btEnabled = 4;</code>
   */
  private boolean btEnabled_ = false;
  /**
   * <code>bool wifiEnabled = 5;</code>
   */
  private boolean wifiEnabled_ = false;
  /**
   * Null when absent; getNfcEvent and getNfcEventOrBuilder then return PackageNfcInfo's default
   * instance instead of null.
   */
  private PackageNfcInfo nfcEvent_;
  /**
   * <code>bool d2DEnabled = 7;</code>
   */
  private boolean d2DEnabled_ = false;
  /**
   * Filled by buildPartialRepeatedFields or set to an empty list by the private constructor;
   * writeTo, getSerializedSize, equals and hashCode all walk it in stored order.
   */
  @SuppressWarnings("serial")
  private List<NfcTransferRequest> nfcExcludeEvent_;
  /**
   * <code>int32 version = 9;</code>
   */
  private int version_ = 0;
  /**
   * Null when absent; the getters below then return DeviceAccount's default instance.
   */
  private DeviceAccount serviceParams_;
  /**
   * Cache for isInitialized: -1 means not yet computed, 1 means true, 0 means false.
   */
  private byte memoizedIsInitialized = -1;

  // Use DeviceConfig.newBuilder() to construct.
  private DeviceConfig(GeneratedMessageV3.Builder<?> builder) {
    // The base constructor takes the builder's unknown fields; buildPartial assigns the known
    // fields afterwards.
    super(builder);
  }

  /**
   * Used for DEFAULT_INSTANCE and newInstance; the scalar fields keep their declared defaults of 0
   * and false.
   */
  private DeviceConfig() {
    btMacAddress_ = "";
    nfcExcludeEvent_ = Collections.emptyList();
  }

  public static DeviceConfig getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static final Descriptors.Descriptor getDescriptor() {
    // The same descriptor the Builder returns; hashCode also mixes in its hash.
    return NfcCompatProto.nfcApduDataDescriptor;
  }

  public static Parser<DeviceConfig> parser() {
    return PARSER;
  }

  public static DeviceConfig parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException {
    // The parseFrom overloads throw InvalidProtocolBufferException on malformed bytes, and any
    // field missing from the input keeps its default.
    return PARSER.parseFrom(data);
  }

  public static DeviceConfig parseFrom(ByteBuffer data,
                                       ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static DeviceConfig parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static DeviceConfig parseFrom(ByteString data,
                                       ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static DeviceConfig parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static DeviceConfig parseFrom(byte[] data,
                                       ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static DeviceConfig parseFrom(InputStream input) throws IOException {
    // parseWithIOException passes the underlying IOException out rather than wrapping it, which is
    // why these overloads declare IOException.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }

  public static DeviceConfig parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static DeviceConfig parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix first and then exactly that many bytes, so several messages can
    // sit one after another in one stream.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static DeviceConfig parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }

  public static DeviceConfig parseFrom(CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }

  public static DeviceConfig parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // Because the receiver is DEFAULT_INSTANCE, toBuilder returns a bare Builder without any
    // merge.
    return DEFAULT_INSTANCE.toBuilder();
  }

  public static Builder newBuilder(DeviceConfig prototype) {
    // Only fields of the prototype that are non-default, or present for nested messages, are
    // copied; see Builder.mergeFrom(DeviceConfig).
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * <code>int32 deviceType = 1;</code>
   */
  @Override
  public int getDeviceType() {
    return deviceType_;
  }

  /**
   * <code>int32 connectType = 2;</code>
   */
  @Override
  public int getConnectType() {
    return connectType_;
  }

  /**
   * <code>string btMacAddress = 3;</code>
   */
  @Override
  public String getBtMacAddress() {
    // After parsing, the field holds the ByteString read from the wire. The first String request
    // decodes it as UTF-8 and caches the String in place of the bytes, so later calls skip
    // decoding. Both forms carry the same text, so two threads racing here at worst decode twice.
    Object ref = btMacAddress_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs =
          (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      btMacAddress_ = s;
      return s;
    }
  }

  /**
   * <code>string btMacAddress = 3;</code>
   */
  @Override
  public com.google.protobuf.ByteString
      getBtMacAddressBytes() {
    // The reverse cache: a String value is encoded to UTF-8 once and the ByteString replaces it,
    // so writeTo and later byte requests reuse it.
    Object ref = btMacAddress_;
    if (ref instanceof String) {
      com.google.protobuf.ByteString b =
          com.google.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      btMacAddress_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  /**
   * <code>bool btEnabled = 4;</code>
   */
  @Override
  public boolean getBtEnabled() {
    return btEnabled_;
  }

  /**
   * <code>bool wifiEnabled = 5;</code>
   */
  @Override
  public boolean getWifiEnabled() {
    return wifiEnabled_;
  }

  @Override
  public boolean hasNfcEvent() {
    // The message uses bit 0x1 for this field, while the Builder tracks the same field with bit
    // 0x20; buildPartial0 maps one to the other.
    return ((bitField0_ & 0x00000001) != 0);
  }

  @Override
  public PackageNfcInfo getNfcEvent() {
    // Never returns null, so callers must use hasNfcEvent to tell an absent field from one set to
    // the default instance.
    return nfcEvent_ == null ? PackageNfcInfo.getDefaultInstance() : nfcEvent_;
  }

  @Override
  public PackageNfcInfoOrBuilder getNfcEventOrBuilder() {
    return nfcEvent_ == null ? PackageNfcInfo.getDefaultInstance() : nfcEvent_;
  }

  /**
   * <code>bool d2DEnabled = 7;</code>
   */
  @Override
  public boolean getD2DEnabled() {
    return d2DEnabled_;
  }

  @Override
  public List<NfcTransferRequest> getNfcExcludeEventList() {
    // Returns the held list itself, without copying it or wrapping it again.
    return nfcExcludeEvent_;
  }

  @Override
  public List<? extends NfcTransferRequestOrBuilder>
      getNfcExcludeEventOrBuilderList() {
    return nfcExcludeEvent_;
  }

  @Override
  public int getNfcExcludeEventCount() {
    return nfcExcludeEvent_.size();
  }

  @Override
  public NfcTransferRequest getNfcExcludeEvent(int index) {
    // Throws IndexOutOfBoundsException for an index outside 0 to count minus 1.
    return nfcExcludeEvent_.get(index);
  }

  @Override
  public NfcTransferRequestOrBuilder getNfcExcludeEventOrBuilder(
      int index) {
    return nfcExcludeEvent_.get(index);
  }

  /**
   * <code>int32 version = 9;</code>
   */
  @Override
  public int getVersion() {
    return version_;
  }

  @Override
  public boolean hasServiceParams() {
    // Message bit 0x2; the Builder tracks this field with bit 0x200.
    return ((bitField0_ & 0x00000002) != 0);
  }

  @Override
  public DeviceAccount getServiceParams() {
    return serviceParams_ == null ? DeviceAccount.getDefaultInstance() : serviceParams_;
  }

  @Override
  public DeviceAccountOrBuilder getServiceParamsOrBuilder() {
    return serviceParams_ == null ? DeviceAccount.getDefaultInstance() : serviceParams_;
  }

  @Override
  public final boolean isInitialized() {
    // Nothing is checked before 1 is stored, so every call returns true; the cache only skips the
    // branch tests on later calls.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
      throws IOException {
    // Fields are written in ascending field-number order, and scalars equal to their default are
    // left out. For example, deviceType 3 writes the two bytes 0x08 0x03, while deviceType 0
    // writes nothing and still parses back as 0.
    if (deviceType_ != 0) {
      output.writeInt32(1, deviceType_);
    }
    if (connectType_ != 0) {
      output.writeInt32(2, connectType_);
    }
    // isStringEmpty accepts both the String and the ByteString form of the field, so no conversion
    // is forced here.
    if (!GeneratedMessageV3.isStringEmpty(btMacAddress_)) {
      GeneratedMessageV3.writeString(output, 3, btMacAddress_);
    }
    if (btEnabled_) {
      output.writeBool(4, btEnabled_);
    }
    if (wifiEnabled_) {
      output.writeBool(5, wifiEnabled_);
    }
    // Tested by presence bit rather than by content, so a nested message set to its default is
    // still written, as tag 50 followed by length 0.
    if (((bitField0_ & 0x00000001) != 0)) {
      output.writeMessage(6, getNfcEvent());
    }
    if (d2DEnabled_) {
      output.writeBool(7, d2DEnabled_);
    }
    // Each element gets its own tag-8 entry, and the list order is kept on the wire.
    for (int i = 0; i < nfcExcludeEvent_.size(); i++) {
      output.writeMessage(8, nfcExcludeEvent_.get(i));
    }
    if (version_ != 0) {
      output.writeInt32(9, version_);
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      output.writeMessage(10, getServiceParams());
    }
    // Unknown fields kept from parsing are appended last, so data this class does not recognise
    // survives a parse-and-write round trip.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means the size has not been computed yet. The instance does not change once built, so the
    // cached size stays valid. Every condition here must match writeTo, or the length prefixes
    // written by enclosing messages would be wrong.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (deviceType_ != 0) {
      // Tag byte plus varint. For example, deviceType 300 costs 1 + 2 = 3 bytes, and any negative
      // int32 is sign-extended to 10 varint bytes, costing 11.
      size += CodedOutputStream
          .computeInt32Size(1, deviceType_);
    }
    if (connectType_ != 0) {
      size += CodedOutputStream
          .computeInt32Size(2, connectType_);
    }
    if (!GeneratedMessageV3.isStringEmpty(btMacAddress_)) {
      size += GeneratedMessageV3.computeStringSize(3, btMacAddress_);
    }
    if (btEnabled_) {
      size += CodedOutputStream
          .computeBoolSize(4, btEnabled_);
    }
    if (wifiEnabled_) {
      size += CodedOutputStream
          .computeBoolSize(5, wifiEnabled_);
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      // Counts the tag, the length prefix and the nested message's own serialized size.
      size += CodedOutputStream
          .computeMessageSize(6, getNfcEvent());
    }
    if (d2DEnabled_) {
      size += CodedOutputStream
          .computeBoolSize(7, d2DEnabled_);
    }
    for (int i = 0; i < nfcExcludeEvent_.size(); i++) {
      size += CodedOutputStream
          .computeMessageSize(8, nfcExcludeEvent_.get(i));
    }
    if (version_ != 0) {
      size += CodedOutputStream
          .computeInt32Size(9, version_);
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      size += CodedOutputStream
          .computeMessageSize(10, getServiceParams());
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
    if (!(obj instanceof DeviceConfig)) {
      // Objects of other types are left to the base class's equality.
      return super.equals(obj);
    }
    DeviceConfig other = (DeviceConfig) obj;

    if (getDeviceType()
        != other.getDeviceType()) return false;
    if (getConnectType()
        != other.getConnectType()) return false;
    // Compares the decoded Strings, so a message holding the String form equals one holding the
    // ByteString form of the same text.
    if (!getBtMacAddress()
        .equals(other.getBtMacAddress())) return false;
    if (getBtEnabled()
        != other.getBtEnabled()) return false;
    if (getWifiEnabled()
        != other.getWifiEnabled()) return false;
    // Presence is compared first, so an absent nfcEvent is not equal to one explicitly set to the
    // default instance.
    if (hasNfcEvent() != other.hasNfcEvent()) return false;
    if (hasNfcEvent()) {
      if (!getNfcEvent()
          .equals(other.getNfcEvent())) return false;
    }
    if (getD2DEnabled()
        != other.getD2DEnabled()) return false;
    if (!getNfcExcludeEventList()
        .equals(other.getNfcExcludeEventList())) return false;
    if (getVersion()
        != other.getVersion()) return false;
    if (hasServiceParams() != other.hasServiceParams()) return false;
    if (hasServiceParams()) {
      if (!getServiceParams()
          .equals(other.getServiceParams())) return false;
    }
    // Two messages with equal known fields but different unrecognised data are unequal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 doubles as "not computed", so a hash that really comes out as 0 is recomputed on every
    // call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Each field mixes in its field number (times 37) and then its value (times 53). Nested
    // messages count only when present and the list only when non-empty, which keeps the hash
    // consistent with equals.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + DEVICETYPE_FIELD_NUMBER;
    hash = (53 * hash) + getDeviceType();
    hash = (37 * hash) + CONNECTTYPE_FIELD_NUMBER;
    hash = (53 * hash) + getConnectType();
    hash = (37 * hash) + BTMACADDRESS_FIELD_NUMBER;
    hash = (53 * hash) + getBtMacAddress().hashCode();
    hash = (37 * hash) + BTENABLED_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getBtEnabled());
    hash = (37 * hash) + WIFIENABLED_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getWifiEnabled());
    if (hasNfcEvent()) {
      hash = (37 * hash) + NFCEVENT_FIELD_NUMBER;
      hash = (53 * hash) + getNfcEvent().hashCode();
    }
    hash = (37 * hash) + D2DENABLED_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getD2DEnabled());
    if (getNfcExcludeEventCount() > 0) {
      hash = (37 * hash) + NFCEXCLUDEEVENT_FIELD_NUMBER;
      hash = (53 * hash) + getNfcExcludeEventList().hashCode();
    }
    hash = (37 * hash) + VERSION_FIELD_NUMBER;
    hash = (53 * hash) + getVersion();
    if (hasServiceParams()) {
      hash = (37 * hash) + SERVICEPARAMS_FIELD_NUMBER;
      hash = (53 * hash) + getServiceParams().hashCode();
    }
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  @Override
  public Builder newBuilderForType() {
    return newBuilder();
  }

  @Override
  public Builder toBuilder() {
    // The identity check avoids a pointless merge when starting from the all-default instance.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  public Builder newBuilderForType(
      BuilderParent parent) {
    // Used when this message is nested in another builder; the parent is notified of edits through
    // onChanged.
    Builder builder = new Builder(parent);
    return builder;
  }

  @Override
  public Object newInstance(
      UnusedPrivateParameter unused) {
    // The base class calls this to create empty instances reflectively; the parameter only marks
    // it as internal.
    return new DeviceConfig();
  }

  @Override
  public DeviceConfig getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public FieldAccessorTable
      internalGetFieldAccessorTable() {
    // The reflective accessors are bound on the first call and reused after that; both the message
    // class and the Builder class are needed to find the getters and setters.
    return NfcCompatProto.nfcApduDataAccessorTable
        .ensureFieldAccessorsInitialized(
            DeviceConfig.class, Builder.class);
  }

  @Override
  public Parser<DeviceConfig> getParserForType() {
    return PARSER;
  }

  /**
   * Collects field values and per-field set bits; build and buildPartial copy them into a new
   * DeviceConfig. The Builder stays usable afterwards, because buildPartial gives up ownership of
   * the list it hands over.
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      NfcApduDataOrBuilder {
    /**
     * Builder bits: 0x1 deviceType, 0x2 connectType, 0x4 btMacAddress, 0x8 btEnabled, 0x10
     * wifiEnabled, 0x20 nfcEvent, 0x40 d2DEnabled, 0x100 version, 0x200 serviceParams. Bit 0x80 is
     * not a presence bit; it means nfcExcludeEvent_ is a private mutable copy.
     */
    private int bitField0_;
    private int deviceType_;
    private int connectType_;
    private Object btMacAddress_ = "";
    private boolean btEnabled_;
    private boolean wifiEnabled_;
    /**
     * Holds the value until nfcEventBuilder_ is created, after which this member is null and the
     * field builder is the only source.
     */
    private PackageNfcInfo nfcEvent_;
    private SingleFieldBuilderV3<
        PackageNfcInfo, PackageNfcInfo.Builder, PackageNfcInfoOrBuilder> nfcEventBuilder_;
    private boolean d2DEnabled_;
    /**
     * Starts as the shared immutable empty list and is replaced by an ArrayList copy on the first
     * mutation; see ensureNfcExcludeEventIsMutable.
     */
    private List<NfcTransferRequest> nfcExcludeEvent_ =
        Collections.emptyList();
    private RepeatedFieldBuilderV3<
        NfcTransferRequest, NfcTransferRequest.Builder, NfcTransferRequestOrBuilder> nfcExcludeEventBuilder_;
    private int version_;
    private DeviceAccount serviceParams_;
    private SingleFieldBuilderV3<
        DeviceAccount, DeviceAccount.DeviceAccountBuilder, DeviceAccountOrBuilder> serviceParamsBuilder_;

    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
      return NfcCompatProto.nfcApduDataDescriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return NfcCompatProto.nfcApduDataAccessorTable
          .ensureFieldAccessorsInitialized(
              DeviceConfig.class, Builder.class);
    }

    private void maybeForceBuilderInitialization() {
      // When this static flag is on, all three nested field builders are created at once, moving
      // any current values into them.
      if (GeneratedMessageV3
              .alwaysUseFieldBuilders) {
        getNfcEventFieldBuilder();
        getNfcExcludeEventFieldBuilder();
        getServiceParamsFieldBuilder();
      }
    }

    @Override
    public Builder clear() {
      // The base clear also discards unknown fields.
      super.clear();
      bitField0_ = 0;
      deviceType_ = 0;
      connectType_ = 0;
      btMacAddress_ = "";
      btEnabled_ = false;
      wifiEnabled_ = false;
      nfcEvent_ = null;
      if (nfcEventBuilder_ != null) {
        // dispose detaches the field builder from this one, so edits to a nested builder a caller
        // still holds no longer notify this Builder.
        nfcEventBuilder_.dispose();
        nfcEventBuilder_ = null;
      }
      d2DEnabled_ = false;
      // Without a field builder the list is simply swapped for the empty list; with one, the field
      // builder is kept but emptied.
      if (nfcExcludeEventBuilder_ == null) {
        nfcExcludeEvent_ = Collections.emptyList();
      } else {
        nfcExcludeEvent_ = null;
        nfcExcludeEventBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000080);
      version_ = 0;
      serviceParams_ = null;
      if (serviceParamsBuilder_ != null) {
        serviceParamsBuilder_.dispose();
        serviceParamsBuilder_ = null;
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor
    getDescriptorForType() {
      return NfcCompatProto.nfcApduDataDescriptor;
    }

    @Override
    public DeviceConfig getDefaultInstanceForType() {
      return DeviceConfig.getDefaultInstance();
    }

    @Override
    public DeviceConfig build() {
      // DeviceConfig.isInitialized answers true every time, so build never throws here and gives
      // the same result as buildPartial.
      DeviceConfig result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public DeviceConfig buildPartial() {
      DeviceConfig result = new DeviceConfig(this);
      // The list is transferred unconditionally, because it has no presence bit in bitField0_.
      buildPartialRepeatedFields(result);
      // With no bits set, the copy step is skipped and the result keeps its declared defaults.
      if (bitField0_ != 0) { buildPartial0(result); }
      // Marks this builder clean, so a parent builder is notified again on the next change.
      onBuilt();
      return result;
    }

    private void buildPartialRepeatedFields(DeviceConfig result) {
      if (nfcExcludeEventBuilder_ == null) {
        if (((bitField0_ & 0x00000080) != 0)) {
          // The built message and this Builder now share the frozen list. Clearing bit 0x80 makes
          // the next add copy the list first instead of changing the built message.
          nfcExcludeEvent_ = Collections.unmodifiableList(nfcExcludeEvent_);
          bitField0_ = (bitField0_ & ~0x00000080);
        }
        result.nfcExcludeEvent_ = nfcExcludeEvent_;
      } else {
        result.nfcExcludeEvent_ = nfcExcludeEventBuilder_.build();
      }
    }

    private void buildPartial0(DeviceConfig result) {
      // Only fields whose builder bit is set are copied. For example, bitField0_ 0x21 (deviceType
      // and nfcEvent set) copies deviceType_, builds nfcEvent_, and leaves to_bitField0_ at 0x1.
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.deviceType_ = deviceType_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.connectType_ = connectType_;
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        result.btMacAddress_ = btMacAddress_;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        result.btEnabled_ = btEnabled_;
      }
      if (((from_bitField0_ & 0x00000010) != 0)) {
        result.wifiEnabled_ = wifiEnabled_;
      }
      if (((from_bitField0_ & 0x00000020) != 0)) {
        // If a field builder exists, its build() gives the current nested message; otherwise the
        // stored message is used as is.
        result.nfcEvent_ = nfcEventBuilder_ == null
            ? nfcEvent_ : nfcEventBuilder_.build();
        to_bitField0_ |= 0x00000001;
      }
      if (((from_bitField0_ & 0x00000040) != 0)) {
        result.d2DEnabled_ = d2DEnabled_;
      }
      if (((from_bitField0_ & 0x00000100) != 0)) {
        result.version_ = version_;
      }
      if (((from_bitField0_ & 0x00000200) != 0)) {
        result.serviceParams_ = serviceParamsBuilder_ == null
            ? serviceParams_ : serviceParamsBuilder_.build();
        to_bitField0_ |= 0x00000002;
      }
      // OR-ed into the result, whose presence bits start at 0.
      result.bitField0_ |= to_bitField0_;
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    @Override
    public Builder setField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(Message other) {
      // Messages of this exact type take the typed path below, which avoids the base class's
      // reflective merge.
      if (other instanceof DeviceConfig) {
        return mergeFrom((DeviceConfig)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(DeviceConfig other) {
      // Merging the default instance would change nothing, so it returns at once.
      if (other == DeviceConfig.getDefaultInstance()) return this;
      // Scalars are copied only when non-default, so a merge can never reset a field here to 0,
      // false or empty.
      if (other.getDeviceType() != 0) {
        setDeviceType(other.getDeviceType());
      }
      if (other.getConnectType() != 0) {
        setConnectType(other.getConnectType());
      }
      if (!other.getBtMacAddress().isEmpty()) {
        // Copies the raw String or ByteString object, so no UTF-8 conversion is forced, and sets
        // the bit directly.
        btMacAddress_ = other.btMacAddress_;
        bitField0_ |= 0x00000004;
        onChanged();
      }
      if (other.getBtEnabled() != false) {
        setBtEnabled(other.getBtEnabled());
      }
      if (other.getWifiEnabled() != false) {
        setWifiEnabled(other.getWifiEnabled());
      }
      if (other.hasNfcEvent()) {
        // The nested message is merged field by field into any existing value rather than
        // replacing it.
        mergeNfcEvent(other.getNfcEvent());
      }
      if (other.getD2DEnabled() != false) {
        setD2DEnabled(other.getD2DEnabled());
      }
      if (nfcExcludeEventBuilder_ == null) {
        if (!other.nfcExcludeEvent_.isEmpty()) {
          // If this list is empty, the other message's list is adopted by reference and the
          // ownership bit is cleared. A later add then copies it first, so the other message is
          // never altered.
          if (nfcExcludeEvent_.isEmpty()) {
            nfcExcludeEvent_ = other.nfcExcludeEvent_;
            bitField0_ = (bitField0_ & ~0x00000080);
          } else {
            ensureNfcExcludeEventIsMutable();
            nfcExcludeEvent_.addAll(other.nfcExcludeEvent_);
          }
          onChanged();
        }
      } else {
        if (!other.nfcExcludeEvent_.isEmpty()) {
          if (nfcExcludeEventBuilder_.isEmpty()) {
            // An empty field builder is dropped so the other list can be adopted by reference as
            // above, and is recreated only when alwaysUseFieldBuilders is on.
            nfcExcludeEventBuilder_.dispose();
            nfcExcludeEventBuilder_ = null;
            nfcExcludeEvent_ = other.nfcExcludeEvent_;
            bitField0_ = (bitField0_ & ~0x00000080);
            nfcExcludeEventBuilder_ =
                GeneratedMessageV3.alwaysUseFieldBuilders ?
                    getNfcExcludeEventFieldBuilder() : null;
          } else {
            // Otherwise the other message's elements are appended after the existing ones.
            nfcExcludeEventBuilder_.addAllMessages(other.nfcExcludeEvent_);
          }
        }
      }
      if (other.getVersion() != 0) {
        setVersion(other.getVersion());
      }
      if (other.hasServiceParams()) {
        mergeServiceParams(other.getServiceParams());
      }
      // Unknown fields from the other message are merged in as well, not dropped.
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
      // A registry is required even without extensions; callers with none pass
      // ExtensionRegistryLite.getEmptyRegistry().
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at the end of input, or at the limit of an enclosing
          // length-delimited message, which ends the loop.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // A tag is the field number shifted left by 3, OR-ed with the wire type: 8 is field 1
            // as a varint.
            case 8: {
              // If a scalar appears more than once in the input, the last value wins.
              deviceType_ = input.readInt32();
              bitField0_ |= 0x00000001;
              break;
            } // case 8
            case 16: {
              connectType_ = input.readInt32();
              bitField0_ |= 0x00000002;
              break;
            } // case 16
            // 26 is field 3 with wire type 2. readStringRequireUtf8 throws
            // InvalidProtocolBufferException on invalid UTF-8 instead of storing bad text.
            case 26: {
              btMacAddress_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000004;
              break;
            } // case 26
            case 32: {
              btEnabled_ = input.readBool();
              bitField0_ |= 0x00000008;
              break;
            } // case 32
            case 40: {
              wifiEnabled_ = input.readBool();
              bitField0_ |= 0x00000010;
              break;
            } // case 40
            // 50 is field 6. The bytes are read into the nested builder, so repeated occurrences
            // merge into one message rather than replace each other.
            case 50: {
              input.readMessage(
                  getNfcEventFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000020;
              break;
            } // case 50
            case 56: {
              d2DEnabled_ = input.readBool();
              bitField0_ |= 0x00000040;
              break;
            } // case 56
            // 66 is field 8. Each occurrence is parsed as a separate NfcTransferRequest and
            // appended in input order.
            case 66: {
              NfcTransferRequest m =
                  input.readMessage(
                      NfcTransferRequest.parser(),
                      extensionRegistry);
              if (nfcExcludeEventBuilder_ == null) {
                ensureNfcExcludeEventIsMutable();
                nfcExcludeEvent_.add(m);
              } else {
                nfcExcludeEventBuilder_.addMessage(m);
              }
              break;
            } // case 66
            case 72: {
              version_ = input.readInt32();
              bitField0_ |= 0x00000100;
              break;
            } // case 72
            case 82: {
              input.readMessage(
                  getServiceParamsFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000200;
              break;
            } // case 82
            // Unrecognised tags are kept in the unknown-field set; a false return means an
            // end-group tag was read, which stops the loop.
            default: {
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (InvalidProtocolBufferException e) {
        // If the exception wraps an IOException, that original IOException is thrown instead.
        throw e.unwrapIOException();
      } finally {
        // Runs on failure as well, so a parent builder is notified even when parsing stops
        // partway.
        onChanged();
      } // finally
      return this;
    }

    /**
     * <code>int32 deviceType = 1;</code>
     * @return The deviceType.
     */
    @Override
    public int getDeviceType() {
      return deviceType_;
    }
    /**
     * <code>int32 deviceType = 1;</code>
     * @param value The deviceType to set.
     * @return This builder for chaining.
     */
    public Builder setDeviceType(int value) {

      // The bit is set even for 0, so buildPartial0 copies the value; since 0 is the default, the
      // result is the same.
      deviceType_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>int32 deviceType = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearDeviceType() {
      bitField0_ = (bitField0_ & ~0x00000001);
      deviceType_ = 0;
      onChanged();
      return this;
    }

    /**
     * <code>int32 connectType = 2;</code>
     * @return The connectType.
     */
    @Override
    public int getConnectType() {
      return connectType_;
    }
    /**
     * <code>int32 connectType = 2;</code>
     * @param value The connectType to set.
     * @return This builder for chaining.
     */
    public Builder setConnectType(int value) {

      connectType_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <code>int32 connectType = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearConnectType() {
      bitField0_ = (bitField0_ & ~0x00000002);
      connectType_ = 0;
      onChanged();
      return this;
    }

    /**
     * <code>string btMacAddress = 3;</code>
     * @return The btMacAddress.
     */
    @Override
    public String getBtMacAddress() {
      Object ref = btMacAddress_;
      // Same lazy String/ByteString caching as the message getter; here the builder's own copy is
      // converted.
      if (!(ref instanceof String)) {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        btMacAddress_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string btMacAddress = 3;</code>
     * @return The bytes for btMacAddress.
     */
    @Override
    public com.google.protobuf.ByteString
        getBtMacAddressBytes() {
      Object ref = btMacAddress_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        btMacAddress_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    /**
     * <code>string btMacAddress = 3;</code>
     * @param value The btMacAddress to set.
     * @return This builder for chaining.
     */
    public Builder setBtMacAddress(
        String value) {
      // Null is rejected up front; an empty string is allowed and is simply not written by
      // writeTo.
      if (value == null) { throw new NullPointerException(); }
      btMacAddress_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <code>string btMacAddress = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearBtMacAddress() {
      // Takes the default instance's value, so the field matches a fresh builder.
      btMacAddress_ = getDefaultInstance().getBtMacAddress();
      bitField0_ = (bitField0_ & ~0x00000004);
      onChanged();
      return this;
    }
    /**
     * <code>string btMacAddress = 3;</code>
     * @param value The bytes for btMacAddress to set.
     * @return This builder for chaining.
     */
    public Builder setBtMacAddressBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Throws IllegalArgumentException for bytes that are not valid UTF-8, so getBtMacAddress can
      // always decode the stored value.
      checkByteStringIsUtf8(value);
      btMacAddress_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }

    /**
     * <code>bool btEnabled = 4;</code>
     * @return The btEnabled.
     */
    @Override
    public boolean getBtEnabled() {
      return btEnabled_;
    }
    /**
     * <code>bool btEnabled = 4;</code>
     * @param value The btEnabled to set.
     * @return This builder for chaining.
     */
    public Builder setBtEnabled(boolean value) {

      btEnabled_ = value;
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }
    /**
     * <code>bool btEnabled = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearBtEnabled() {
      bitField0_ = (bitField0_ & ~0x00000008);
      btEnabled_ = false;
      onChanged();
      return this;
    }

    /**
     * <code>bool wifiEnabled = 5;</code>
     * @return The wifiEnabled.
     */
    @Override
    public boolean getWifiEnabled() {
      return wifiEnabled_;
    }
    /**
     * <code>bool wifiEnabled = 5;</code>
     * @param value The wifiEnabled to set.
     * @return This builder for chaining.
     */
    public Builder setWifiEnabled(boolean value) {

      wifiEnabled_ = value;
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <code>bool wifiEnabled = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearWifiEnabled() {
      bitField0_ = (bitField0_ & ~0x00000010);
      wifiEnabled_ = false;
      onChanged();
      return this;
    }

    /**
     * @return Whether the nfcEvent field is set.
     */
    @Override
    public boolean hasNfcEvent() {
      // Builder bit 0x20; buildPartial0 turns it into message bit 0x1.
      return ((bitField0_ & 0x00000020) != 0);
    }
    /**
     * @return The nfcEvent.
     */
    @Override
    public PackageNfcInfo getNfcEvent() {
      if (nfcEventBuilder_ == null) {
        return nfcEvent_ == null ? PackageNfcInfo.getDefaultInstance() : nfcEvent_;
      } else {
        // Once a field builder exists, it holds the current value and nfcEvent_ is null.
        return nfcEventBuilder_.getMessage();
      }
    }
    public Builder setNfcEvent(PackageNfcInfo value) {
      if (nfcEventBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        nfcEvent_ = value;
      } else {
        nfcEventBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }
    public Builder setNfcEvent(
        PackageNfcInfo.Builder builderForValue) {
      if (nfcEventBuilder_ == null) {
        // build() takes a snapshot, so later edits to builderForValue do not reach this field.
        nfcEvent_ = builderForValue.build();
      } else {
        nfcEventBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }
    public Builder mergeNfcEvent(PackageNfcInfo value) {
      if (nfcEventBuilder_ == null) {
        // Merges only into a real set value. When nothing is set yet, or only the default
        // instance, the given message is taken as is, by reference.
        if (((bitField0_ & 0x00000020) != 0) &&
            nfcEvent_ != null &&
            nfcEvent_ != PackageNfcInfo.getDefaultInstance()) {
          // getNfcEventBuilder moves the existing value into a field builder, which then merges
          // the incoming message into it.
          getNfcEventBuilder().mergeFrom(value);
        } else {
          nfcEvent_ = value;
        }
      } else {
        nfcEventBuilder_.mergeFrom(value);
      }
      if (nfcEvent_ != null) {
        bitField0_ |= 0x00000020;
        onChanged();
      }
      return this;
    }
    public Builder clearNfcEvent() {
      bitField0_ = (bitField0_ & ~0x00000020);
      nfcEvent_ = null;
      if (nfcEventBuilder_ != null) {
        nfcEventBuilder_.dispose();
        nfcEventBuilder_ = null;
      }
      onChanged();
      return this;
    }
    public PackageNfcInfo.Builder getNfcEventBuilder() {
      // Marks the field present even if the returned builder is never edited, so the built message
      // will have nfcEvent and write it, possibly as an empty entry.
      bitField0_ |= 0x00000020;
      onChanged();
      return getNfcEventFieldBuilder().getBuilder();
    }
    @Override
    public PackageNfcInfoOrBuilder getNfcEventOrBuilder() {
      if (nfcEventBuilder_ != null) {
        return nfcEventBuilder_.getMessageOrBuilder();
      } else {
        return nfcEvent_ == null ?
            PackageNfcInfo.getDefaultInstance() : nfcEvent_;
      }
    }
    private SingleFieldBuilderV3<
        PackageNfcInfo, PackageNfcInfo.Builder, PackageNfcInfoOrBuilder>
        getNfcEventFieldBuilder() {
      if (nfcEventBuilder_ == null) {
        // Seeds the field builder with the current value, or the default instance if there is
        // none. It passes isClean so the field builder knows whether this builder already has
        // unreported changes, then clears nfcEvent_ so only one copy is live.
        nfcEventBuilder_ = new SingleFieldBuilderV3<
            PackageNfcInfo, PackageNfcInfo.Builder, PackageNfcInfoOrBuilder>(
            getNfcEvent(),
            getParentForChildren(),
            isClean());
        nfcEvent_ = null;
      }
      return nfcEventBuilder_;
    }

    /**
     * <code>bool d2DEnabled = 7;</code>
     * @return The d2DEnabled.
     */
    @Override
    public boolean getD2DEnabled() {
      return d2DEnabled_;
    }
    /**
     * <code>bool d2DEnabled = 7;</code>
     * @param value The d2DEnabled to set.
     * @return This builder for chaining.
     */
    public Builder setD2DEnabled(boolean value) {

      d2DEnabled_ = value;
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    /**
     * <code>bool d2DEnabled = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearD2DEnabled() {
      bitField0_ = (bitField0_ & ~0x00000040);
      d2DEnabled_ = false;
      onChanged();
      return this;
    }

    private void ensureNfcExcludeEventIsMutable() {
      // Copy-on-write: the first mutation after construction, an adoption or a build copies the
      // list into a private ArrayList, so lists shared with built messages stay untouched.
      if (!((bitField0_ & 0x00000080) != 0)) {
        nfcExcludeEvent_ = new ArrayList<NfcTransferRequest>(nfcExcludeEvent_);
        bitField0_ |= 0x00000080;
      }
    }

    @Override
    public List<NfcTransferRequest> getNfcExcludeEventList() {
      if (nfcExcludeEventBuilder_ == null) {
        // Callers get a read-only view; changes must go through the add, set and remove methods.
        return Collections.unmodifiableList(nfcExcludeEvent_);
      } else {
        return nfcExcludeEventBuilder_.getMessageList();
      }
    }
    @Override
    public int getNfcExcludeEventCount() {
      if (nfcExcludeEventBuilder_ == null) {
        return nfcExcludeEvent_.size();
      } else {
        return nfcExcludeEventBuilder_.getCount();
      }
    }
    @Override
    public NfcTransferRequest getNfcExcludeEvent(int index) {
      if (nfcExcludeEventBuilder_ == null) {
        return nfcExcludeEvent_.get(index);
      } else {
        return nfcExcludeEventBuilder_.getMessage(index);
      }
    }
    public Builder setNfcExcludeEvent(
        int index, NfcTransferRequest value) {
      if (nfcExcludeEventBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureNfcExcludeEventIsMutable();
        // set throws IndexOutOfBoundsException when the index is outside the current list.
        nfcExcludeEvent_.set(index, value);
        onChanged();
      } else {
        nfcExcludeEventBuilder_.setMessage(index, value);
      }
      return this;
    }
    public Builder setNfcExcludeEvent(
        int index, NfcTransferRequest.Builder builderForValue) {
      if (nfcExcludeEventBuilder_ == null) {
        ensureNfcExcludeEventIsMutable();
        nfcExcludeEvent_.set(index, builderForValue.build());
        onChanged();
      } else {
        nfcExcludeEventBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addNfcExcludeEvent(NfcTransferRequest value) {
      if (nfcExcludeEventBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureNfcExcludeEventIsMutable();
        nfcExcludeEvent_.add(value);
        onChanged();
      } else {
        nfcExcludeEventBuilder_.addMessage(value);
      }
      return this;
    }
    public Builder addNfcExcludeEvent(
        int index, NfcTransferRequest value) {
      if (nfcExcludeEventBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureNfcExcludeEventIsMutable();
        nfcExcludeEvent_.add(index, value);
        onChanged();
      } else {
        nfcExcludeEventBuilder_.addMessage(index, value);
      }
      return this;
    }
    public Builder addNfcExcludeEvent(
        NfcTransferRequest.Builder builderForValue) {
      if (nfcExcludeEventBuilder_ == null) {
        ensureNfcExcludeEventIsMutable();
        nfcExcludeEvent_.add(builderForValue.build());
        onChanged();
      } else {
        nfcExcludeEventBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    public Builder addNfcExcludeEvent(
        int index, NfcTransferRequest.Builder builderForValue) {
      if (nfcExcludeEventBuilder_ == null) {
        ensureNfcExcludeEventIsMutable();
        nfcExcludeEvent_.add(index, builderForValue.build());
        onChanged();
      } else {
        nfcExcludeEventBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addAllNfcExcludeEvent(
        Iterable<? extends NfcTransferRequest> values) {
      if (nfcExcludeEventBuilder_ == null) {
        ensureNfcExcludeEventIsMutable();
        // Appends every element in iteration order; a null element causes a NullPointerException.
        AbstractMessageLite.Builder.addAll(
            values, nfcExcludeEvent_);
        onChanged();
      } else {
        nfcExcludeEventBuilder_.addAllMessages(values);
      }
      return this;
    }
    public Builder clearNfcExcludeEvent() {
      if (nfcExcludeEventBuilder_ == null) {
        // The list is swapped rather than cleared in place, because it may be shared with a built
        // message.
        nfcExcludeEvent_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000080);
        onChanged();
      } else {
        nfcExcludeEventBuilder_.clear();
      }
      return this;
    }
    public Builder removeNfcExcludeEvent(int index) {
      if (nfcExcludeEventBuilder_ == null) {
        ensureNfcExcludeEventIsMutable();
        nfcExcludeEvent_.remove(index);
        onChanged();
      } else {
        nfcExcludeEventBuilder_.remove(index);
      }
      return this;
    }
    public NfcTransferRequest.Builder getNfcExcludeEventBuilder(
        int index) {
      // Switches the list permanently to field-builder mode; later list operations go through
      // nfcExcludeEventBuilder_.
      return getNfcExcludeEventFieldBuilder().getBuilder(index);
    }
    @Override
    public NfcTransferRequestOrBuilder getNfcExcludeEventOrBuilder(
        int index) {
      if (nfcExcludeEventBuilder_ == null) {
        return nfcExcludeEvent_.get(index);  } else {
        return nfcExcludeEventBuilder_.getMessageOrBuilder(index);
      }
    }
    @Override
    public List<? extends NfcTransferRequestOrBuilder>
        getNfcExcludeEventOrBuilderList() {
      if (nfcExcludeEventBuilder_ != null) {
        return nfcExcludeEventBuilder_.getMessageOrBuilderList();
      } else {
        return Collections.unmodifiableList(nfcExcludeEvent_);
      }
    }
    public NfcTransferRequest.Builder addNfcExcludeEventBuilder() {
      // Appends a default element and returns its builder; edits made through it appear in the
      // next built message.
      return getNfcExcludeEventFieldBuilder().addBuilder(
          NfcTransferRequest.getDefaultInstance());
    }
    public NfcTransferRequest.Builder addNfcExcludeEventBuilder(
        int index) {
      return getNfcExcludeEventFieldBuilder().addBuilder(
          index, NfcTransferRequest.getDefaultInstance());
    }
    public List<NfcTransferRequest.Builder>
         getNfcExcludeEventBuilderList() {
      return getNfcExcludeEventFieldBuilder().getBuilderList();
    }
    private RepeatedFieldBuilderV3<
        NfcTransferRequest, NfcTransferRequest.Builder, NfcTransferRequestOrBuilder>
        getNfcExcludeEventFieldBuilder() {
      if (nfcExcludeEventBuilder_ == null) {
        // The ownership flag tells the field builder whether the list is already private or must
        // be copied before it is changed; nfcExcludeEvent_ is then set to null because the field
        // builder holds the elements.
        nfcExcludeEventBuilder_ = new RepeatedFieldBuilderV3<
            NfcTransferRequest, NfcTransferRequest.Builder, NfcTransferRequestOrBuilder>(
            nfcExcludeEvent_,
            ((bitField0_ & 0x00000080) != 0),
            getParentForChildren(),
            isClean());
        nfcExcludeEvent_ = null;
      }
      return nfcExcludeEventBuilder_;
    }

    /**
     * <code>int32 version = 9;</code>
     * @return The version.
     */
    @Override
    public int getVersion() {
      return version_;
    }
    /**
     * <code>int32 version = 9;</code>
     * @param value The version to set.
     * @return This builder for chaining.
     */
    public Builder setVersion(int value) {

      // As with the other scalars, the bit is set even for 0, and a 0 version is left out of the
      // serialized bytes.
      version_ = value;
      bitField0_ |= 0x00000100;
      onChanged();
      return this;
    }
    /**
     * <code>int32 version = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearVersion() {
      bitField0_ = (bitField0_ & ~0x00000100);
      version_ = 0;
      onChanged();
      return this;
    }

    /**
     * @return Whether the serviceParams field is set.
     */
    @Override
    public boolean hasServiceParams() {
      return ((bitField0_ & 0x00000200) != 0);
    }
    /**
     * @return The serviceParams.
     */
    @Override
    public DeviceAccount getServiceParams() {
      if (serviceParamsBuilder_ == null) {
        // Same two-mode storage as nfcEvent: the plain member until a field builder exists, then
        // the field builder.
        return serviceParams_ == null ? DeviceAccount.getDefaultInstance()  : serviceParams_;
      } else {
        return serviceParamsBuilder_.getMessage();
      }
    }
    public Builder setServiceParams(DeviceAccount value) {
      if (serviceParamsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        serviceParams_ = value;
      } else {
        // The value is routed to the field builder once one exists.
        serviceParamsBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000200;
      onChanged();
      return this;
    }
    public Builder setServiceParams(
        DeviceAccount.DeviceAccountBuilder builderForValue) {
      if (serviceParamsBuilder_ == null) {
        serviceParams_ = builderForValue.build();
      } else {
        serviceParamsBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000200;
      onChanged();
      return this;
    }
    public Builder mergeServiceParams(DeviceAccount value) {
      if (serviceParamsBuilder_ == null) {
        if (((bitField0_ & 0x00000200) != 0) &&
            serviceParams_ != null &&
            serviceParams_ != DeviceAccount.getDefaultInstance()) {
          // As with nfcEvent, a real existing value is merged field by field; otherwise the given
          // message replaces it.
          getServiceParamsBuilder().mergeFrom(value);
        } else {
          serviceParams_ = value;
        }
      } else {
        serviceParamsBuilder_.mergeFrom(value);
      }
      if (serviceParams_ != null) {
        bitField0_ |= 0x00000200;
        onChanged();
      }
      return this;
    }
    public Builder clearServiceParams() {
      bitField0_ = (bitField0_ & ~0x00000200);
      serviceParams_ = null;
      if (serviceParamsBuilder_ != null) {
        serviceParamsBuilder_.dispose();
        serviceParamsBuilder_ = null;
      }
      onChanged();
      return this;
    }
    public DeviceAccount.DeviceAccountBuilder getServiceParamsBuilder() {
      // Sets presence bit 0x200 before handing out the nested builder, so serviceParams is written
      // even if it is never edited.
      bitField0_ |= 0x00000200;
      onChanged();
      return getServiceParamsFieldBuilder().getBuilder();
    }
    @Override
    public DeviceAccountOrBuilder getServiceParamsOrBuilder() {
      if (serviceParamsBuilder_ != null) {
        return serviceParamsBuilder_.getMessageOrBuilder();
      } else {
        return serviceParams_ == null ?
            DeviceAccount.getDefaultInstance() : serviceParams_;
      }
    }
    private SingleFieldBuilderV3<
        DeviceAccount, DeviceAccount.DeviceAccountBuilder, DeviceAccountOrBuilder>
        getServiceParamsFieldBuilder() {
      if (serviceParamsBuilder_ == null) {
        // Seeds the field builder with the current value or the default instance, then clears
        // serviceParams_ so the field builder is the only holder.
        serviceParamsBuilder_ = new SingleFieldBuilderV3<
            DeviceAccount, DeviceAccount.DeviceAccountBuilder, DeviceAccountOrBuilder>(
            getServiceParams(),
            getParentForChildren(),
            isClean());
        serviceParams_ = null;
      }
      return serviceParamsBuilder_;
    }

    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Declared final with the Builder return type so calls chain without casts; the work is done
      // in the base class.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }
  }

}
