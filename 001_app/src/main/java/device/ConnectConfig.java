/*
 * Holds a connection configuration of fourteen fields as a read-only protocol buffer message and
 * converts it to and from the protobuf wire format. Messages are made through the nested Builder.
 * The Builder records each field it assigns in a bit mask, and copies only those fields into a new
 * message. The static parser feeds a fresh Builder from a CodedInputStream and returns its partial
 * build. Serialization writes fields in field-number order, skipping empty strings, zero numbers,
 * false flags and enums equal to a fixed constant, then appends unknown fields. String fields are
 * held as a String or a UTF-8 ByteString and converted lazily, while the message caches its size,
 * hash and initialization result.
 */
package device;

import com.google.protobuf.AbstractMessage;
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
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * After construction the only writes to a message are the getters caching a converted string form
 * and the cached size, hash and initialization values, so a built message can be shared without
 * copying its field values.
 */
public final class ConnectConfig extends GeneratedMessageV3 implements
        ConnectConfigOrBuilder {
  private static final long serialVersionUID = 0L;
  public static final int CLIENTID_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString; getClientId and getClientIdBytes replace it with the
   * form asked for, and volatile makes that cached replacement visible to other threads reading
   * the same message.
   */
  private volatile java.lang.Object clientId_;
  public static final int DURATIONMILLIS_FIELD_NUMBER = 2;
  private long durationMillis_;
  public static final int MODELID_FIELD_NUMBER = 3;
  private volatile java.lang.Object modelId_;
  public static final int DEVICETYPE_FIELD_NUMBER = 4;
  private int deviceType_;
  public static final int CONNECTTYPE_FIELD_NUMBER = 5;
  private int connectType_;
  public static final int ADVERTISETYPE_FIELD_NUMBER = 6;
  private int advertiseType_;
  public static final int ISHIDE_FIELD_NUMBER = 7;
  private boolean isHide_;
  public static final int ISGATTSLOW_FIELD_NUMBER = 8;
  private boolean isGattSlow_;
  public static final int RECONNECTTYPE_FIELD_NUMBER = 9;
  private int reconnectType_;
  public static final int ADVERTISEMODE_FIELD_NUMBER = 10;
  private int advertiseMode_;
  public static final int DISCOVERYSTRATEGY_FIELD_NUMBER = 11;
  private int discoveryStrategy_;
  public static final int ISONLYPAIRCONNECT_FIELD_NUMBER = 12;
  private boolean isOnlyPairConnect_;
  public static final int RECONNECTDEVICEID_FIELD_NUMBER = 13;
  /**
   * Repeated field 13; when set by a builder this is the builder's own list, made immutable in
   * buildPartial0 before it is handed over.
   */
  private LazyStringArrayList reconnectDeviceId_;
  public static final int PID_FIELD_NUMBER = 14;
  private volatile java.lang.Object pid_;
  /**
   * Cache for isInitialized: -1 means not yet checked, 1 means true, 0 means false.
   */
  private byte memoizedIsInitialized;
  /**
   * Used by Builder.buildPartial: strings and the list start empty here, numbers and flags start
   * at Java's 0 and false, and buildPartial0 then overwrites only the fields whose builder bits
   * are set.
   */
  private ConnectConfig(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
    this.memoizedIsInitialized = -1;
    this.clientId_ = "";
    this.modelId_ = "";
    this.reconnectDeviceId_ = LazyStringArrayList.emptyList();
    this.pid_ = "";
  }
  /**
   * Builds the empty message used for DEFAULT_INSTANCE and by newInstance; every field starts at
   * an empty or zero value.
   */
  private ConnectConfig() {
    this.memoizedIsInitialized = -1;
    this.clientId_ = "";
    this.durationMillis_ = 0L;
    this.modelId_ = "";
    this.deviceType_ = 0;
    this.connectType_ = 0;
    this.advertiseType_ = 0;
    this.isHide_ = false;
    this.isGattSlow_ = false;
    this.reconnectType_ = 0;
    this.advertiseMode_ = 0;
    this.discoveryStrategy_ = 0;
    this.isOnlyPairConnect_ = false;
    this.reconnectDeviceId_ = LazyStringArrayList.emptyList();
    this.pid_ = "";
  }
  @Override
  @SuppressWarnings({"unused"})
  public Object newInstance(
      GeneratedMessageV3.UnusedPrivateParameter unused) {
    return new ConnectConfig();
  }
  /**
   * Returns the descriptor held by DeviceProto; Builder.getDescriptor and getDescriptorForType
   * return the same object.
   */
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return device.DeviceProto.internal_static_device_ConnectConfig_descriptor;
  }
  /**
   * Hands reflection-based field access the accessor table, which is bound to this class and its
   * Builder on first use.
   */
  @Override
  public FieldAccessorTable
      internalGetFieldAccessorTable() {
    return device.DeviceProto.internal_static_device_ConnectConfig_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            device.ConnectConfig.class, device.ConnectConfig.Builder.class);
  }
  /**
   * Both constants are assigned in the static block at the end of the class, with PARSER set
   * before DEFAULT_INSTANCE.
   */
  private static final ConnectConfig DEFAULT_INSTANCE;
  private static final com.google.protobuf.Parser<device.ConnectConfig> PARSER;
  /**
   * Every parseFrom overload delegates to PARSER; the buffer, ByteString and array forms report
   * malformed data as InvalidProtocolBufferException.
   */
  public static ConnectConfig parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(byteBuffer);
  }
  public static ConnectConfig parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
  }
  public static ConnectConfig parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(byteString);
  }
  public static ConnectConfig parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(byteString, extensionRegistryLite);
  }
  /**
   * Stream forms go through parseWithIOException, so an I/O failure on the stream reaches the
   * caller as an IOException rather than as a parse error.
   */
  public static ConnectConfig parseFrom(CodedInputStream codedInputStream) throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
  }
  public static ConnectConfig parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
  }
  public static ConnectConfig parseFrom(InputStream inputStream) throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
  }
  public static ConnectConfig parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
  }
  public static ConnectConfig parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(bytes);
  }
  public static ConnectConfig parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(bytes, extensionRegistryLite);
  }
  /**
   * Reads a varint length prefix before the message body, so several messages written with their
   * lengths can be read one after another from one stream.
   */
  public static ConnectConfig parseDelimitedFrom(InputStream inputStream) throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
  }
  public static ConnectConfig parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
  }
  public static ConnectConfig getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  public static com.google.protobuf.Parser<device.ConnectConfig> parser() {
    return PARSER;
  }
  /**
   * Compares every field in field order and then the unknown fields, so two messages with the same
   * known values but different unknown fields are not equal; a non-ConnectConfig argument is
   * passed to the superclass.
   */
  public boolean equals(Object object) {
    if (object == this) {
      return true;
    }
    if (object instanceof ConnectConfig) {
      ConnectConfig connectConfig = (ConnectConfig)object;
      // String getters decode any cached ByteString first, so a message holding bytes and one
      // holding a String compare equal when the text matches.
      if (!this.getClientId().equals(connectConfig.getClientId())) {
        return false;
      }
      if (this.getDurationMillis() != connectConfig.getDurationMillis()) {
        return false;
      }
      if (!this.getModelId().equals(connectConfig.getModelId())) {
        return false;
      }
      if (this.getDeviceType() != connectConfig.getDeviceType()) {
        return false;
      }
      if (this.getConnectType() != connectConfig.getConnectType()) {
        return false;
      }
      if (this.advertiseType_ != connectConfig.advertiseType_) {
        return false;
      }
      if (this.getIsHide() != connectConfig.getIsHide()) {
        return false;
      }
      if (this.getIsGattSlow() != connectConfig.getIsGattSlow()) {
        return false;
      }
      if (this.reconnectType_ != connectConfig.reconnectType_) {
        return false;
      }
      if (this.advertiseMode_ != connectConfig.advertiseMode_) {
        return false;
      }
      if (this.discoveryStrategy_ != connectConfig.discoveryStrategy_) {
        return false;
      }
      if (this.getIsOnlyPairConnect() != connectConfig.getIsOnlyPairConnect()) {
        return false;
      }
      if (!this.getReconnectDeviceIdList().equals(connectConfig.getReconnectDeviceIdList())) {
        return false;
      }
      if (!this.getPid().equals(connectConfig.getPid())) {
        return false;
      }
      if (!this.getUnknownFields().equals(connectConfig.getUnknownFields())) {
        return false;
      }
      return true;
    }
    return super.equals(object);
  }
  /**
   * A stored number with no matching constant maps to UNRECOGNIZED, while getAdvertiseModeValue
   * still returns the raw number, so an unknown value read from the wire survives a round trip.
   */
  public AdvertiseMode getAdvertiseMode() {
    AdvertiseMode mode = AdvertiseMode.forNumber(this.advertiseMode_);
    if (mode == null) {
      mode = AdvertiseMode.UNRECOGNIZED;
    }
    return mode;
  }
  public int getAdvertiseModeValue() {
    return this.advertiseMode_;
  }
  public AdvertiseType getAdvertiseType() {
    AdvertiseType type = AdvertiseType.forNumber(this.advertiseType_);
    if (type == null) {
      type = AdvertiseType.UNRECOGNIZED;
    }
    return type;
  }
  public int getAdvertiseTypeValue() {
    return this.advertiseType_;
  }
  /**
   * If the field holds bytes, decodes them as UTF-8 and caches the String in place, so later calls
   * skip the decoding.
   */
  public String getClientId() {
    java.lang.Object object = this.clientId_;
    if(!(object instanceof java.lang.String)) {
      object = ((ByteString)object).toStringUtf8();
      this.clientId_ = (String)object;
    }
    return (String)object;
  }
  /**
   * Mirror of getClientId: encodes a cached String to UTF-8 once and keeps the ByteString, so
   * repeated serialization reuses the bytes.
   */
  public ByteString getClientIdBytes() {
    java.lang.Object object = this.clientId_;
    if((object instanceof java.lang.String)) {
      object = ByteString.copyFromUtf8(((java.lang.String)object));
      this.clientId_ = object;
    }
    return (ByteString)object;
  }
  public int getConnectType() {
    return this.connectType_;
  }
  public ConnectConfig getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }
  public int getDeviceType() {
    return this.deviceType_;
  }
  public DiscoveryStrategy2 getDiscoveryStrategy() {
    DiscoveryStrategy2 strategy = DiscoveryStrategy2.forNumber(this.discoveryStrategy_);
    if (strategy == null) {
      strategy = DiscoveryStrategy2.UNRECOGNIZED;
    }
    return strategy;
  }
  public int getDiscoveryStrategyValue() {
    return this.discoveryStrategy_;
  }
  public long getDurationMillis() {
    return this.durationMillis_;
  }
  public boolean getIsGattSlow() {
    return this.isGattSlow_;
  }
  public boolean getIsHide() {
    return this.isHide_;
  }
  public boolean getIsOnlyPairConnect() {
    return this.isOnlyPairConnect_;
  }
  public String getModelId() {
    java.lang.Object object = this.modelId_;
    if(!(object instanceof java.lang.String)) {
      object = ((ByteString)object).toStringUtf8();
      this.modelId_ = (String)object;
    }
    return (String)object;
  }
  public ByteString getModelIdBytes() {
    java.lang.Object object = this.modelId_;
    if((object instanceof java.lang.String)) {
      object = ByteString.copyFromUtf8(((java.lang.String)object));
      this.modelId_ = object;
    }
    return (ByteString)object;
  }
  public com.google.protobuf.Parser<device.ConnectConfig> getParserForType() {
    return PARSER;
  }
  public String getPid() {
    java.lang.Object object = this.pid_;
    if(!(object instanceof java.lang.String)) {
      object = ((ByteString)object).toStringUtf8();
      this.pid_ = (String)object;
    }
    return (String)object;
  }
  public ByteString getPidBytes() {
    java.lang.Object object = this.pid_;
    if((object instanceof java.lang.String)) {
      object = ByteString.copyFromUtf8(((java.lang.String)object));
      this.pid_ = object;
    }
    return (ByteString)object;
  }
  /**
   * Index n must be within 0 and getReconnectDeviceIdCount() - 1; the list throws on any other
   * index.
   */
  public String getReconnectDeviceId(int n) {
    return this.reconnectDeviceId_.get(n);
  }
  public ByteString getReconnectDeviceIdBytes(int n) {
    return this.reconnectDeviceId_.getByteString(n);
  }
  public int getReconnectDeviceIdCount() {
    return this.reconnectDeviceId_.size();
  }
  /**
   * Returns the message's own list, not a copy; after buildPartial0 it is immutable, so callers
   * cannot change the message through it.
   */
  public ProtocolStringList getReconnectDeviceIdList() {
    return this.reconnectDeviceId_;
  }
  public ReconnectType getReconnectType() {
    ReconnectType type = ReconnectType.forNumber(this.reconnectType_);
    if (type == null) {
      type = ReconnectType.UNRECOGNIZED;
    }
    return type;
  }
  public int getReconnectTypeValue() {
    return this.reconnectType_;
  }
  /**
   * Computes the wire size with the same skip rules as writeTo, so the two must change together;
   * memoizedSize of -1 means not yet computed.
   */
  public int getSerializedSize() {
    int n;
    int n8;
    int n1 = this.memoizedSize;
    if(n1 != -1) {
      return n1;
    }
    // A field that writeTo skips must add nothing here, otherwise the length prefix written by a
    // delimited writer would not match the bytes written.
    if(!GeneratedMessageV3.isStringEmpty(this.clientId_)) {
      n8 = GeneratedMessageV3.computeStringSize(1, this.clientId_) + 0;
    }
    else {
      n8 = 0;
    }
    long l = this.durationMillis_;
    if(l != 0L) {
      n8 += CodedOutputStream.computeInt64Size(2, l);
    }
    if(!GeneratedMessageV3.isStringEmpty(this.modelId_)) {
      n8 += GeneratedMessageV3.computeStringSize(3, this.modelId_);
    }
    n1 = this.deviceType_;
    if(n1 != 0) {
      n8 += CodedOutputStream.computeInt32Size(4, n1);
    }
    n1 = this.connectType_;
    if(n1 != 0) {
      n8 += CodedOutputStream.computeInt32Size(5, n1);
    }
    // Enum fields are skipped when equal to a fixed constant rather than when zero, matching the
    // tests in writeTo.
    if(this.advertiseType_ != AdvertiseType.DISCOVERY_MODEL_ID.getNumber()) {
      n8 += CodedOutputStream.computeEnumSize(6, this.advertiseType_);
    }
    boolean z = this.isHide_;
    if(z) {
      n8 += CodedOutputStream.computeBoolSize(7, z);
    }
    z = this.isGattSlow_;
    if(z) {
      n8 += CodedOutputStream.computeBoolSize(8, z);
    }
    if(this.reconnectType_ != ReconnectType.DIALOG_ALL.getNumber()) {
      n8 += CodedOutputStream.computeEnumSize(9, this.reconnectType_);
    }
    if(this.advertiseMode_ != AdvertiseMode.LOW_POWER.getNumber()) {
      n8 += CodedOutputStream.computeEnumSize(10, this.advertiseMode_);
    }
    if(this.discoveryStrategy_ != DiscoveryStrategy2.BLE.getNumber()) {
      n8 += CodedOutputStream.computeEnumSize(11, this.discoveryStrategy_);
    }
    z = this.isOnlyPairConnect_;
    if(z) {
      n8 += CodedOutputStream.computeBoolSize(12, z);
    }
    // Sums each ID's length prefix plus bytes without its tag; the loop leaves n equal to the list
    // size, which the next line needs.
    for(n1 = 0; true; ++n1) {
      n = this.reconnectDeviceId_.size();
      if(n1 >= n) {
        break;
      }
      n8 += GeneratedMessageV3.computeStringSizeNoTag(this.reconnectDeviceId_.getRaw(n1));
    }
    // Adds one tag byte per ID, since the tag for field 13 (106) fits in a single varint byte; for
    // IDs "ab" and "c" the body is 3 + 2 = 5 bytes and the tags add 2, giving 7.
    n8 = n8 + n * 1;
    if(!GeneratedMessageV3.isStringEmpty(this.pid_)) {
      n8 += GeneratedMessageV3.computeStringSize(14, this.pid_);
    }
    // Unknown fields kept from parsing are counted too, and the total is stored so later calls
    // return at once.
    this.memoizedSize = n = this.getUnknownFields().getSerializedSize() + n8;
    return n;
  }
  /**
   * A cached hash of 0 means not yet computed, so a message whose hash really is 0 is rehashed on
   * every call.
   */
  public int hashCode() {
    int n = this.memoizedHashCode;
    if(n != 0) {
      return n;
    }
    // Starts from the descriptor's hash, then folds in each field after its field number, so equal
    // messages, which equals checks field by field, give equal hashes.
    n = ((getDescriptor().hashCode() + 779) * 37 + 1) * 53;
    n = ((this.getClientId().hashCode() + n) * 37 + 2) * 53;
    n = ((Internal.hashLong(this.getDurationMillis()) + n) * 37 + 3) * 53;
    n = ((this.getModelId().hashCode() + n) * 37 + 4) * 53;
    n = ((this.getDeviceType() + n) * 37 + 5) * 53;
    // Part of the folding is delegated to an external helper, passed the running hash, a field
    // value, 37, the field number and 53.
    n = androidx.datastore.preferences.protobuf.SharedSteps.hashStep(((this.getConnectType() + n) * 37 + 6) * 53, this.advertiseType_, 37, 7, 53);
    n = ((Internal.hashBoolean(this.getIsHide()) + n) * 37 + 8) * 53;
    n = androidx.datastore.preferences.protobuf.SharedSteps.hashStep(androidx.datastore.preferences.protobuf.SharedSteps.hashStep(androidx.datastore.preferences.protobuf.SharedSteps.hashStep(((Internal.hashBoolean(this.getIsGattSlow())
        + n) * 37 + 9) * 53, this.reconnectType_, 37, 10, 53), this.advertiseMode_, 37, 11, 53), this.discoveryStrategy_, 37,
        12, 53);
    n = Internal.hashBoolean(this.getIsOnlyPairConnect()) + n;
    // The ID list joins the hash only when it is non-empty, so an empty list adds nothing.
    if(this.getReconnectDeviceIdCount() > 0) {
      n = this.getReconnectDeviceIdList().hashCode() + androidx.constraintlayout.solver.HashLogHelpers.hashStep(n, 37, 13, 53);
    }
    n = (this.getPid().hashCode() + androidx.constraintlayout.solver.HashLogHelpers.hashStep(n, 37, 14, 53)) * 29;
    // Unknown fields are folded last, in line with equals comparing them.
    n = this.getUnknownFields().hashCode() + n;
    this.memoizedHashCode = n;
    return n;
  }
  /**
   * No field here is required, so the first call records 1 and returns true; later calls read the
   * cache.
   */
  public final boolean isInitialized() {
    int n = this.memoizedIsInitialized;
    if(n == 1) {
      return true;
    }
    if(n == 0) {
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }
  /**
   * Every new builder comes from the default instance, so it starts with all fields empty and all
   * bits clear.
   */
  public static ConnectConfig.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Copies the given message's non-empty fields into a fresh builder through Builder.mergeFrom.
   */
  public static ConnectConfig.Builder newBuilder(ConnectConfig connectConfig) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(connectConfig);
  }
  public ConnectConfig.Builder newBuilderForType() {
    return ConnectConfig.newBuilder();
  }
  @Override
  public ConnectConfig.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
    return new ConnectConfig.Builder(parent);
  }
  /**
   * For the default instance a plain new builder is returned, skipping a merge that would copy
   * nothing.
   */
  public ConnectConfig.Builder toBuilder() {
    ConnectConfig.Builder builder0;
    if(this == DEFAULT_INSTANCE) {
      builder0 = new ConnectConfig.Builder();
    }
    else {
      builder0 = new ConnectConfig.Builder().mergeFrom(this);
    }
    return builder0;
  }
  /**
   * Writes fields in ascending field-number order and applies the same skip rules that
   * getSerializedSize uses to count bytes.
   */
  public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
    if(!GeneratedMessageV3.isStringEmpty(this.clientId_)) {
      GeneratedMessageV3.writeString(codedOutputStream, 1, this.clientId_);
    }
    long l = this.durationMillis_;
    if(l != 0L) {
      codedOutputStream.writeInt64(2, l);
    }
    if(!GeneratedMessageV3.isStringEmpty(this.modelId_)) {
      GeneratedMessageV3.writeString(codedOutputStream, 3, this.modelId_);
    }
    int n = this.deviceType_;
    if(n != 0) {
      codedOutputStream.writeInt32(4, n);
    }
    n = this.connectType_;
    if(n != 0) {
      codedOutputStream.writeInt32(5, n);
    }
    // An enum equal to its fixed constant is left off the wire; a reader then keeps whatever
    // starting value its own builder holds.
    if(this.advertiseType_ != AdvertiseType.DISCOVERY_MODEL_ID.getNumber()) {
      codedOutputStream.writeEnum(6, this.advertiseType_);
    }
    boolean z = this.isHide_;
    if(z) {
      codedOutputStream.writeBool(7, z);
    }
    z = this.isGattSlow_;
    if(z) {
      codedOutputStream.writeBool(8, z);
    }
    if(this.reconnectType_ != ReconnectType.DIALOG_ALL.getNumber()) {
      codedOutputStream.writeEnum(9, this.reconnectType_);
    }
    if(this.advertiseMode_ != AdvertiseMode.LOW_POWER.getNumber()) {
      codedOutputStream.writeEnum(10, this.advertiseMode_);
    }
    if(this.discoveryStrategy_ != DiscoveryStrategy2.BLE.getNumber()) {
      codedOutputStream.writeEnum(11, this.discoveryStrategy_);
    }
    z = this.isOnlyPairConnect_;
    if(z) {
      codedOutputStream.writeBool(12, z);
    }
    // Each ID is written as its own field-13 entry, not as one packed block, so every element
    // carries its own tag.
    for(n = 0; true; ++n) {
      l = this.reconnectDeviceId_.size();
      if(n >= l) {
        break;
      }
      GeneratedMessageV3.writeString(codedOutputStream, 13, this.reconnectDeviceId_.getRaw(n));
    }
    if(!GeneratedMessageV3.isStringEmpty(this.pid_)) {
      GeneratedMessageV3.writeString(codedOutputStream, 14, this.pid_);
    }
    // Unknown fields collected while parsing are written back, so a round trip through this class
    // keeps fields it does not know.
    this.getUnknownFields().writeTo(codedOutputStream);
  }

  static {
    // Parses into a fresh builder; on any failure the partly read message is attached to the
    // thrown InvalidProtocolBufferException, so callers can inspect what was read.
    PARSER = new AbstractParser<ConnectConfig>() {
      @Override
      public ConnectConfig parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        ConnectConfig.Builder builder = ConnectConfig.newBuilder();
        try {
          builder.mergeFrom(codedInputStream, extensionRegistryLite);
        }
        catch(InvalidProtocolBufferException e) {
          throw e.setUnfinishedMessage(builder.buildPartial());
        }
        catch(UninitializedMessageException e) {
          throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
        }
        catch(IOException e) {
          // A plain IOException is wrapped so every failure from this method is an
          // InvalidProtocolBufferException.
          throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
        }
        // buildPartial is used instead of build, so no initialization check runs here.
        return builder.buildPartial();
      }
    };
    // Must run after the class's fields are set up, since the private constructor fills in every
    // field of the shared empty instance.
    DEFAULT_INSTANCE = new ConnectConfig();
  }

  /**
   * Mutable counterpart of ConnectConfig; every setter records its field in bitField0_ and calls
   * onChanged so a parent builder learns of the change.
   */
  public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements
          ConnectConfigOrBuilder {
    /**
     * One bit per field, lowest bit first in field-number order: 0x1 clientId, 0x2 durationMillis,
     * 0x4 modelId and so on up to 0x2000 pid; buildPartial0 copies only fields whose bit is set.
     */
    private int bitField0_;
    private int advertiseMode_;
    private int advertiseType_;
    private java.lang.Object clientId_;
    private int connectType_;
    private int deviceType_;
    private int discoveryStrategy_;
    private long durationMillis_;
    private boolean isGattSlow_;
    private boolean isHide_;
    private boolean isOnlyPairConnect_;
    private java.lang.Object modelId_;
    private java.lang.Object pid_;
    private int reconnectType_;
    /**
     * May be shared with a built message or with another message after a merge;
     * ensureReconnectDeviceIdIsMutable copies it before any write when it is not modifiable.
     */
    private LazyStringArrayList reconnectDeviceId_;
    /**
     * Strings start empty and the list starts as the shared empty list, which the first add
     * replaces with a private copy.
     */
    private Builder() {
      this.clientId_ = "";
      this.modelId_ = "";
      this.advertiseType_ = 0;
      this.reconnectType_ = 0;
      this.advertiseMode_ = 0;
      this.discoveryStrategy_ = 0;
      this.reconnectDeviceId_ = LazyStringArrayList.emptyList();
      this.pid_ = "";
    }
    /**
     * Same starting state, but attached to a parent builder that onChanged notifies.
     */
    private Builder(BuilderParent parent) {
      super(parent);
      this.clientId_ = "";
      this.modelId_ = "";
      this.advertiseType_ = 0;
      this.reconnectType_ = 0;
      this.advertiseMode_ = 0;
      this.discoveryStrategy_ = 0;
      this.reconnectDeviceId_ = LazyStringArrayList.emptyList();
      this.pid_ = "";
    }
    @Override
    public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
      return super.addRepeatedField(field, value);
    }

    /**
     * Copies only flagged fields, so clearing a bit leaves the message with its constructor value;
     * for bits 0x5, only clientId and modelId are copied.
     */
    private void buildPartial0(ConnectConfig result) {
      int n = this.bitField0_;
      if((n & 1) != 0) {
        result.clientId_ = this.clientId_;
      }
      if((n & 2) != 0) {
        result.durationMillis_ = this.durationMillis_;
      }
      if((n & 4) != 0) {
        result.modelId_ = this.modelId_;
      }
      if((n & 8) != 0) {
        result.deviceType_ = this.deviceType_;
      }
      if((n & 16) != 0) {
        result.connectType_ = this.connectType_;
      }
      if((n & 0x20) != 0) {
        result.advertiseType_ = this.advertiseType_;
      }
      if((n & 0x40) != 0) {
        result.isHide_ = this.isHide_;
      }
      if((n & 0x80) != 0) {
        result.isGattSlow_ = this.isGattSlow_;
      }
      if((n & 0x100) != 0) {
        result.reconnectType_ = this.reconnectType_;
      }
      if((n & 0x200) != 0) {
        result.advertiseMode_ = this.advertiseMode_;
      }
      if((n & 0x400) != 0) {
        result.discoveryStrategy_ = this.discoveryStrategy_;
      }
      if((n & 0x800) != 0) {
        result.isOnlyPairConnect_ = this.isOnlyPairConnect_;
      }
      if((n & 0x1000) != 0) {
        // The list is frozen before it is shared, so a later add on this builder copies it instead
        // of changing the built message.
        this.reconnectDeviceId_.makeImmutable();
        result.reconnectDeviceId_ = this.reconnectDeviceId_;
      }
      if((n & 0x2000) != 0) {
        result.pid_ = this.pid_;
      }
    }
    @Override
    public Builder clearField(Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }

    /**
     * Copies the list when it is frozen or shared, then flags field 13 even if nothing is added
     * afterwards.
     */
    private void ensureReconnectDeviceIdIsMutable() {
      if(!this.reconnectDeviceId_.isModifiable()) {
        this.reconnectDeviceId_ = new LazyStringArrayList(this.reconnectDeviceId_);
      }
      this.bitField0_ |= 0x1000;
    }
    public static com.google.protobuf.Descriptors.Descriptor
    getDescriptor() {
      return device.DeviceProto.internal_static_device_ConnectConfig_descriptor;
    }
    @Override
    public FieldAccessorTable
    internalGetFieldAccessorTable() {
      return device.DeviceProto.internal_static_device_ConnectConfig_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              device.ConnectConfig.class, device.ConnectConfig.Builder.class);
    }


    /**
     * Each element is added through the library's addAll into the builder's own copy; the library
     * helper checks the values.
     */
    public Builder addAllReconnectDeviceId(Iterable<String> values) {
      this.ensureReconnectDeviceIdIsMutable();
      AbstractMessageLite.Builder.addAll(values, this.reconnectDeviceId_);
      this.bitField0_ |= 0x1000;
      this.onChanged();
      return this;
    }

    /**
     * getClass() is a null check: a null ID throws NullPointerException before the list is
     * touched.
     */
    public Builder addReconnectDeviceId(String s) {
      s.getClass();
      this.ensureReconnectDeviceIdIsMutable();
      this.reconnectDeviceId_.add(s);
      this.bitField0_ |= 0x1000;
      this.onChanged();
      return this;
    }

    /**
     * Rejects bytes that are not valid UTF-8 before storing them, so the getters can always decode
     * the stored value.
     */
    public Builder addReconnectDeviceIdBytes(ByteString value) {
      value.getClass();
      AbstractMessageLite.checkByteStringIsUtf8(value);
      this.ensureReconnectDeviceIdIsMutable();
      this.reconnectDeviceId_.add(value);
      this.bitField0_ |= 0x1000;
      this.onChanged();
      return this;
    }

    /**
     * The mask clears only bit 0x200: 0xFFFFFDFF has every bit set except that one, so other
     * flagged fields are still copied on build.
     */
    public Builder clearAdvertiseMode() {
      this.bitField0_ &= 0xFFFFFDFF;
      this.advertiseMode_ = 0;
      this.onChanged();
      return this;
    }

    public Builder clearAdvertiseType() {
      this.bitField0_ &= 0xFFFFFFDF;
      this.advertiseType_ = 0;
      this.onChanged();
      return this;
    }

    /**
     * Resets to the default instance's value, which is the empty string, so the field is skipped
     * on the wire again.
     */
    public Builder clearClientId() {
      this.clientId_ = ConnectConfig.getDefaultInstance().getClientId();
      this.bitField0_ &= 0xFFFFFFFE;
      this.onChanged();
      return this;
    }

    public Builder clearConnectType() {
      this.bitField0_ &= 0xFFFFFFEF;
      this.connectType_ = 0;
      this.onChanged();
      return this;
    }

    public Builder clearDeviceType() {
      this.bitField0_ &= 0xFFFFFFF7;
      this.deviceType_ = 0;
      this.onChanged();
      return this;
    }

    public Builder clearDiscoveryStrategy() {
      this.bitField0_ &= 0xFFFFFBFF;
      this.discoveryStrategy_ = 0;
      this.onChanged();
      return this;
    }

    public Builder clearDurationMillis() {
      this.bitField0_ &= 0xFFFFFFFD;
      this.durationMillis_ = 0L;
      this.onChanged();
      return this;
    }

    public Builder clearIsGattSlow() {
      this.bitField0_ &= 0xFFFFFF7F;
      this.isGattSlow_ = false;
      this.onChanged();
      return this;
    }

    public Builder clearIsHide() {
      this.bitField0_ &= 0xFFFFFFBF;
      this.isHide_ = false;
      this.onChanged();
      return this;
    }

    public Builder clearIsOnlyPairConnect() {
      this.bitField0_ &= 0xFFFFF7FF;
      this.isOnlyPairConnect_ = false;
      this.onChanged();
      return this;
    }

    public Builder clearModelId() {
      this.modelId_ = ConnectConfig.getDefaultInstance().getModelId();
      this.bitField0_ &= 0xFFFFFFFB;
      this.onChanged();
      return this;
    }

    public Builder clearPid() {
      this.pid_ = ConnectConfig.getDefaultInstance().getPid();
      this.bitField0_ &= 0xFFFFDFFF;
      this.onChanged();
      return this;
    }

    /**
     * Replaces the list rather than emptying it, since it may be frozen or shared with a built
     * message.
     */
    public Builder clearReconnectDeviceId() {
      this.reconnectDeviceId_ = LazyStringArrayList.emptyList();
      this.bitField0_ &= 0xFFFFEFFF;
      this.onChanged();
      return this;
    }

    public Builder clearReconnectType() {
      this.bitField0_ &= 0xFFFFFEFF;
      this.reconnectType_ = 0;
      this.onChanged();
      return this;
    }

    /**
     * Resets every field and the whole bit mask, so a following build returns a message equal to
     * the default instance.
     */
    @Override
    public Builder clear() {
      super.clear();
      this.bitField0_ = 0;
      this.clientId_ = "";
      this.durationMillis_ = 0L;
      this.modelId_ = "";
      this.deviceType_ = 0;
      this.connectType_ = 0;
      this.advertiseType_ = 0;
      this.isHide_ = false;
      this.isGattSlow_ = false;
      this.reconnectType_ = 0;
      this.advertiseMode_ = 0;
      this.discoveryStrategy_ = 0;
      this.isOnlyPairConnect_ = false;
      this.reconnectDeviceId_ = LazyStringArrayList.emptyList();
      this.pid_ = "";
      return this;
    }

    @Override
    public Builder clone() {
      return super.clone();
    }

    /**
     * Checks isInitialized after building; with no required fields here the check always passes.
     */
    @Override
    public device.ConnectConfig build() {
      device.ConnectConfig cfg = buildPartial();
      if (!cfg.isInitialized()) {
        throw AbstractMessage.Builder.newUninitializedMessageException(cfg);
      }
      return cfg;
    }

    /**
     * When no bit is set the copy step is skipped and the message keeps its constructor values.
     */
    @Override
    public device.ConnectConfig buildPartial() {
      device.ConnectConfig cfg = new device.ConnectConfig(this);
      if (bitField0_ != 0) {
        buildPartial0(cfg);
      }
      onBuilt();
      return cfg;
    }

    public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
      return device.DeviceProto.internal_static_device_ConnectConfig_descriptor;
    }

    /**
     * Builder getters read the builder's current values, with unknown enum numbers mapped to
     * UNRECOGNIZED as on the message.
     */
    public AdvertiseMode getAdvertiseMode() {
      AdvertiseMode mode = AdvertiseMode.forNumber(this.advertiseMode_);
      if (mode == null) {
        mode = AdvertiseMode.UNRECOGNIZED;
      }
      return mode;
    }

    public int getAdvertiseModeValue() {
      return this.advertiseMode_;
    }

    public AdvertiseType getAdvertiseType() {
      AdvertiseType type = AdvertiseType.forNumber(this.advertiseType_);
      if (type == null) {
        type = AdvertiseType.UNRECOGNIZED;
      }
      return type;
    }

    public int getAdvertiseTypeValue() {
      return this.advertiseType_;
    }

    public String getClientId() {
      java.lang.Object object = this.clientId_;
      if(!(object instanceof java.lang.String)) {
        object = ((ByteString)object).toStringUtf8();
        this.clientId_ = (String)object;
      }
      return (String)object;
    }

    public ByteString getClientIdBytes() {
      java.lang.Object object = this.clientId_;
      if((object instanceof java.lang.String)) {
        object = ByteString.copyFromUtf8(((java.lang.String)object));
        this.clientId_ = object;
      }
      return (ByteString)object;
    }

    public int getConnectType() {
      return this.connectType_;
    }

    @Override
    public device.ConnectConfig getDefaultInstanceForType() {
      return device.ConnectConfig.getDefaultInstance();
    }

    public int getDeviceType() {
      return this.deviceType_;
    }

    public DiscoveryStrategy2 getDiscoveryStrategy() {
      DiscoveryStrategy2 strategy = DiscoveryStrategy2.forNumber(this.discoveryStrategy_);
      if (strategy == null) {
        strategy = DiscoveryStrategy2.UNRECOGNIZED;
      }
      return strategy;
    }

    public int getDiscoveryStrategyValue() {
      return this.discoveryStrategy_;
    }

    public long getDurationMillis() {
      return this.durationMillis_;
    }

    public boolean getIsGattSlow() {
      return this.isGattSlow_;
    }

    public boolean getIsHide() {
      return this.isHide_;
    }

    public boolean getIsOnlyPairConnect() {
      return this.isOnlyPairConnect_;
    }

    public String getModelId() {
      java.lang.Object object = this.modelId_;
      if(!(object instanceof java.lang.String)) {
        object = ((ByteString)object).toStringUtf8();
        this.modelId_ = (String)object;
      }
      return (String)object;
    }

    public ByteString getModelIdBytes() {
      java.lang.Object object = this.modelId_;
      if((object instanceof java.lang.String)) {
        object = ByteString.copyFromUtf8(((java.lang.String)object));
        this.modelId_ = object;
      }
      return (ByteString)object;
    }

    public String getPid() {
      java.lang.Object object = this.pid_;
      if(!(object instanceof java.lang.String)) {
        object = ((ByteString)object).toStringUtf8();
        this.pid_ = (String)object;
      }
      return (String)object;
    }

    public ByteString getPidBytes() {
      java.lang.Object object = this.pid_;
      if((object instanceof java.lang.String)) {
        object = ByteString.copyFromUtf8(((java.lang.String)object));
        this.pid_ = object;
      }
      return (ByteString)object;
    }

    public String getReconnectDeviceId(int n) {
      return this.reconnectDeviceId_.get(n);
    }

    public ByteString getReconnectDeviceIdBytes(int n) {
      return this.reconnectDeviceId_.getByteString(n);
    }

    public int getReconnectDeviceIdCount() {
      return this.reconnectDeviceId_.size();
    }

    /**
     * Freezes the list before returning it, so the caller sees a snapshot and the next builder
     * write makes a fresh copy.
     */
    public ProtocolStringList getReconnectDeviceIdList() {
      this.reconnectDeviceId_.makeImmutable();
      return this.reconnectDeviceId_;
    }

    public ReconnectType getReconnectType() {
      ReconnectType type = ReconnectType.forNumber(this.reconnectType_);
      if (type == null) {
        type = ReconnectType.UNRECOGNIZED;
      }
      return type;
    }

    public int getReconnectTypeValue() {
      return this.reconnectType_;
    }



    /**
     * Always true because this message has no required fields.
     */
    public final boolean isInitialized() {
      return true;
    }

    /**
     * A message of another type is merged through the superclass using descriptors.
     */
    public Builder mergeFrom(Message other) {
      if(other instanceof device.ConnectConfig) {
        return mergeFrom(((device.ConnectConfig)other));
      }
      super.mergeFrom(other);
      return this;
    }

    /**
     * Copies only fields that are non-empty, non-zero or true in the other message, so a zero or
     * false value there never overwrites this builder's value.
     */
    public Builder mergeFrom(device.ConnectConfig that) {
      // Merging the default instance changes nothing, so it returns at once, skipping even the
      // onChanged call.
      if (that == device.ConnectConfig.getDefaultInstance()) return this;
      if (!that.getClientId().isEmpty()) {
        // Takes the other message's raw String or ByteString as is, without converting it.
        clientId_ = that.clientId_;
        bitField0_ |= 0x00000001;
        onChanged();
      }
      if (that.getDurationMillis() != 0L) {
        setDurationMillis(that.getDurationMillis());
      }
      if (!that.getModelId().isEmpty()) {
        modelId_ = that.modelId_;
        bitField0_ |= 0x00000004;
        onChanged();
      }
      if (that.getDeviceType() != 0) {
        setDeviceType(that.getDeviceType());
      }
      if (that.getConnectType() != 0) {
        setConnectType(that.getConnectType());
      }
      // Enum fields are compared with zero here, not with the constants used by writeTo and
      // getSerializedSize.
      if (that.advertiseType_ != 0) {
        setAdvertiseTypeValue(that.getAdvertiseTypeValue());
      }
      if (that.getIsHide() != false) {
        setIsHide(that.getIsHide());
      }
      if (that.getIsGattSlow() != false) {
        setIsGattSlow(that.getIsGattSlow());
      }
      if (that.reconnectType_ != 0) {
        setReconnectTypeValue(that.getReconnectTypeValue());
      }
      if (that.advertiseMode_ != 0) {
        setAdvertiseModeValue(that.getAdvertiseModeValue());
      }
      if (that.discoveryStrategy_ != 0) {
        setDiscoveryStrategyValue(that.getDiscoveryStrategyValue());
      }
      if (that.getIsOnlyPairConnect() != false) {
        setIsOnlyPairConnect(that.getIsOnlyPairConnect());
      }
      // IDs are appended, never replaced: merging [a] into [b] gives [b, a].
      if (!that.reconnectDeviceId_.isEmpty()) {
        if (reconnectDeviceId_.isEmpty()) {
          // When this builder's list is empty it just reuses the other message's list; a later
          // write copies it first through ensureReconnectDeviceIdIsMutable.
          reconnectDeviceId_ = that.reconnectDeviceId_;
          bitField0_ |= 0x00001000;
        } else {
          ensureReconnectDeviceIdIsMutable();
          reconnectDeviceId_.addAll(that.reconnectDeviceId_);
        }
        onChanged();
      }
      if (!that.getPid().isEmpty()) {
        pid_ = that.pid_;
        bitField0_ |= 0x00002000;
        onChanged();
      }
      // Unknown fields from the other message are merged into this builder's set.
      this.mergeUnknownFields(that.getUnknownFields());
      onChanged();
      return this;
    }

    /**
     * Reads tags until the stream ends; a repeated scalar or string field keeps the last value
     * read, while each field-13 entry is appended.
     */
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      // getClass() acts as a null check, so a null registry throws NullPointerException before any
      // input is read.
      extensionRegistry.getClass();
      int n = 0;
      // n becomes 1 when the input ends or an end-group tag stops parsing; every field case
      // continues the loop.
      while(n == 0) {
        try {
          try {
            // Each tag is the field number shifted left by three bits, ORed with the wire type: 10
            // is field 1 with type 2 (length-delimited), 16 is field 2 with type 0 (varint).
            int tag = input.readTag();
            switch(tag) {
              // Tag 0 means the end of input, which ends the loop.
              case 0: {
                n = 1;
                break;
              }
              case 10: {
                // Invalid UTF-8 makes readStringRequireUtf8 throw, leaving the earlier fields
                // already set on the builder.
                this.clientId_ = input.readStringRequireUtf8();
                this.bitField0_ |= 1;
                continue;
              }
              case 16: {
                this.durationMillis_ = input.readInt64();
                this.bitField0_ |= 2;
                continue;
              }
              case 26: {
                this.modelId_ = input.readStringRequireUtf8();
                this.bitField0_ |= 4;
                continue;
              }
              case 32: {
                this.deviceType_ = input.readInt32();
                this.bitField0_ |= 8;
                continue;
              }
              case 40: {
                this.connectType_ = input.readInt32();
                this.bitField0_ |= 16;
                continue;
              }
              case 48: {
                // readEnum accepts any number, including ones with no constant, and the getters
                // later map those to UNRECOGNIZED.
                this.advertiseType_ = input.readEnum();
                this.bitField0_ |= 0x20;
                continue;
              }
              case 56: {
                this.isHide_ = input.readBool();
                this.bitField0_ |= 0x40;
                continue;
              }
              case 64: {
                this.isGattSlow_ = input.readBool();
                this.bitField0_ |= 0x80;
                continue;
              }
              case 72: {
                this.reconnectType_ = input.readEnum();
                this.bitField0_ |= 0x100;
                continue;
              }
              case 80: {
                this.advertiseMode_ = input.readEnum();
                this.bitField0_ |= 0x200;
                continue;
              }
              case 88: {
                this.discoveryStrategy_ = input.readEnum();
                this.bitField0_ |= 0x400;
                continue;
              }
              case 96: {
                this.isOnlyPairConnect_ = input.readBool();
                this.bitField0_ |= 0x800;
                continue;
              }
              // Tag 106 is field 13 with type 2; each occurrence adds one ID, and
              // ensureReconnectDeviceIdIsMutable sets the field's bit.
              case 106: {
                java.lang.String s = input.readStringRequireUtf8();
                this.ensureReconnectDeviceIdIsMutable();
                this.reconnectDeviceId_.add(s);
                continue;
              }
              case 114: {
                this.pid_ = input.readStringRequireUtf8();
                this.bitField0_ |= 0x00002000;
                continue;
              }
              // Unknown tags are stored by the superclass; a false return means an end-group tag,
              // which stops parsing.
              default: {
                if(!super.parseUnknownField(input, extensionRegistry, tag)) {
                  n = 1;
                }
                continue;
              }
            }
          }
          catch(InvalidProtocolBufferException e) {
            // Exposes a wrapped IOException directly, so stream failures reach the caller as the
            // original I/O error.
            throw e.unwrapIOException();
          }
        }
        catch(Throwable t) {
          // Listeners are notified even when parsing fails partway, since fields read so far are
          // already set.
          this.onChanged();
          throw t;
        }
      }
      this.onChanged();
      return this;
    }

    /**
     * The enum setter rejects null and stores the constant's number.
     */
    public Builder setAdvertiseMode(AdvertiseMode mode) {
      mode.getClass();
      this.bitField0_ |= 0x200;
      this.advertiseMode_ = mode.getNumber();
      this.onChanged();
      return this;
    }

    /**
     * Accepts any int, including numbers with no constant; getAdvertiseMode then returns
     * UNRECOGNIZED for them.
     */
    public Builder setAdvertiseModeValue(int n) {
      this.advertiseMode_ = n;
      this.bitField0_ |= 0x200;
      this.onChanged();
      return this;
    }

    public Builder setAdvertiseType(AdvertiseType type) {
      type.getClass();
      this.bitField0_ |= 0x20;
      this.advertiseType_ = type.getNumber();
      this.onChanged();
      return this;
    }

    public Builder setAdvertiseTypeValue(int n) {
      this.advertiseType_ = n;
      this.bitField0_ |= 0x20;
      this.onChanged();
      return this;
    }

    /**
     * Setting the empty string still flags the field, but writeTo skips it since it is empty.
     */
    public Builder setClientId(String s) {
      s.getClass();
      this.clientId_ = s;
      this.bitField0_ |= 1;
      this.onChanged();
      return this;
    }

    /**
     * Stores the validated bytes unchanged; getClientId decodes them on first use.
     */
    public Builder setClientIdBytes(ByteString value) {
      value.getClass();
      AbstractMessageLite.checkByteStringIsUtf8(value);
      this.clientId_ = value;
      this.bitField0_ |= 1;
      this.onChanged();
      return this;
    }

    public Builder setConnectType(int n) {
      this.connectType_ = n;
      this.bitField0_ |= 16;
      this.onChanged();
      return this;
    }

    public Builder setDeviceType(int n) {
      this.deviceType_ = n;
      this.bitField0_ |= 8;
      this.onChanged();
      return this;
    }

    public Builder setDiscoveryStrategy(DiscoveryStrategy2 strategy) {
      strategy.getClass();
      this.bitField0_ |= 0x400;
      this.discoveryStrategy_ = strategy.getNumber();
      this.onChanged();
      return this;
    }

    public Builder setDiscoveryStrategyValue(int n) {
      this.discoveryStrategy_ = n;
      this.bitField0_ |= 0x400;
      this.onChanged();
      return this;
    }

    public Builder setDurationMillis(long l) {
      this.durationMillis_ = l;
      this.bitField0_ |= 2;
      this.onChanged();
      return this;
    }

    public Builder setIsGattSlow(boolean value) {
      this.isGattSlow_ = value;
      this.bitField0_ |= 0x80;
      this.onChanged();
      return this;
    }

    public Builder setIsHide(boolean value) {
      this.isHide_ = value;
      this.bitField0_ |= 0x40;
      this.onChanged();
      return this;
    }

    public Builder setIsOnlyPairConnect(boolean value) {
      this.isOnlyPairConnect_ = value;
      this.bitField0_ |= 0x800;
      this.onChanged();
      return this;
    }

    public Builder setModelId(String s) {
      s.getClass();
      this.modelId_ = s;
      this.bitField0_ |= 4;
      this.onChanged();
      return this;
    }

    public Builder setModelIdBytes(ByteString value) {
      value.getClass();
      AbstractMessageLite.checkByteStringIsUtf8(value);
      this.modelId_ = value;
      this.bitField0_ |= 4;
      this.onChanged();
      return this;
    }

    public Builder setPid(String s) {
      s.getClass();
      this.pid_ = s;
      this.bitField0_ |= 0x2000;
      this.onChanged();
      return this;
    }

    public Builder setPidBytes(ByteString value) {
      value.getClass();
      AbstractMessageLite.checkByteStringIsUtf8(value);
      this.pid_ = value;
      this.bitField0_ |= 0x2000;
      this.onChanged();
      return this;
    }

    /**
     * Index n must already exist in the list; it replaces an entry and never appends.
     */
    public Builder setReconnectDeviceId(int n, String s) {
      s.getClass();
      this.ensureReconnectDeviceIdIsMutable();
      this.reconnectDeviceId_.set(n, s);
      this.bitField0_ |= 0x1000;
      this.onChanged();
      return this;
    }

    public Builder setReconnectType(ReconnectType type) {
      type.getClass();
      this.bitField0_ |= 0x100;
      this.reconnectType_ = type.getNumber();
      this.onChanged();
      return this;
    }

    public Builder setReconnectTypeValue(int n) {
      this.reconnectType_ = n;
      this.bitField0_ |= 0x100;
      this.onChanged();
      return this;
    }



    /**
     * The reflective setters delegate to the superclass, which uses the accessor table from
     * internalGetFieldAccessorTable.
     */
    @Override
    public Builder setField(Descriptors.FieldDescriptor field, Object value) {
      return super.setField(field, value);
    }

    @Override
    public Builder setRepeatedField(Descriptors.FieldDescriptor field, int n, Object value) {
      return super.setRepeatedField(field, n, value);
    }

    @Override
    public final Builder setUnknownFields(UnknownFieldSet fields) {
      return super.setUnknownFields(fields);
    }

    @Override
    public final Builder mergeUnknownFields(UnknownFieldSet fields) {
      return super.mergeUnknownFields(fields);
    }

  }

}
