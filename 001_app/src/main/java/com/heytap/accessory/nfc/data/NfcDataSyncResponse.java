/*
 * Defines an immutable protobuf message with five fields and its mutable Builder: a confirm result
 * (int32, field 1), an account-equality flag (bool, field 2), an event sender (int32, field 3), a
 * nested NfcEvent (field 4) and a remote device name (string, field 5). Parsing goes through
 * PARSER, which makes a Builder, reads tags in the Builder's stream mergeFrom and calls
 * buildPartial. buildPartial copies only the fields whose bit is set in bitField0_. writeTo and
 * getSerializedSize skip the same default values, and both memoize nothing but size and hash.
 * DEFAULT_INSTANCE and PARSER are shared statics set once in the static initializer.
 */
package com.heytap.accessory.nfc.data;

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
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Instances are not changed after construction except for lazy caches (size, hash, initialized
 * flag, string form), so equals and hashCode cover all five fields plus any unknown fields kept
 * from parsing.
 */
public final class NfcDataSyncResponse extends GeneratedMessageV3 implements NfcDataSyncResponseOrBuilder {
    /**
     * <code>bool accountEqualResult = 2;</code>
     */
    public static final int ACCOUNTEQUALRESULT_FIELD_NUMBER = 2;
    /**
     * <code>int32 confirmResult = 1;</code>
     */
    public static final int CONFIRMRESULT_FIELD_NUMBER = 1;
    /**
     * All-default message created in the static block; newBuilder starts from it, and merges and
     * clears compare against it.
     */
    private static final com.heytap.accessory.nfc.data.NfcDataSyncResponse DEFAULT_INSTANCE;
    /**
     * <code>int32 nfcEventSender = 3;</code>
     */
    public static final int NFCEVENTSENDER_FIELD_NUMBER = 3;
    /**
     * <code>NfcEvent nfcEvent = 4;</code>
     */
    public static final int NFCEVENT_FIELD_NUMBER = 4;
    /**
     * <code>string remoteDeviceName = 5;</code>
     */
    public static final int REMOTEDEVICENAME_FIELD_NUMBER = 5;
    /**
     * Anonymous AbstractParser from the static block; every parseFrom and parseDelimitedFrom
     * overload routes through it.
     */
    private static final Parser<com.heytap.accessory.nfc.data.NfcDataSyncResponse> PARSER;
    private static final long serialVersionUID = 0L;
    private boolean accountEqualResult_;
    private int confirmResult_;
    /**
     * Cache for isInitialized: -1 means not yet computed and 1 means true.
     */
    private byte memoizedIsInitialized;
    private NfcEvent nfcEvent_;
    private int nfcEventSender_;
    /**
     * Holds either a String or a ByteString; the two getters convert on demand and store the
     * converted form back, and volatile makes that stored form visible to other threads.
     */
    private volatile Object remoteDeviceName_;

    /**
     * Used for DEFAULT_INSTANCE and newInstance; sets the proto3 defaults of 0, false and the
     * empty string.
     */
    private NfcDataSyncResponse() {
        this.confirmResult_ = 0;
        this.accountEqualResult_ = false;
        this.nfcEventSender_ = 0;
        this.remoteDeviceName_ = "";
        this.memoizedIsInitialized = (byte) -1;
    }

    /**
     * Called from buildPartial; the base constructor takes the Builder's unknown fields, and
     * buildPartial0 then overwrites the defaults set here for each flagged field.
     */
    private NfcDataSyncResponse(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.confirmResult_ = 0;
        this.accountEqualResult_ = false;
        this.nfcEventSender_ = 0;
        this.remoteDeviceName_ = "";
        this.memoizedIsInitialized = (byte) -1;
    }

    public static com.heytap.accessory.nfc.data.NfcDataSyncResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NfcDataProto.internal_static_NfcDataSyncResponse_descriptor;
    }

    public static com.heytap.accessory.nfc.data.NfcDataSyncResponse.Builder newBuilder() {
        // toBuilder on DEFAULT_INSTANCE returns a blank Builder, so this is an empty builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static com.heytap.accessory.nfc.data.NfcDataSyncResponse.Builder newBuilder(com.heytap.accessory.nfc.data.NfcDataSyncResponse nfcDataSyncResponse) {
        // Starts blank and merges the argument, so only its non-default fields and its nested
        // event (if present) are carried over.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(nfcDataSyncResponse);
    }

    public static com.heytap.accessory.nfc.data.NfcDataSyncResponse parseDelimitedFrom(InputStream inputStream) throws IOException {
        // Reads a varint length prefix first and then parses exactly that many bytes, so several
        // messages can be read back to back from one stream.
        return (com.heytap.accessory.nfc.data.NfcDataSyncResponse) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static com.heytap.accessory.nfc.data.NfcDataSyncResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (com.heytap.accessory.nfc.data.NfcDataSyncResponse) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    /**
     * These overloads differ only in input type; each delegates to PARSER, which throws
     * InvalidProtocolBufferException on malformed input.
     */
    public static com.heytap.accessory.nfc.data.NfcDataSyncResponse parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static com.heytap.accessory.nfc.data.NfcDataSyncResponse parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    public static com.heytap.accessory.nfc.data.NfcDataSyncResponse parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static com.heytap.accessory.nfc.data.NfcDataSyncResponse parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static com.heytap.accessory.nfc.data.NfcDataSyncResponse parseFrom(CodedInputStream codedInputStream) throws IOException {
        return (com.heytap.accessory.nfc.data.NfcDataSyncResponse) GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static com.heytap.accessory.nfc.data.NfcDataSyncResponse parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (com.heytap.accessory.nfc.data.NfcDataSyncResponse) GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    public static com.heytap.accessory.nfc.data.NfcDataSyncResponse parseFrom(InputStream inputStream) throws IOException {
        return (com.heytap.accessory.nfc.data.NfcDataSyncResponse) GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static com.heytap.accessory.nfc.data.NfcDataSyncResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (com.heytap.accessory.nfc.data.NfcDataSyncResponse) GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static com.heytap.accessory.nfc.data.NfcDataSyncResponse parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes);
    }

    public static com.heytap.accessory.nfc.data.NfcDataSyncResponse parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes, extensionRegistryLite);
    }

    public static Parser<com.heytap.accessory.nfc.data.NfcDataSyncResponse> parser() {
        return PARSER;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof com.heytap.accessory.nfc.data.NfcDataSyncResponse)) {
            return super.equals(obj);
        }
        com.heytap.accessory.nfc.data.NfcDataSyncResponse nfcDataSyncResponse = (com.heytap.accessory.nfc.data.NfcDataSyncResponse) obj;
        // Field 4 is compared only when both sides have it, and the hasNfcEvent comparison first
        // makes an absent event differ from a set but empty one.
        return getConfirmResult() == nfcDataSyncResponse.getConfirmResult() && getAccountEqualResult() == nfcDataSyncResponse.getAccountEqualResult() && getNfcEventSender() == nfcDataSyncResponse.getNfcEventSender() && hasNfcEvent() == nfcDataSyncResponse.hasNfcEvent() && (!hasNfcEvent() || getNfcEvent().equals(nfcDataSyncResponse.getNfcEvent())) && getRemoteDeviceName().equals(nfcDataSyncResponse.getRemoteDeviceName()) && getUnknownFields().equals(nfcDataSyncResponse.getUnknownFields());
    }

    @Override
    public boolean getAccountEqualResult() {
        return this.accountEqualResult_;
    }

    @Override
    public int getConfirmResult() {
        return this.confirmResult_;
    }

    @Override
    public com.heytap.accessory.nfc.data.NfcDataSyncResponse getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public NfcEvent getNfcEvent() {
        // Returns NfcEvent's default instance rather than null when unset; callers must use
        // hasNfcEvent to tell the cases apart.
        NfcEvent nfcEvent = this.nfcEvent_;
        return nfcEvent == null ? NfcEvent.getDefaultInstance() : nfcEvent;
    }

    @Override
    public NfcEventOrBuilder getNfcEventOrBuilder() {
        NfcEvent nfcEvent = this.nfcEvent_;
        return nfcEvent == null ? NfcEvent.getDefaultInstance() : nfcEvent;
    }

    @Override
    public int getNfcEventSender() {
        return this.nfcEventSender_;
    }

    @Override
    public Parser<com.heytap.accessory.nfc.data.NfcDataSyncResponse> getParserForType() {
        return PARSER;
    }

    @Override
    public String getRemoteDeviceName() {
        // When the field holds bytes from parsing, decodes them as UTF-8 once and stores the
        // String so later calls skip decoding.
        Object obj = this.remoteDeviceName_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String stringUtf8 = ((ByteString) obj).toStringUtf8();
        this.remoteDeviceName_ = stringUtf8;
        return stringUtf8;
    }

    @Override
    public ByteString getRemoteDeviceNameBytes() {
        // Mirror of the string getter: encodes to UTF-8 once and caches the ByteString for
        // serialization.
        Object obj = this.remoteDeviceName_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.remoteDeviceName_ = copyFromUtf8;
        return copyFromUtf8;
    }

    @Override
    public int getSerializedSize() {
        int memoizedSize = this.memoizedSize;
        // -1 marks an uncomputed size; the value is stable because the fields do not change after
        // construction.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int confirmResult = this.confirmResult_;
        // Proto3 scalars equal to their default are omitted, matching writeTo. For example,
        // confirmResult 5 costs one tag byte (8) plus one value byte, giving 2, while a negative
        // int32 is encoded as a 10-byte varint, giving 11.
        int size = 0 + (confirmResult != 0 ? CodedOutputStream.computeInt32Size(1, confirmResult) : 0);
        boolean accountEqualResult = this.accountEqualResult_;
        if (accountEqualResult) {
            size += CodedOutputStream.computeBoolSize(2, accountEqualResult);
        }
        int nfcEventSender = this.nfcEventSender_;
        if (nfcEventSender != 0) {
            size += CodedOutputStream.computeInt32Size(3, nfcEventSender);
        }
        // Presence, not content, decides: an empty NfcEvent still costs 2 bytes (tag 34 and a zero
        // length).
        if (this.nfcEvent_ != null) {
            size += CodedOutputStream.computeMessageSize(4, getNfcEvent());
        }
        if (!GeneratedMessageV3.isStringEmpty(this.remoteDeviceName_)) {
            size += GeneratedMessageV3.computeStringSize(5, this.remoteDeviceName_);
        }
        // Unknown fields kept from parsing are written after the known ones, so they count toward
        // the size.
        int serializedSize = getUnknownFields().getSerializedSize() + size;
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public boolean hasNfcEvent() {
        return this.nfcEvent_ != null;
    }

    @Override
    public int hashCode() {
        int memoizedHashCode = this.memoizedHashCode;
        // 0 means not computed yet; a real hash of 0 would simply be recomputed on each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starts from the descriptor's hash and folds in each field as (h*37 + fieldNumber)*53 +
        // fieldHash, in field-number order 1 to 3.
        int hashCode = getNfcEventSender() + ((((Internal.hashBoolean(getAccountEqualResult()) + ((((getConfirmResult() + ((((getDescriptor().hashCode() + 779) * 37) + 1) * 53)) * 37) + 2) * 53)) * 37) + 3) * 53);
        if (hasNfcEvent()) {
            // Field 4 is mixed in only when present, consistent with equals.
            hashCode = (((hashCode * 37) + 4) * 53) + getNfcEvent().hashCode();
        }
        hashCode = (((hashCode * 37) + 5) * 53) + getRemoteDeviceName().hashCode();
        // Unknown fields enter last, after a multiply by 29.
        int hashCode2 = getUnknownFields().hashCode() + (hashCode * 29);
        this.memoizedHashCode = hashCode2;
        return hashCode2;
    }

    @Override
    public final boolean isInitialized() {
        // The message has no required fields, so the first call stores 1 and every call returns
        // true.
        byte memoizedIsInitialized = this.memoizedIsInitialized;
        if (memoizedIsInitialized == 1) {
            return true;
        }
        if (memoizedIsInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public Builder toBuilder() {
        // The default instance gets a plain new Builder, because merging it would copy nothing.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Writes fields in ascending number order, followed by the unknown fields, using the same
        // default-skipping rules as getSerializedSize; a change to one must be mirrored in the
        // other or the memoized size will not match the bytes.
        int confirmResult = this.confirmResult_;
        if (confirmResult != 0) {
            codedOutputStream.writeInt32(1, confirmResult);
        }
        boolean accountEqualResult = this.accountEqualResult_;
        if (accountEqualResult) {
            codedOutputStream.writeBool(2, accountEqualResult);
        }
        int nfcEventSender = this.nfcEventSender_;
        if (nfcEventSender != 0) {
            codedOutputStream.writeInt32(3, nfcEventSender);
        }
        if (this.nfcEvent_ != null) {
            codedOutputStream.writeMessage(4, getNfcEvent());
        }
        if (!GeneratedMessageV3.isStringEmpty(this.remoteDeviceName_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 5, this.remoteDeviceName_);
        }
        getUnknownFields().writeTo(codedOutputStream);
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds the descriptor's fields to this class and its Builder so reflective access
        // (getField, setField) works.
        return NfcDataProto.internal_static_NfcDataSyncResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(com.heytap.accessory.nfc.data.NfcDataSyncResponse.class, Builder.class);
    }

    @Override
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
        return new com.heytap.accessory.nfc.data.NfcDataSyncResponse();
    }

    @Override
    protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new Builder(builderParent);
    }

    /**
     * bitField0_ flags the fields assigned since the last clear: 1 confirmResult, 2
     * accountEqualResult, 4 nfcEventSender, 8 nfcEvent, 16 remoteDeviceName.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements NfcDataSyncResponseOrBuilder {
        private boolean accountEqualResult_;
        private int bitField0_;
        private int confirmResult_;
        private int nfcEventSender_;
        private NfcEvent nfcEvent_;
        /**
         * Once created, the nested event lives here and nfcEvent_ is null, so each nfcEvent
         * accessor checks this first.
         */
        private SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcEventOrBuilder> nfcEventBuilder_;
        private Object remoteDeviceName_;

        private Builder() {
            this.confirmResult_ = 0;
            this.accountEqualResult_ = false;
            this.nfcEventSender_ = 0;
            this.remoteDeviceName_ = "";
        }

        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
            this.confirmResult_ = 0;
            this.accountEqualResult_ = false;
            this.nfcEventSender_ = 0;
            this.remoteDeviceName_ = "";
        }

        private void buildPartial0(com.heytap.accessory.nfc.data.NfcDataSyncResponse nfcDataSyncResponse) {
            // Copies only flagged fields, and the rest keep the constructor defaults. For example,
            // after only setConfirmResult(3), bitField0_ is 1, so only confirmResult_ is copied.
            int fromBitField0 = this.bitField0_;
            if ((fromBitField0 & 1) != 0) {
                nfcDataSyncResponse.confirmResult_ = this.confirmResult_;
            }
            if ((fromBitField0 & 2) != 0) {
                nfcDataSyncResponse.accountEqualResult_ = this.accountEqualResult_;
            }
            if ((fromBitField0 & 4) != 0) {
                nfcDataSyncResponse.nfcEventSender_ = this.nfcEventSender_;
            }
            if ((fromBitField0 & 8) != 0) {
                SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcEventOrBuilder> singleFieldBuilderV3 = this.nfcEventBuilder_;
                // When a field builder exists, the nested message is built from it and not taken
                // from nfcEvent_.
                nfcDataSyncResponse.nfcEvent_ = singleFieldBuilderV3 == null ? this.nfcEvent_ : singleFieldBuilderV3.build();
            }
            if ((fromBitField0 & 16) != 0) {
                // Passes the stored String or ByteString object through as it is, without
                // converting it.
                nfcDataSyncResponse.remoteDeviceName_ = this.remoteDeviceName_;
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return NfcDataProto.internal_static_NfcDataSyncResponse_descriptor;
        }

        /**
         * Creates the field builder lazily, seeded with the current event, and nulls nfcEvent_ so
         * the value has one holder.
         */
        private SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcEventOrBuilder> getNfcEventFieldBuilder() {
            if (this.nfcEventBuilder_ == null) {
                this.nfcEventBuilder_ = new SingleFieldBuilderV3<>(getNfcEvent(), getParentForChildren(), isClean());
                this.nfcEvent_ = null;
            }
            return this.nfcEventBuilder_;
        }

        @Override
        public Builder clear() {
            // Resets every field and flag; the field builder is disposed and dropped so a later
            // access starts from an empty event.
            super.clear();
            this.bitField0_ = 0;
            this.confirmResult_ = 0;
            this.accountEqualResult_ = false;
            this.nfcEventSender_ = 0;
            this.nfcEvent_ = null;
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcEventOrBuilder> singleFieldBuilderV3 = this.nfcEventBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                this.nfcEventBuilder_ = null;
            }
            this.remoteDeviceName_ = "";
            return this;
        }

        public Builder clearAccountEqualResult() {
            // -3 is the complement of 2, clearing only the accountEqualResult bit; for example 7 &
            // -3 gives 5.
            this.bitField0_ &= -3;
            this.accountEqualResult_ = false;
            onChanged();
            return this;
        }

        public Builder clearConfirmResult() {
            // -2 is the complement of 1 and clears only the confirmResult bit.
            this.bitField0_ &= -2;
            this.confirmResult_ = 0;
            onChanged();
            return this;
        }

        public Builder clearNfcEvent() {
            // -9 is the complement of 8 and clears the event bit; both the plain reference and any
            // field builder are dropped.
            this.bitField0_ &= -9;
            this.nfcEvent_ = null;
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcEventOrBuilder> singleFieldBuilderV3 = this.nfcEventBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                this.nfcEventBuilder_ = null;
            }
            onChanged();
            return this;
        }

        public Builder clearNfcEventSender() {
            // -5 is the complement of 4 and clears only the nfcEventSender bit.
            this.bitField0_ &= -5;
            this.nfcEventSender_ = 0;
            onChanged();
            return this;
        }

        public Builder clearRemoteDeviceName() {
            // Resets to the default instance's value, the empty string.
            this.remoteDeviceName_ = com.heytap.accessory.nfc.data.NfcDataSyncResponse.getDefaultInstance().getRemoteDeviceName();
            // -17 is the complement of 16 and clears the remoteDeviceName bit.
            this.bitField0_ &= -17;
            onChanged();
            return this;
        }

        @Override
        public boolean getAccountEqualResult() {
            return this.accountEqualResult_;
        }

        @Override
        public int getConfirmResult() {
            return this.confirmResult_;
        }

        @Override
        public com.heytap.accessory.nfc.data.NfcDataSyncResponse getDefaultInstanceForType() {
            return com.heytap.accessory.nfc.data.NfcDataSyncResponse.getDefaultInstance();
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return NfcDataProto.internal_static_NfcDataSyncResponse_descriptor;
        }

        @Override
        public NfcEvent getNfcEvent() {
            // Prefers the field builder's current message; otherwise returns the stored event or
            // NfcEvent's default instance.
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcEventOrBuilder> singleFieldBuilderV3 = this.nfcEventBuilder_;
            if (singleFieldBuilderV3 != null) {
                return singleFieldBuilderV3.getMessage();
            }
            NfcEvent nfcEvent = this.nfcEvent_;
            return nfcEvent == null ? NfcEvent.getDefaultInstance() : nfcEvent;
        }

        public NfcEvent.Builder getNfcEventBuilder() {
            // Marks the event present before returning a mutable builder, so even an untouched
            // builder makes the built message carry an empty event.
            this.bitField0_ |= 8;
            onChanged();
            return (NfcEvent.Builder) getNfcEventFieldBuilder().getBuilder();
        }

        @Override
        public NfcEventOrBuilder getNfcEventOrBuilder() {
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcEventOrBuilder> singleFieldBuilderV3 = this.nfcEventBuilder_;
            if (singleFieldBuilderV3 != null) {
                return singleFieldBuilderV3.getMessageOrBuilder();
            }
            NfcEvent nfcEvent = this.nfcEvent_;
            return nfcEvent == null ? NfcEvent.getDefaultInstance() : nfcEvent;
        }

        @Override
        public int getNfcEventSender() {
            return this.nfcEventSender_;
        }

        @Override
        public String getRemoteDeviceName() {
            Object obj = this.remoteDeviceName_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.remoteDeviceName_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getRemoteDeviceNameBytes() {
            Object obj = this.remoteDeviceName_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.remoteDeviceName_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public boolean hasNfcEvent() {
            // Unlike the message, the Builder decides presence from the flag bit and not from a
            // null check, since nfcEvent_ is nulled once a field builder exists.
            return (this.bitField0_ & 8) != 0;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return NfcDataProto.internal_static_NfcDataSyncResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(com.heytap.accessory.nfc.data.NfcDataSyncResponse.class, Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(Message message) {
            // Same-type messages take the typed merge below; any other Message goes through the
            // reflective base merge.
            if (message instanceof com.heytap.accessory.nfc.data.NfcDataSyncResponse) {
                return mergeFrom((com.heytap.accessory.nfc.data.NfcDataSyncResponse) message);
            }
            super.mergeFrom(message);
            return this;
        }

        public Builder mergeNfcEvent(NfcEvent nfcEvent) {
            // With the event already set to a non-default value, the incoming event is merged
            // field by field. Otherwise the reference is simply replaced.
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcEventOrBuilder> singleFieldBuilderV3 = this.nfcEventBuilder_;
            if (singleFieldBuilderV3 == null) {
                if ((this.bitField0_ & 8) != 0) {
                    NfcEvent currentNfcEvent = this.nfcEvent_;
                    if (currentNfcEvent != null && currentNfcEvent != NfcEvent.getDefaultInstance()) {
                        // getNfcEventBuilder switches storage to the field builder and sets bit 8
                        // before the merge.
                        getNfcEventBuilder().mergeFrom(nfcEvent);
                    } else {
                        this.nfcEvent_ = nfcEvent;
                    }
                } else {
                    this.nfcEvent_ = nfcEvent;
                }
            } else {
                // When a field builder already exists, the incoming event is merged into it.
                singleFieldBuilderV3.mergeFrom(nfcEvent);
            }
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.mergeUnknownFields(unknownFieldSet);
        }

        public Builder setAccountEqualResult(boolean value) {
            this.accountEqualResult_ = value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        public Builder setConfirmResult(int value) {
            this.confirmResult_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public Builder setNfcEvent(NfcEvent nfcEvent) {
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcEventOrBuilder> singleFieldBuilderV3 = this.nfcEventBuilder_;
            if (singleFieldBuilderV3 == null) {
                // A null event throws NullPointerException here before anything is stored.
                Objects.requireNonNull(nfcEvent);
                this.nfcEvent_ = nfcEvent;
            } else {
                singleFieldBuilderV3.setMessage(nfcEvent);
            }
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        public Builder setNfcEventSender(int value) {
            this.nfcEventSender_ = value;
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        /**
         * Rejects null; the flag is set even for the empty string, but an empty name is still
         * omitted on the wire.
         */
        public Builder setRemoteDeviceName(String str) {
            Objects.requireNonNull(str);
            this.remoteDeviceName_ = str;
            this.bitField0_ |= 16;
            onChanged();
            return this;
        }

        public Builder setRemoteDeviceNameBytes(ByteString byteString) {
            Objects.requireNonNull(byteString);
            // Throws when the bytes are not valid UTF-8, so a bad name is stopped at set time and
            // not at serialization.
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.remoteDeviceName_ = byteString;
            this.bitField0_ |= 16;
            onChanged();
            return this;
        }

        public Builder setNfcEvent(NfcEvent.Builder builder) {
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcEventOrBuilder> singleFieldBuilderV3 = this.nfcEventBuilder_;
            if (singleFieldBuilderV3 == null) {
                // Stores the result of building the given builder; a null builder fails on this
                // call.
                this.nfcEvent_ = builder.build();
            } else {
                singleFieldBuilderV3.setMessage(builder.build());
            }
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.setUnknownFields(unknownFieldSet);
        }

        @Override
        public com.heytap.accessory.nfc.data.NfcDataSyncResponse build() {
            com.heytap.accessory.nfc.data.NfcDataSyncResponse buildPartial = buildPartial();
            // isInitialized on the message returns true, so build behaves like buildPartial here.
            if (buildPartial.isInitialized()) {
                return buildPartial;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException((Message) buildPartial);
        }

        @Override
        public com.heytap.accessory.nfc.data.NfcDataSyncResponse buildPartial() {
            com.heytap.accessory.nfc.data.NfcDataSyncResponse nfcDataSyncResponse = new com.heytap.accessory.nfc.data.NfcDataSyncResponse((GeneratedMessageV3.Builder<?>) this);
            // When no field was touched, copying is skipped and the message keeps its constructor
            // defaults.
            if (this.bitField0_ != 0) {
                buildPartial0(nfcDataSyncResponse);
            }
            // Tells the base builder that a message was built from its state.
            onBuilt();
            return nfcDataSyncResponse;
        }

        @Override
        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // Rejects a null registry up front even though no extensions are read.
            Objects.requireNonNull(extensionRegistryLite);
            boolean done = false;
            try {
                while (!done) {
                    // A tag is (fieldNumber << 3) | wireType: 8, 16 and 24 are fields 1 to 3 as
                    // varints; 34 (4<<3|2) and 42 (5<<3|2) are fields 4 and 5, length-delimited. A
                    // tag of 0 means end of input.
                    int readTag = codedInputStream.readTag();
                    if (readTag == 0) {
                        done = true;
                    } else if (readTag == 8) {
                        this.confirmResult_ = codedInputStream.readInt32();
                        this.bitField0_ |= 1;
                    } else if (readTag == 16) {
                        this.accountEqualResult_ = codedInputStream.readBool();
                        this.bitField0_ |= 2;
                    } else if (readTag == 24) {
                        this.nfcEventSender_ = codedInputStream.readInt32();
                        this.bitField0_ |= 4;
                    } else if (readTag == 34) {
                        // Reads into the field builder, so a repeated field 4 in the input merges
                        // into the event already read and does not replace it.
                        codedInputStream.readMessage(getNfcEventFieldBuilder().getBuilder(), extensionRegistryLite);
                        this.bitField0_ |= 8;
                    } else if (readTag != 42) {
                        // Other tags are kept as unknown fields; a false return (an end-group tag)
                        // stops the loop.
                        if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                            done = true;
                        }
                    } else {
                        // Throws on invalid UTF-8 and stores the decoded String.
                        this.remoteDeviceName_ = codedInputStream.readStringRequireUtf8();
                        this.bitField0_ |= 16;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // If the parse error wraps an underlying IOException, that exception is rethrown
                // instead.
                throw e.unwrapIOException();
            } finally {
                // Runs even when parsing fails, so a parent builder learns of the partly merged
                // state.
                onChanged();
            }
            return this;
        }

        public Builder mergeFrom(com.heytap.accessory.nfc.data.NfcDataSyncResponse nfcDataSyncResponse) {
            // Merging the default instance returns early, because it has no non-default fields and
            // no unknown fields.
            if (nfcDataSyncResponse == com.heytap.accessory.nfc.data.NfcDataSyncResponse.getDefaultInstance()) {
                return this;
            }
            // Only non-default source values overwrite. For example, a target confirmResult of 7
            // merged with a source of 0 stays 7, so a merge cannot reset a field to 0, false or
            // empty.
            if (nfcDataSyncResponse.getConfirmResult() != 0) {
                setConfirmResult(nfcDataSyncResponse.getConfirmResult());
            }
            if (nfcDataSyncResponse.getAccountEqualResult()) {
                setAccountEqualResult(nfcDataSyncResponse.getAccountEqualResult());
            }
            if (nfcDataSyncResponse.getNfcEventSender() != 0) {
                setNfcEventSender(nfcDataSyncResponse.getNfcEventSender());
            }
            if (nfcDataSyncResponse.hasNfcEvent()) {
                mergeNfcEvent(nfcDataSyncResponse.getNfcEvent());
            }
            if (!nfcDataSyncResponse.getRemoteDeviceName().isEmpty()) {
                // Copies the source's stored object directly, whether String or ByteString,
                // avoiding a decode.
                this.remoteDeviceName_ = nfcDataSyncResponse.remoteDeviceName_;
                this.bitField0_ |= 16;
                onChanged();
            }
            mergeUnknownFields(nfcDataSyncResponse.getUnknownFields());
            onChanged();
            return this;
        }
    }

    static {
        // DEFAULT_INSTANCE is assigned before PARSER is created, and getDefaultInstance depends on
        // it.
        com.heytap.accessory.nfc.data.NfcDataSyncResponse nfcDataSyncResponse = new com.heytap.accessory.nfc.data.NfcDataSyncResponse();
        DEFAULT_INSTANCE = nfcDataSyncResponse;
        PARSER = new AbstractParser<com.heytap.accessory.nfc.data.NfcDataSyncResponse>() {
            @Override
            public com.heytap.accessory.nfc.data.NfcDataSyncResponse parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                // Each parse uses a fresh builder, so parses do not share state.
                Builder newBuilder = com.heytap.accessory.nfc.data.NfcDataSyncResponse.newBuilder();
                try {
                    newBuilder.mergeFrom(codedInputStream, extensionRegistryLite);
                    return newBuilder.buildPartial();
                } catch (InvalidProtocolBufferException e) {
                    // The error carries whatever was read before the failure, through
                    // buildPartial, so callers can inspect the partial message.
                    throw e.setUnfinishedMessage(newBuilder.buildPartial());
                } catch (UninitializedMessageException e) {
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(newBuilder.buildPartial());
                } catch (IOException e) {
                    // Any other IOException is wrapped as InvalidProtocolBufferException, so
                    // parsePartialFrom throws only that type.
                    throw new InvalidProtocolBufferException(e).setUnfinishedMessage(newBuilder.buildPartial());
                }
            }
        };
    }
}
