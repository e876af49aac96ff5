/*
 * Holds an immutable message with two byte-string fields, a protocol device id (field 1) and an
 * account hash (field 2), and converts it to and from the protocol-buffer wire format. Messages
 * are made through the nested builder: its setters record set fields in a bit mask, buildPartial
 * copies only those fields into a fresh message, and the shared parser feeds incoming bytes into a
 * builder tag by tag. The message has no setters, so its serialized size and hash code are
 * computed once and cached. An empty byte string counts as absent: it is neither written nor
 * counted in the size.
 */
package app.device2;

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

public final class DeviceAccount extends GeneratedMessageV3 implements DeviceAccountOrBuilder {
    //region const
    public static final int ACCOUNTHASH_FIELD_NUMBER = 2;
    public static final int PROTOCOLDEVICEID_FIELD_NUMBER = 1;
    private static final long serialVersionUID = 0;
    /**
     * All-empty message returned by getDefaultInstance; newBuilder starts from it, and mergeFrom
     * treats it as a no-op source.
     */
    private static final DeviceAccount DEFAULT_INSTANCE = new DeviceAccount();
    /**
     * Every static parseFrom overload goes through this parser, and on any failure it attaches the
     * partially built message to the thrown exception so callers can see the fields read before
     * the error.
     */
    private static final Parser<DeviceAccount> PARSER = new AbstractParser<DeviceAccount>() {
        public DeviceAccount parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            DeviceAccount.DeviceAccountBuilder builder = DeviceAccount.newBuilder();

            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // A missing-required-field error is turned into the same invalid-protocol-buffer
                // exception type, so callers handle one exception type.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(builder.buildPartial());
            }

            // buildPartial skips the initialization check; with no required fields the result is
            // the same as build.
            return builder.buildPartial();
        }
    };
    //endregion

    private ByteString accountHash_;
    /**
     * Tri-state cache for isInitialized: -1 means not yet checked, 1 initialized, 0 not
     * initialized.
     */
    private byte memoizedIsInitialized;
    private ByteString protocolDeviceId_;

    //region constructors
    private DeviceAccount(GeneratedMessageV3.Builder<?> builder) {
        // Fields start empty here; buildPartial0 overwrites the ones whose bits are set after this
        // constructor returns.
        super(builder);
        this.protocolDeviceId_ = ByteString.EMPTY;
        this.accountHash_ = ByteString.EMPTY;
        this.memoizedIsInitialized = -1;
    }

    /**
     * Used for the default instance and by newInstance, so both start with empty fields.
     */
    private DeviceAccount() {
        this.memoizedIsInitialized = -1;
        this.protocolDeviceId_ = ByteString.EMPTY;
        this.accountHash_ = ByteString.EMPTY;
    }
    //endregion

    public static DeviceAccount getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NfcCompatProto.serviceParamsDescriptor;
    }

    public static DeviceAccount.DeviceAccountBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static DeviceAccount parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static DeviceAccount parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Parser<DeviceAccount> parser() {
        return PARSER;
    }

    /**
     * Two messages are equal when both byte strings match by content and their unknown fields
     * match; objects of another type fall back to the base class comparison.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof DeviceAccount)) {
            return super.equals(obj);
        } else {
            DeviceAccount other = (DeviceAccount) obj;
            if (!this.getProtocolDeviceId().equals(other.getProtocolDeviceId())) {
                return false;
            } else if (!this.getAccountHash().equals(other.getAccountHash())) {
                return false;
            } else {
                return this.getUnknownFields().equals(other.getUnknownFields());
            }
        }
    }

    public int hashCode() {
        // Zero marks "not computed", so a hash that happens to come out as 0 is recomputed on
        // every call.
        int memoizedHashCode = this.memoizedHashCode;
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Each field number is mixed in before its value, and unknown fields last, so equal
        // messages give equal hashes as equals requires.
        int hash = 779 + getDescriptor().hashCode();
        hash = hash * 37 + PROTOCOLDEVICEID_FIELD_NUMBER;
        hash = hash * 53 + this.getProtocolDeviceId().hashCode();
        hash = hash * 37 + ACCOUNTHASH_FIELD_NUMBER;
        hash = hash * 53 + this.getAccountHash().hashCode();
        hash = hash * 29 + this.getUnknownFields().hashCode();
        this.memoizedHashCode = hash;
        return hash;
    }

    public ByteString getAccountHash() {
        return this.accountHash_;
    }

    public DeviceAccount getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public Parser<DeviceAccount> getParserForType() {
        return PARSER;
    }

    public ByteString getProtocolDeviceId() {
        return this.protocolDeviceId_;
    }

    /**
     * A cached size of -1 means "not computed". Example: a 16-byte protocol device id with an
     * empty account hash and no unknown fields gives 1 tag byte + 1 length byte + 16 = 18.
     */
    public int getSerializedSize() {
        int memoizedSize = this.memoizedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        } else {
            int size = 0;
            // Skipping empty values here must match writeTo, or the size would disagree with the
            // bytes written.
            if (!this.protocolDeviceId_.isEmpty()) {
                size = 0 + CodedOutputStream.computeBytesSize(1, this.protocolDeviceId_);
            }

            int total = size;
            if (!this.accountHash_.isEmpty()) {
                total = size + CodedOutputStream.computeBytesSize(2, this.accountHash_);
            }

            total += this.getUnknownFields().getSerializedSize();
            this.memoizedSize = total;
            return total;
        }
    }

    /**
     * Binds the descriptor's fields to this class and its builder for reflective get and set
     * calls.
     */
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return NfcCompatProto.serviceParamsAccessorTable.ensureFieldAccessorsInitialized(DeviceAccount.class, DeviceAccount.DeviceAccountBuilder.class);
    }

    /**
     * No field is required, so the first call stores 1 and every later call returns true from the
     * cache.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        } else if (isInitialized == 0) {
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    public DeviceAccount.DeviceAccountBuilder newBuilderForType() {
        return newBuilder();
    }

    public DeviceAccount.DeviceAccountBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new DeviceAccount.DeviceAccountBuilder(parent);
    }

    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new DeviceAccount();
    }

    /**
     * The default instance gets a fresh empty builder directly; any other message is copied in
     * through mergeFrom.
     */
    public DeviceAccount.DeviceAccountBuilder toBuilder() {
        return this == DEFAULT_INSTANCE ? new DeviceAccount.DeviceAccountBuilder() : (new DeviceAccount.DeviceAccountBuilder()).mergeFrom(this);
    }

    /**
     * Writes field 1 then field 2, each only when non-empty, then any unknown fields kept from
     * parsing, so they round-trip unchanged.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.protocolDeviceId_.isEmpty()) {
            output.writeBytes(1, this.protocolDeviceId_);
        }
        if (!this.accountHash_.isEmpty()) {
            output.writeBytes(2, this.accountHash_);
        }
        this.getUnknownFields().writeTo(output);
    }

    /**
     * Starts from an empty builder and copies the prototype's non-empty fields and unknown fields.
     */
    public static DeviceAccount.DeviceAccountBuilder newBuilder(DeviceAccount prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Delimited forms first read a varint length and parse only that many bytes, so several
     * messages can share one stream.
     */
    public static DeviceAccount parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static DeviceAccount parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DeviceAccount parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DeviceAccount parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DeviceAccount parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DeviceAccount parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DeviceAccount parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static DeviceAccount parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static DeviceAccount parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static DeviceAccount parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Mutable counterpart of the message; bitField0_ bit 1 marks protocolDeviceId as set and bit 2
     * marks accountHash, and only marked fields are copied on build.
     */
    public static final class DeviceAccountBuilder extends GeneratedMessageV3.Builder<DeviceAccount.DeviceAccountBuilder> implements DeviceAccountOrBuilder {
        //region members
        private int bitField0_;
        private ByteString protocolDeviceId_;
        private ByteString accountHash_;
        //endregion

        private DeviceAccountBuilder() {
            this.protocolDeviceId_ = ByteString.EMPTY;
            this.accountHash_ = ByteString.EMPTY;
        }

        private DeviceAccountBuilder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.protocolDeviceId_ = ByteString.EMPTY;
            this.accountHash_ = ByteString.EMPTY;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return NfcCompatProto.serviceParamsDescriptor;
        }

        /**
         * Null is rejected; an empty value is accepted and still sets the bit, although writeTo
         * will then omit the field.
         */
        public DeviceAccount.DeviceAccountBuilder setAccountHash(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.accountHash_ = value;
                this.bitField0_ |= 2;
                this.onChanged();
                return this;
            }
        }

        public DeviceAccount.DeviceAccountBuilder setProtocolDeviceId(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.protocolDeviceId_ = value;
                this.bitField0_ |= 1;
                this.onChanged();
                return this;
            }
        }

        /**
         * Resets both the bit mask and the fields, so a later buildPartial copies nothing and
         * yields empty fields.
         */
        public DeviceAccount.DeviceAccountBuilder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.protocolDeviceId_ = ByteString.EMPTY;
            this.accountHash_ = ByteString.EMPTY;
            return this;
        }

        public DeviceAccount.DeviceAccountBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (DeviceAccount.DeviceAccountBuilder) super.addRepeatedField(field, value);
        }

        /**
         * isInitialized has nothing to check, so this returns the same message buildPartial would.
         */
        public DeviceAccount build() {
            DeviceAccount result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        /**
         * When no bit is set the copy step is skipped and the new message keeps its empty
         * defaults.
         */
        public DeviceAccount buildPartial() {
            DeviceAccount result = new DeviceAccount(this);
            if (this.bitField0_ != 0) {
                this.buildPartial0(result);
            }

            this.onBuilt();
            return result;
        }

        /**
         * -3 is every bit except bit 2, so a mask of 3 (both set) becomes 1 and only
         * protocolDeviceId stays marked.
         */
        public DeviceAccount.DeviceAccountBuilder clearAccountHash() {
            this.bitField0_ &= -3;
            this.accountHash_ = getDefaultInstance().getAccountHash();
            this.onChanged();
            return this;
        }

        public DeviceAccount.DeviceAccountBuilder clearField(Descriptors.FieldDescriptor field) {
            return (DeviceAccount.DeviceAccountBuilder) super.clearField(field);
        }

        /**
         * -2 clears bit 1: a mask of 3 becomes 2, leaving only accountHash marked.
         */
        public DeviceAccount.DeviceAccountBuilder clearProtocolDeviceId() {
            this.bitField0_ &= -2;
            this.protocolDeviceId_ = getDefaultInstance().getProtocolDeviceId();
            this.onChanged();
            return this;
        }

        public DeviceAccount.DeviceAccountBuilder clone() {
            return (DeviceAccount.DeviceAccountBuilder) super.clone();
        }

        public ByteString getAccountHash() {
            return this.accountHash_;
        }

        public DeviceAccount getDefaultInstanceForType() {
            return getDefaultInstance();
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return NfcCompatProto.serviceParamsDescriptor;
        }

        public ByteString getProtocolDeviceId() {
            return this.protocolDeviceId_;
        }

        public FieldAccessorTable internalGetFieldAccessorTable() {
            return NfcCompatProto.serviceParamsAccessorTable.ensureFieldAccessorsInitialized(DeviceAccount.class, DeviceAccount.DeviceAccountBuilder.class);
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * A DeviceAccount takes the typed merge below; any other message goes through the base
         * class's descriptor-driven merge.
         */
        public DeviceAccount.DeviceAccountBuilder mergeFrom(Message other) {
            if (other instanceof DeviceAccount) {
                return this.mergeFrom((DeviceAccount) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public DeviceAccount.DeviceAccountBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (DeviceAccount.DeviceAccountBuilder) super.setRepeatedField(field, index, value);
        }

        public final DeviceAccount.DeviceAccountBuilder setUnknownFields(UnknownFieldSet unknownFields) {
            return (DeviceAccount.DeviceAccountBuilder) super.setUnknownFields(unknownFields);
        }

        public DeviceAccount.DeviceAccountBuilder setField(Descriptors.FieldDescriptor field, Object value) {
            return (DeviceAccount.DeviceAccountBuilder) super.setField(field, value);
        }

        /**
         * Copies only fields whose bits are set; the message holds the same ByteString references,
         * which are immutable.
         */
        private void buildPartial0(DeviceAccount result) {
            int fromBitField0 = this.bitField0_;
            if ((fromBitField0 & 1) != 0) {
                result.protocolDeviceId_ = this.protocolDeviceId_;
            }
            if ((fromBitField0 & 2) != 0) {
                result.accountHash_ = this.accountHash_;
            }
        }

        public DeviceAccount.DeviceAccountBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (DeviceAccount.DeviceAccountBuilder) super.clearOneof(oneof);
        }

        public final DeviceAccount.DeviceAccountBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (DeviceAccount.DeviceAccountBuilder) super.mergeUnknownFields(unknownFields);
        }

        /**
         * A field in other replaces this builder's value unless it is the shared ByteString.EMPTY
         * instance; unknown fields are merged, not replaced.
         */
        public DeviceAccount.DeviceAccountBuilder mergeFrom(DeviceAccount other) {
            if (other == DeviceAccount.getDefaultInstance()) {
                return this;
            } else {
                if (other.getProtocolDeviceId() != ByteString.EMPTY) {
                    this.setProtocolDeviceId(other.getProtocolDeviceId());
                }

                if (other.getAccountHash() != ByteString.EMPTY) {
                    this.setAccountHash(other.getAccountHash());
                }

                this.mergeUnknownFields(other.getUnknownFields());
                this.onChanged();
                return this;
            }
        }

        /**
         * Reads tags until tag 0 (end of input) or until parseUnknownField returns false, which
         * ends a group. Tag 10 is field 1 and tag 18 is field 2, both length-delimited (field
         * number shifted left by 3, plus wire type 2). A field seen twice keeps the last value,
         * and any other tag is kept as an unknown field.
         */
        public DeviceAccount.DeviceAccountBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            // Null is rejected even though no extensions are read here, because the registry is
            // passed on to parseUnknownField.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            } else {
                boolean done = false;

                while (!done) {
                    try {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag != 10) {
                                    if (tag != 18) {
                                        if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                            done = true;
                                        }
                                    } else {
                                        this.accountHash_ = input.readBytes();
                                        this.bitField0_ |= 2;
                                    }
                                } else {
                                    this.protocolDeviceId_ = input.readBytes();
                                    this.bitField0_ |= 1;
                                }
                            } else {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // If the parse error wraps an I/O error from the stream, that I/O
                            // error is rethrown in its place.
                            throw e.unwrapIOException();
                        }
                    } catch (Throwable e) {
                        this.onChanged();
                        throw e;
                    }
                }

                this.onChanged();
                return this;
            }
        }
    }
}
