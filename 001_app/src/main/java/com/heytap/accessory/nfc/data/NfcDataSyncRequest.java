/*
 * Represents one NFC data sync request as an immutable Protocol Buffers message carrying an
 * account hash as raw bytes, a remote device name, an optional nested NfcEvent, a device type enum
 * and a repeated list of NfcExcludeEvent entries. Instances come from the nested Builder or from
 * PARSER, which feeds a fresh Builder from the wire format. The Builder's bitField0_ records which
 * fields were set, and buildPartial copies only those fields into the new message. writeTo and
 * getSerializedSize skip fields that hold their default values, and both the size and the hash
 * code are computed once and then cached. Equality and hashing cover all five fields plus any
 * unknown fields kept from parsing.
 */
package com.heytap.accessory.nfc.data;

/**
 * Fields are assigned only by the constructors and by Builder.buildPartial before the instance is
 * handed out. Later writes are limited to caches: the remote name's String/ByteString form and the
 * memoized size, hash code and initialization flag.
 */
public final class NfcDataSyncRequest extends
        com.google.protobuf.GeneratedMessageV3 implements
        NfcDataSyncRequestOrBuilder {
private static final long serialVersionUID = 0L;
  // Use NfcDataSyncRequest.newBuilder() to construct.
  private NfcDataSyncRequest(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    super(builder);
    accountHashData_ = com.google.protobuf.ByteString.EMPTY;
    remoteDeviceName_ = "";
    deviceType_ = 0;
  }
  /**
   * Builds the all-defaults message used for DEFAULT_INSTANCE and newInstance. nfcEvent_ stays
   * null, so hasNfcEvent reports false.
   */
  private NfcDataSyncRequest() {
    accountHashData_ = com.google.protobuf.ByteString.EMPTY;
    remoteDeviceName_ = "";
    deviceType_ = 0;
    nfcExcludeEvent_ = java.util.Collections.emptyList();
  }

  /**
   * Gives the runtime a fresh empty message. The parameter only marks this hook's signature and is
   * ignored.
   */
  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new NfcDataSyncRequest();
  }

  /**
   * The descriptor from NfcDataProto describes the fields for reflective access, and hashCode
   * mixes its hash into every message hash.
   */
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return NfcDataProto.internal_static_NfcDataSyncRequest_descriptor;
  }

  /**
   * Ties reflective field access to this class and its Builder. The table's accessors are set up
   * on first use and reused afterwards.
   */
  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return NfcDataProto.internal_static_NfcDataSyncRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            NfcDataSyncRequest.class, NfcDataSyncRequest.Builder.class);
  }

  /**
   * Field numbers identify fields on the wire. Changing one makes previously encoded bytes decode
   * into the wrong field, and hashCode also mixes these numbers in.
   */
  public static final int ACCOUNTHASHDATA_FIELD_NUMBER = 1;
  private com.google.protobuf.ByteString accountHashData_;
  /**
   * Never null: an unset field holds the empty ByteString. There is no presence tracking, so an
   * explicitly empty value cannot be told apart from an absent one.
   */
  @Override
  public com.google.protobuf.ByteString getAccountHashData() {
    return accountHashData_;
  }

  /**
   * Presence means a non-null reference. getNfcEvent cannot answer this question, because it
   * substitutes the default instance when the field is absent.
   */
  @Override
  public boolean hasNfcEvent() {
    return nfcEvent_ != null;
  }
  public static final int REMOTEDEVICENAME_FIELD_NUMBER = 2;
  private volatile Object remoteDeviceName_;
  // Holds either a String or a UTF-8 ByteString; converted lazily and cached.
  @Override
  public String getRemoteDeviceName() {
    Object ref = remoteDeviceName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs =
          (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      remoteDeviceName_ = s;
      return s;
    }
  }
  /**
   * Encodes a held String once and keeps the bytes, so the field switches to whichever form was
   * requested last.
   */
  @Override
  public com.google.protobuf.ByteString
      getRemoteDeviceNameBytes() {
    Object ref = remoteDeviceName_;
    if (ref instanceof String) {
      com.google.protobuf.ByteString b =
          com.google.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      remoteDeviceName_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  /**
   * Numbered 4 although declared after field 2. writeTo still emits fields in number order, 1
   * through 5.
   */
  public static final int DEVICETYPE_FIELD_NUMBER = 4;
  private int deviceType_;
  /**
   * Returns the raw number, including values with no NfcDeviceType constant, which are kept
   * exactly as read.
   */
  @Override
  public int getDeviceTypeValue() {
    return deviceType_;
  }
  /**
   * Numbers unknown to NfcDeviceType.forNumber map to UNRECOGNIZED rather than null. equals and
   * hashCode use the raw number instead, so two unknown values with different numbers stay
   * distinct.
   */
  @Override
  public NfcDeviceType getDeviceType() {
    NfcDeviceType result = NfcDeviceType.forNumber(deviceType_);
    return result == null ? NfcDeviceType.UNRECOGNIZED : result;
  }

  public static final int NFCEVENT_FIELD_NUMBER = 3;
  private NfcEvent nfcEvent_;
  /**
   * Returns the shared default instance when the event is absent, never null. Use hasNfcEvent to
   * tell the two cases apart.
   */
  @Override
  public NfcEvent getNfcEvent() {
    return nfcEvent_ == null ? NfcEvent.getDefaultInstance() : nfcEvent_;
  }
  @Override
  public NfcEventOrBuilder getNfcEventOrBuilder() {
    return nfcEvent_ == null ? NfcEvent.getDefaultInstance() : nfcEvent_;
  }

  public static final int NFCEXCLUDEEVENT_FIELD_NUMBER = 5;
  /**
   * Assigned once, by the no-argument constructor or by Builder.buildPartialRepeatedFields. The
   * getters below return this list itself, not a copy.
   */
  private java.util.List<NfcExcludeEvent> nfcExcludeEvent_;
  @Override
  public java.util.List<NfcExcludeEvent> getNfcExcludeEventList() {
    return nfcExcludeEvent_;
  }
  @Override
  public java.util.List<? extends NfcExcludeEventOrBuilder>
      getNfcExcludeEventOrBuilderList() {
    return nfcExcludeEvent_;
  }
  @Override
  public int getNfcExcludeEventCount() {
    return nfcExcludeEvent_.size();
  }
  /**
   * An out-of-range index fails the way List.get does, with IndexOutOfBoundsException.
   */
  @Override
  public NfcExcludeEvent getNfcExcludeEvent(int index) {
    return nfcExcludeEvent_.get(index);
  }
  @Override
  public NfcExcludeEventOrBuilder getNfcExcludeEventOrBuilder(
      int index) {
    return nfcExcludeEvent_.get(index);
  }

  /**
   * Cache for isInitialized: -1 means not yet checked, 1 means true, 0 means false.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * No field is required, so the first call stores 1 and every call returns true. As a result,
   * build never throws for a missing field.
   */
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Omits any field holding its default: empty bytes, an empty name, an absent event, or a device
   * type equal to NfcDeviceType.PHONE's number. Each exclude event is written as its own
   * length-delimited field 5 record, in list order. Unknown fields from parsing are appended last,
   * so they survive a parse and re-encode.
   */
  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    if (!accountHashData_.isEmpty()) {
      output.writeBytes(1, accountHashData_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(remoteDeviceName_)) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 2, remoteDeviceName_);
    }
    if (nfcEvent_ != null) {
      output.writeMessage(3, getNfcEvent());
    }
    if (deviceType_ != NfcDeviceType.PHONE.getNumber()) {
      output.writeEnum(4, deviceType_);
    }
    for (int i = 0; i < nfcExcludeEvent_.size(); i++) {
      output.writeMessage(5, nfcExcludeEvent_.get(i));
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * Must test exactly the same conditions as writeTo, because writeMessage and delimited writes
   * use this size as the length prefix. The result is cached in memoizedSize, where -1 means not
   * yet computed. Example: a 16-byte account hash alone adds computeBytesSize(1, ...) = 1 tag byte
   * + 1 length byte + 16 data bytes = 18.
   */
  @Override
  public int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!accountHashData_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeBytesSize(1, accountHashData_);
    }
    if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(remoteDeviceName_)) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(2, remoteDeviceName_);
    }
    if (nfcEvent_ != null) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(3, getNfcEvent());
    }
    if (deviceType_ != NfcDeviceType.PHONE.getNumber()) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(4, deviceType_);
    }
    for (int i = 0; i < nfcExcludeEvent_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(5, nfcExcludeEvent_.get(i));
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * Objects of other types fall back to the superclass comparison. The event's presence is
   * compared first, so an absent event differs from an explicitly set default event, even though
   * getNfcEvent returns equal values for both.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof NfcDataSyncRequest)) {
      return super.equals(obj);
    }
    NfcDataSyncRequest other = (NfcDataSyncRequest) obj;

    if (!getAccountHashData()
        .equals(other.getAccountHashData())) return false;
    if (!getRemoteDeviceName()
        .equals(other.getRemoteDeviceName())) return false;
    if (hasNfcEvent() != other.hasNfcEvent()) return false;
    if (hasNfcEvent()) {
      if (!getNfcEvent()
          .equals(other.getNfcEvent())) return false;
    }
    if (deviceType_ != other.deviceType_) return false;
    if (!getNfcExcludeEventList()
        .equals(other.getNfcExcludeEventList())) return false;
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  /**
   * A value of 0 in memoizedHashCode means not computed, so a hash that happens to be 0 is
   * recomputed on every call. Each included field adds 37 times the running hash plus its number,
   * then 53 times that plus its value's hash. An absent event and an empty list add nothing.
   */
  @Override
  public int hashCode() {
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + ACCOUNTHASHDATA_FIELD_NUMBER;
    hash = (53 * hash) + getAccountHashData().hashCode();
    hash = (37 * hash) + REMOTEDEVICENAME_FIELD_NUMBER;
    hash = (53 * hash) + getRemoteDeviceName().hashCode();
    if (hasNfcEvent()) {
      hash = (37 * hash) + NFCEVENT_FIELD_NUMBER;
      hash = (53 * hash) + getNfcEvent().hashCode();
    }
    hash = (37 * hash) + DEVICETYPE_FIELD_NUMBER;
    hash = (53 * hash) + deviceType_;
    if (getNfcExcludeEventCount() > 0) {
      hash = (37 * hash) + NFCEXCLUDEEVENT_FIELD_NUMBER;
      hash = (53 * hash) + getNfcExcludeEventList().hashCode();
    }
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every parseFrom overload goes through PARSER. The byte-source versions throw
   * InvalidProtocolBufferException on malformed data.
   */
  public static NfcDataSyncRequest parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static NfcDataSyncRequest parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static NfcDataSyncRequest parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static NfcDataSyncRequest parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static NfcDataSyncRequest parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static NfcDataSyncRequest parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * parseWithIOException reports failures of the underlying stream as IOException rather than as a
   * protocol error.
   */
  public static NfcDataSyncRequest parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static NfcDataSyncRequest parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Reads a varint length prefix first, then exactly that many bytes, so several messages can
   * follow each other on one stream.
   */
  public static NfcDataSyncRequest parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static NfcDataSyncRequest parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static NfcDataSyncRequest parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static NfcDataSyncRequest parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Builders start from the default instance, and toBuilder returns a plain empty Builder for it.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Copies the prototype's non-default fields into a new Builder through mergeFrom.
   */
  public static Builder newBuilder(NfcDataSyncRequest prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  /**
   * The default instance needs no merge, because mergeFrom returns immediately for it anyway.
   */
  @Override
  public Builder toBuilder() {
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * Creates a Builder linked to a parent builder, so edits made here are reported upward through
   * onChanged.
   */
  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Mutable counterpart of the message. In bitField0_, bits 0x1, 0x2, 0x4 and 0x8 mark that the
   * account hash, name, event and device type were set. Bit 0x10 means nfcExcludeEvent_ is a
   * private ArrayList this builder may change in place. Once nfcEventBuilder_ or
   * nfcExcludeEventBuilder_ exists, it holds that field and the plain field is null, so each
   * accessor checks the field builder first.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      NfcDataSyncRequestOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return NfcDataProto.internal_static_NfcDataSyncRequest_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return NfcDataProto.internal_static_NfcDataSyncRequest_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              NfcDataSyncRequest.class, NfcDataSyncRequest.Builder.class);
    }

    private Builder() {

    }

    private Builder(
        BuilderParent parent) {
      super(parent);

    }
    /**
     * Resets every field and disposes the nested event builder so it stops reporting to this
     * builder. The exclude-event field builder, if present, is kept and emptied rather than
     * dropped.
     */
    @Override
    public Builder clear() {
      super.clear();
      bitField0_ = 0;
      accountHashData_ = com.google.protobuf.ByteString.EMPTY;

      remoteDeviceName_ = "";

      nfcEvent_ = null;
      if (nfcEventBuilder_ != null) {
        nfcEventBuilder_.dispose();
        nfcEventBuilder_ = null;
      }
      deviceType_ = 0;

      if (nfcExcludeEventBuilder_ == null) {
        nfcExcludeEvent_ = java.util.Collections.emptyList();
      } else {
        nfcExcludeEvent_ = null;
        nfcExcludeEventBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000010);
      return this;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return NfcDataProto.internal_static_NfcDataSyncRequest_descriptor;
    }

    @Override
    public NfcDataSyncRequest getDefaultInstanceForType() {
      return NfcDataSyncRequest.getDefaultInstance();
    }

    /**
     * Because isInitialized is always true for this type, build returns the same result as
     * buildPartial.
     */
    @Override
    public NfcDataSyncRequest build() {
      NfcDataSyncRequest result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * The constructor supplies defaults, the repeated list is always handed over, and the other
     * fields are copied only when some bit remains set.
     */
    @Override
    public NfcDataSyncRequest buildPartial() {
      NfcDataSyncRequest result = new NfcDataSyncRequest(this);
      buildPartialRepeatedFields(result);
      if (bitField0_ != 0) { buildPartial0(result); }
      onBuilt();
      return result;
    }

    /**
     * An owned list is frozen in place and bit 0x10 is cleared, so the message and the builder
     * share it. The next builder edit then copies the list first through
     * ensureNfcExcludeEventIsMutable. Without clearing the bit, a later add would change the list
     * inside the built message.
     */
    private void buildPartialRepeatedFields(NfcDataSyncRequest result) {
      if (nfcExcludeEventBuilder_ == null) {
        if (((bitField0_ & 0x00000010) != 0)) {
          nfcExcludeEvent_ = java.util.Collections.unmodifiableList(nfcExcludeEvent_);
          bitField0_ = (bitField0_ & ~0x00000010);
        }
        result.nfcExcludeEvent_ = nfcExcludeEvent_;
      } else {
        result.nfcExcludeEvent_ = nfcExcludeEventBuilder_.build();
      }
    }

    /**
     * Copies each field only if its bit is set, and unset fields keep the constructor's defaults.
     * When the event lives in nfcEventBuilder_, it is built here, so the message receives a
     * finished NfcEvent rather than the builder.
     */
    private void buildPartial0(NfcDataSyncRequest result) {
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.accountHashData_ = accountHashData_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.remoteDeviceName_ = remoteDeviceName_;
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        result.nfcEvent_ = nfcEventBuilder_ == null
            ? nfcEvent_
            : nfcEventBuilder_.build();
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        result.deviceType_ = deviceType_;
      }
    }

    /**
     * Messages of any other type take the reflective merge path in the superclass.
     */
    @Override
    public Builder mergeFrom(com.google.protobuf.Message other) {
      if (other instanceof NfcDataSyncRequest) {
        return mergeFrom((NfcDataSyncRequest)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Scalars and bytes from other replace ours only when they are non-default. The event is
     * merged field by field, exclude events are appended after ours, and unknown fields are
     * combined. Example: if ours has name "a" and other has an empty name and device type 3, the
     * result keeps "a" and takes 3.
     */
    public Builder mergeFrom(NfcDataSyncRequest other) {
      if (other == NfcDataSyncRequest.getDefaultInstance()) return this;
      // Reference test against the shared EMPTY constant: other's value is copied whenever it is a
      // different object.
      if (other.getAccountHashData() != com.google.protobuf.ByteString.EMPTY) {
        setAccountHashData(other.getAccountHashData());
      }
      // Copies the raw String or ByteString as it stands, without converting it.
      if (!other.getRemoteDeviceName().isEmpty()) {
        remoteDeviceName_ = other.remoteDeviceName_;
        bitField0_ |= 0x00000002;
        onChanged();
      }
      if (other.hasNfcEvent()) {
        mergeNfcEvent(other.getNfcEvent());
      }
      if (other.deviceType_ != 0) {
        setDeviceTypeValue(other.getDeviceTypeValue());
      }
      // When our list is empty, other's list is adopted as is, and 0x10 is cleared so we never
      // write into it. Otherwise our list is made private and other's items are appended.
      if (nfcExcludeEventBuilder_ == null) {
        if (!other.nfcExcludeEvent_.isEmpty()) {
          if (nfcExcludeEvent_.isEmpty()) {
            nfcExcludeEvent_ = other.nfcExcludeEvent_;
            bitField0_ = (bitField0_ & ~0x00000010);
          } else {
            ensureNfcExcludeEventIsMutable();
            nfcExcludeEvent_.addAll(other.nfcExcludeEvent_);
          }
          onChanged();
        }
      } else {
        // An empty field builder is dropped in favour of sharing other's list. It is recreated
        // right away only when alwaysUseFieldBuilders is set; otherwise
        // getNfcExcludeEventFieldBuilder recreates it on demand.
        if (!other.nfcExcludeEvent_.isEmpty()) {
          if (nfcExcludeEventBuilder_.isEmpty()) {
            nfcExcludeEventBuilder_.dispose();
            nfcExcludeEventBuilder_ = null;
            nfcExcludeEvent_ = other.nfcExcludeEvent_;
            bitField0_ = (bitField0_ & ~0x00000010);
            nfcExcludeEventBuilder_ =
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getNfcExcludeEventFieldBuilder() : null;
          } else {
            nfcExcludeEventBuilder_.addAllMessages(other.nfcExcludeEvent_);
          }
        }
      }
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    /**
     * Reads tag by tag until tag 0 (end of input) or a tag that parseUnknownField refuses, such as
     * an end-group tag. Each tag is the field number shifted left by 3 plus the wire type.
     * Example: field 1 as bytes is 1<<3|2 = 10, field 4 as a varint is 4<<3|0 = 32, and field 5 is
     * 5<<3|2 = 42. For repeated scalar records the last one wins, and unrecognized tags go to the
     * unknown field set.
     */
    @Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // A null registry is rejected before any byte is read.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 10: {
              accountHashData_ = input.readBytes();
              bitField0_ |= 0x00000001;
              break;
            } // case 10
            case 18: {
              // Invalid UTF-8 fails here with InvalidProtocolBufferException instead of being
              // stored.
              remoteDeviceName_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000002;
              break;
            } // case 18
            case 26: {
              // Reads into the nested builder, so several field 3 records merge into one event
              // rather than the last one replacing the others. This also switches the event field
              // into builder mode.
              input.readMessage(
                  getNfcEventFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000004;
              break;
            } // case 26
            case 32: {
              deviceType_ = input.readEnum();
              bitField0_ |= 0x00000008;
              break;
            } // case 32
            // Each record is parsed completely and appended, so the list keeps wire order.
            case 42: {
              NfcExcludeEvent m =
                  input.readMessage(
                      NfcExcludeEvent.parser(),
                      extensionRegistry);
              if (nfcExcludeEventBuilder_ == null) {
                ensureNfcExcludeEventIsMutable();
                nfcExcludeEvent_.add(m);
              } else {
                nfcExcludeEventBuilder_.addMessage(m);
              }
              break;
            } // case 42
            default: {
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true;
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // unwrapIOException returns the underlying IOException when the parse error wraps one, so
        // callers see the original failure.
        throw e.unwrapIOException();
      } finally {
        // Runs even on failure, so a parent builder is told about the fields read before the
        // error.
        onChanged();
      } // finally
      return this;
    }
    private int bitField0_;

    private com.google.protobuf.ByteString accountHashData_ = com.google.protobuf.ByteString.EMPTY;
    @Override
    public com.google.protobuf.ByteString getAccountHashData() {
      return accountHashData_;
    }
    /**
     * Rejects null. Any other value, empty included, sets bit 0x1, although an empty value still
     * encodes as nothing.
     */
    public Builder setAccountHashData(com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      accountHashData_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * Resets to the default instance's value, which is the empty ByteString.
     */
    public Builder clearAccountHashData() {
      bitField0_ = (bitField0_ & ~0x00000001);
      accountHashData_ = getDefaultInstance().getAccountHashData();
      onChanged();
      return this;
    }

    private Object remoteDeviceName_ = "";
    @Override
    public String getRemoteDeviceName() {
      Object ref = remoteDeviceName_;
      if (!(ref instanceof String)) {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        remoteDeviceName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    @Override
    public com.google.protobuf.ByteString
        getRemoteDeviceNameBytes() {
      Object ref = remoteDeviceName_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        remoteDeviceName_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    /**
     * Rejects null and stores the String, which is encoded only when bytes are requested or
     * written.
     */
    public Builder setRemoteDeviceName(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      remoteDeviceName_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    public Builder clearRemoteDeviceName() {
      remoteDeviceName_ = getDefaultInstance().getRemoteDeviceName();
      bitField0_ = (bitField0_ & ~0x00000002);
      onChanged();
      return this;
    }
    /**
     * Rejects bytes that are not valid UTF-8, so getRemoteDeviceName can decode them later. The
     * value is stored as bytes and decoded on the first String read.
     */
    public Builder setRemoteDeviceNameBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      remoteDeviceName_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }

    private NfcEvent nfcEvent_;
    private com.google.protobuf.SingleFieldBuilderV3<
        NfcEvent, NfcEvent.Builder, NfcEventOrBuilder> nfcEventBuilder_;
    /**
     * Presence is bit 0x4 rather than a null check, because the event may live in nfcEventBuilder_
     * while nfcEvent_ is null.
     */
    @Override
    public boolean hasNfcEvent() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    @Override
    public NfcEvent getNfcEvent() {
      if (nfcEventBuilder_ == null) {
        return nfcEvent_ == null ? NfcEvent.getDefaultInstance() : nfcEvent_;
      } else {
        return nfcEventBuilder_.getMessage();
      }
    }
    /**
     * In builder mode the value goes to nfcEventBuilder_.setMessage, which replaces the message it
     * holds.
     */
    public Builder setNfcEvent(NfcEvent value) {
      if (nfcEventBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        nfcEvent_ = value;
      } else {
        nfcEventBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * The passed builder is built immediately, so later changes to it do not reach this message.
     */
    public Builder setNfcEvent(
        NfcEvent.Builder builderForValue) {
      if (nfcEventBuilder_ == null) {
        nfcEvent_ = builderForValue.build();
      } else {
        nfcEventBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * Example: with a non-default event A already set, merging B merges B's set fields into A
     * through a builder. With no event, or only the default one, B is stored as is.
     */
    public Builder mergeNfcEvent(NfcEvent value) {
      if (nfcEventBuilder_ == null) {
        if (((bitField0_ & 0x00000004) != 0) &&
          nfcEvent_ != null &&
          nfcEvent_ != NfcEvent.getDefaultInstance()) {
          getNfcEventBuilder().mergeFrom(value);
        } else {
          nfcEvent_ = value;
        }
      } else {
        nfcEventBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * Disposing the field builder detaches it, and nulling it sends the accessors back to the
     * plain field.
     */
    public Builder clearNfcEvent() {
      bitField0_ = (bitField0_ & ~0x00000004);
      nfcEvent_ = null;
      if (nfcEventBuilder_ != null) {
        nfcEventBuilder_.dispose();
        nfcEventBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * Sets bit 0x4 even if the returned builder is never changed. hasNfcEvent then becomes true,
     * and the event is written, possibly empty.
     */
    public NfcEvent.Builder getNfcEventBuilder() {
      bitField0_ |= 0x00000004;
      onChanged();
      return getNfcEventFieldBuilder().getBuilder();
    }
    @Override
    public NfcEventOrBuilder getNfcEventOrBuilder() {
      if (nfcEventBuilder_ != null) {
        return nfcEventBuilder_.getMessageOrBuilder();
      } else {
        return nfcEvent_ == null ?
            NfcEvent.getDefaultInstance() : nfcEvent_;
      }
    }
    /**
     * Created on first use and seeded with the current event or the default. nfcEvent_ is then
     * nulled, so the field builder is the only holder from then on.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        NfcEvent, NfcEvent.Builder, NfcEventOrBuilder>
        getNfcEventFieldBuilder() {
      if (nfcEventBuilder_ == null) {
        nfcEventBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            NfcEvent, NfcEvent.Builder, NfcEventOrBuilder>(
                getNfcEvent(),
                getParentForChildren(),
                isClean());
        nfcEvent_ = null;
      }
      return nfcEventBuilder_;
    }

    private int deviceType_ = 0;
    @Override public int getDeviceTypeValue() {
      return deviceType_;
    }
    /**
     * Accepts any int, so numbers with no NfcDeviceType constant are kept and survive a round
     * trip.
     */
    public Builder setDeviceTypeValue(int value) {
      deviceType_ = value;
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }
    @Override
    public NfcDeviceType getDeviceType() {
      NfcDeviceType result = NfcDeviceType.forNumber(deviceType_);
      return result == null ? NfcDeviceType.UNRECOGNIZED : result;
    }
    public Builder setDeviceType(NfcDeviceType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000008;
      deviceType_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * Resets to 0 and clears bit 0x8, so buildPartial leaves the message's constructor default in
     * place.
     */
    public Builder clearDeviceType() {
      bitField0_ = (bitField0_ & ~0x00000008);
      deviceType_ = 0;
      onChanged();
      return this;
    }

    private java.util.List<NfcExcludeEvent> nfcExcludeEvent_ =
      java.util.Collections.emptyList();
    /**
     * Copy on write: the first change after adopting a shared or empty list copies it into an
     * ArrayList and sets 0x10. Later changes edit that copy in place.
     */
    private void ensureNfcExcludeEventIsMutable() {
      if (!((bitField0_ & 0x00000010) != 0)) {
        nfcExcludeEvent_ = new java.util.ArrayList<NfcExcludeEvent>(nfcExcludeEvent_);
        bitField0_ |= 0x00000010;
       }
    }

    /**
     * Stays null until a builder-returning accessor, or alwaysUseFieldBuilders during a merge,
     * needs it. Afterwards it holds the list and nfcExcludeEvent_ stays null.
     */
    private com.google.protobuf.RepeatedFieldBuilderV3<
        NfcExcludeEvent, NfcExcludeEvent.Builder, NfcExcludeEventOrBuilder> nfcExcludeEventBuilder_;

    /**
     * In list mode callers get a read-only wrapper over the current list, so they cannot bypass
     * ensureNfcExcludeEventIsMutable.
     */
    @Override
    public java.util.List<NfcExcludeEvent> getNfcExcludeEventList() {
      if (nfcExcludeEventBuilder_ == null) {
        return java.util.Collections.unmodifiableList(nfcExcludeEvent_);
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
    public NfcExcludeEvent getNfcExcludeEvent(int index) {
      if (nfcExcludeEventBuilder_ == null) {
        return nfcExcludeEvent_.get(index);
      } else {
        return nfcExcludeEventBuilder_.getMessage(index);
      }
    }
    /**
     * The index must lie within the current list, or List.set throws.
     */
    public Builder setNfcExcludeEvent(
        int index, NfcExcludeEvent value) {
      if (nfcExcludeEventBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureNfcExcludeEventIsMutable();
        nfcExcludeEvent_.set(index, value);
        onChanged();
      } else {
        nfcExcludeEventBuilder_.setMessage(index, value);
      }
      return this;
    }
    public Builder setNfcExcludeEvent(
        int index, NfcExcludeEvent.Builder builderForValue) {
      if (nfcExcludeEventBuilder_ == null) {
        ensureNfcExcludeEventIsMutable();
        nfcExcludeEvent_.set(index, builderForValue.build());
        onChanged();
      } else {
        nfcExcludeEventBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    public Builder addNfcExcludeEvent(NfcExcludeEvent value) {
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
        int index, NfcExcludeEvent value) {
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
        NfcExcludeEvent.Builder builderForValue) {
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
        int index, NfcExcludeEvent.Builder builderForValue) {
      if (nfcExcludeEventBuilder_ == null) {
        ensureNfcExcludeEventIsMutable();
        nfcExcludeEvent_.add(index, builderForValue.build());
        onChanged();
      } else {
        nfcExcludeEventBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * Appends all values to our private list with a single change notification.
     */
    public Builder addAllNfcExcludeEvent(
        Iterable<? extends NfcExcludeEvent> values) {
      if (nfcExcludeEventBuilder_ == null) {
        ensureNfcExcludeEventIsMutable();
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, nfcExcludeEvent_);
        onChanged();
      } else {
        nfcExcludeEventBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * Returns to the shared empty list with 0x10 cleared, so the next add allocates a fresh
     * ArrayList.
     */
    public Builder clearNfcExcludeEvent() {
      if (nfcExcludeEventBuilder_ == null) {
        nfcExcludeEvent_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000010);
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
    /**
     * Switches the list into field-builder mode. clear keeps that mode, and only a merge into an
     * empty field builder leaves it.
     */
    public NfcExcludeEvent.Builder getNfcExcludeEventBuilder(
        int index) {
      return getNfcExcludeEventFieldBuilder().getBuilder(index);
    }
    @Override
    public NfcExcludeEventOrBuilder getNfcExcludeEventOrBuilder(
        int index) {
      if (nfcExcludeEventBuilder_ == null) {
        return nfcExcludeEvent_.get(index);  } else {
        return nfcExcludeEventBuilder_.getMessageOrBuilder(index);
      }
    }
    @Override
    public java.util.List<? extends NfcExcludeEventOrBuilder>
         getNfcExcludeEventOrBuilderList() {
      if (nfcExcludeEventBuilder_ != null) {
        return nfcExcludeEventBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(nfcExcludeEvent_);
      }
    }
    /**
     * Appends a default event and returns its builder. Edits made through that builder appear in
     * the built list.
     */
    public NfcExcludeEvent.Builder addNfcExcludeEventBuilder() {
      return getNfcExcludeEventFieldBuilder().addBuilder(
          NfcExcludeEvent.getDefaultInstance());
    }
    public NfcExcludeEvent.Builder addNfcExcludeEventBuilder(
        int index) {
      return getNfcExcludeEventFieldBuilder().addBuilder(
          index, NfcExcludeEvent.getDefaultInstance());
    }
    public java.util.List<NfcExcludeEvent.Builder>
         getNfcExcludeEventBuilderList() {
      return getNfcExcludeEventFieldBuilder().getBuilderList();
    }
    /**
     * Passes the current list together with its ownership bit 0x10, so the field builder copies a
     * shared list before changing it.
     */
    private com.google.protobuf.RepeatedFieldBuilderV3<
        NfcExcludeEvent, NfcExcludeEvent.Builder, NfcExcludeEventOrBuilder>
        getNfcExcludeEventFieldBuilder() {
      if (nfcExcludeEventBuilder_ == null) {
        nfcExcludeEventBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            NfcExcludeEvent, NfcExcludeEvent.Builder, NfcExcludeEventOrBuilder>(
                nfcExcludeEvent_,
                ((bitField0_ & 0x00000010) != 0),
                getParentForChildren(),
                isClean());
        nfcExcludeEvent_ = null;
      }
      return nfcExcludeEventBuilder_;
    }
    /**
     * Declared final so these return this Builder type; both methods only delegate.
     */
    @Override
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }

  }

  /**
   * Shared all-defaults instance. newBuilder starts from it, while toBuilder and mergeFrom compare
   * against it by reference.
   */
  private static final NfcDataSyncRequest DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new NfcDataSyncRequest();
  }

  public static NfcDataSyncRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Parses into a fresh Builder and returns buildPartial, so no initialization check runs. On
   * failure, the exception carries the fields read so far through setUnfinishedMessage. A plain
   * IOException is wrapped as InvalidProtocolBufferException.
   */
  private static final com.google.protobuf.Parser<NfcDataSyncRequest>
      PARSER = new com.google.protobuf.AbstractParser<NfcDataSyncRequest>() {
    @Override
    public NfcDataSyncRequest parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      NfcDataSyncRequest.Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.google.protobuf.UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        throw new com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      return builder.buildPartial();
    }
  };

  /**
   * A single parser instance with no fields of its own serves every caller; getParserForType
   * returns the same one.
   */
  public static com.google.protobuf.Parser<NfcDataSyncRequest> parser() {
    return PARSER;
  }

  @Override
  public com.google.protobuf.Parser<NfcDataSyncRequest> getParserForType() {
    return PARSER;
  }

  @Override
  public NfcDataSyncRequest getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
