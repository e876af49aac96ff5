/*
 * Holds one byte-string field, number 1, as a protocol buffers message: the outer class is the
 * immutable value, and its nested Builder collects the field before build or buildPartial copies
 * it across. Parsing goes through the static PARSER, which drives Builder.mergeFrom over a
 * CodedInputStream and, on error, attaches the partly built message to the thrown exception.
 * Serializing writes the field only when it is non-empty and then appends any unknown fields kept
 * from parsing. Serialized size and hash are cached on the instance after the first computation,
 * and descriptors and accessor tables come from NfcDataProto.
 */
package com.heytap.accessory.nfc.data;

import com.google.protobuf.AbstractMessage;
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

public final class UKey2ClientInit extends GeneratedMessageV3 implements UKey2ClientInitOrBuilder {
    private static final UKey2ClientInit DEFAULT_INSTANCE;
    public static final int INITMSG_FIELD_NUMBER = 1;
    private static final Parser<UKey2ClientInit> PARSER;
    private static final long serialVersionUID = 0;
    /**
     * Never null: both constructors start it at ByteString.EMPTY and the builder's setter rejects
     * null.
     */
    private ByteString initMsg_;
    /**
     * Cache for isInitialized, where -1 means not yet computed and 1 means initialized.
     */
    private byte memoizedIsInitialized = (byte) -1;

    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements UKey2ClientInitOrBuilder {
        /**
         * Bit 0 records that initMsg_ was set or parsed, so buildPartial copies it only when that
         * bit is on.
         */
        private int bitField0_;
        private ByteString initMsg_ = ByteString.EMPTY;

        /**
         * Copies only the fields whose presence bit is set, so an unset field keeps the message's
         * EMPTY default.
         */
        private void buildPartial0(UKey2ClientInit result) {
            if ((this.bitField0_ & 1) != 0) {
                result.initMsg_ = this.initMsg_;
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return NfcDataProto.internal_static_UKey2ClientInit_descriptor;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return NfcDataProto.internal_static_UKey2ClientInit_fieldAccessorTable.ensureFieldAccessorsInitialized(UKey2ClientInit.class, Builder.class);
        }

        private Builder() {
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
        }

        public Builder clear() {
            // Resetting both the presence bits and the value is needed so that a reused builder
            // does not carry the old bytes into the next build.
            super.clear();
            this.bitField0_ = 0;
            this.initMsg_ = ByteString.EMPTY;
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return NfcDataProto.internal_static_UKey2ClientInit_descriptor;
        }

        public UKey2ClientInit getDefaultInstanceForType() {
            return UKey2ClientInit.getDefaultInstance();
        }

        public UKey2ClientInit build() {
            UKey2ClientInit result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }

        /**
         * Unlike build, this skips the initialization check, which is why the parser uses it to
         * return messages even when input is cut short.
         */
        public UKey2ClientInit buildPartial() {
            UKey2ClientInit result = new UKey2ClientInit(this);
            if (this.bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        /**
         * Messages of another type fall back to the superclass merge, which goes field by field
         * through descriptors.
         */
        public Builder mergeFrom(Message other) {
            if (other instanceof UKey2ClientInit) {
                return mergeFrom((UKey2ClientInit) other);
            }
            super.mergeFrom(other);
            return this;
        }

        public Builder mergeFrom(UKey2ClientInit other) {
            // Merging the shared default instance changes nothing, so it returns early without
            // firing onChanged.
            if (other == UKey2ClientInit.getDefaultInstance()) {
                return this;
            }
            if (other.getInitMsg() != ByteString.EMPTY) {
                setInitMsg(other.getInitMsg());
            }
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * Reads tags until the end of input (tag 0) or until parseUnknownField reports a group
         * end, so an unrecognized field is kept as an unknown field rather than dropped.
         */
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // A later occurrence of field 1 replaces an earlier one, so the last value
                        // in the stream wins.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // field 1, length-delimited
                            this.initMsg_ = input.readBytes();
                            // Tag 10 is field number 1 shifted left three bits, ORed with wire
                            // type 2.
                            this.bitField0_ |= 1;
                        } else if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Unwrapping makes an I/O failure inside the stream surface as the plain
                        // IOException instead of a protocol error.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable th) {
                    // Parent builders are still notified when parsing fails partway, because
                    // fields read before the error have already been stored.
                    onChanged();
                    throw th;
                }
            }
            onChanged();
            return this;
        }

        public ByteString getInitMsg() {
            return this.initMsg_;
        }

        public Builder setInitMsg(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.initMsg_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public Builder clearInitMsg() {
            // ANDing with -2 clears only bit 0, dropping the presence flag for initMsg.
            this.bitField0_ &= -2;
            this.initMsg_ = UKey2ClientInit.getDefaultInstance().getInitMsg();
            onChanged();
            return this;
        }

        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * Starts from an empty builder and merges the prototype, so an empty initMsg in the prototype
     * is not copied.
     */
    public static Builder newBuilder(UKey2ClientInit prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static UKey2ClientInit parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static UKey2ClientInit parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static UKey2ClientInit parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static UKey2ClientInit parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static UKey2ClientInit parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static UKey2ClientInit parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static UKey2ClientInit parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static UKey2ClientInit parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static UKey2ClientInit parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static UKey2ClientInit parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static UKey2ClientInit parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static UKey2ClientInit parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new Builder(parent);
    }

    public static UKey2ClientInit getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<UKey2ClientInit> parser() {
        return PARSER;
    }

    public Parser<UKey2ClientInit> getParserForType() {
        return PARSER;
    }

    public UKey2ClientInit getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    private UKey2ClientInit(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.initMsg_ = ByteString.EMPTY;
    }

    private UKey2ClientInit() {
        this.initMsg_ = ByteString.EMPTY;
    }

    protected Object newInstance(UnusedPrivateParameter unused) {
        return new UKey2ClientInit();
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NfcDataProto.internal_static_UKey2ClientInit_descriptor;
    }

    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return NfcDataProto.internal_static_UKey2ClientInit_fieldAccessorTable.ensureFieldAccessorsInitialized(UKey2ClientInit.class, Builder.class);
    }

    public ByteString getInitMsg() {
        return this.initMsg_;
    }

    /**
     * With no required fields, the first call always stores 1 and returns true, and later calls
     * read the cache.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    public void writeTo(CodedOutputStream output) throws IOException {
        // An empty byte string is the default and is omitted, so the default instance serializes
        // to no bytes apart from unknown fields.
        if (!this.initMsg_.isEmpty()) {
            output.writeBytes(INITMSG_FIELD_NUMBER, this.initMsg_);
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * A memoizedSize of -1 means not yet computed; for example, a 5-byte initMsg costs 1 tag byte,
     * 1 length byte and 5 data bytes, giving 7.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!this.initMsg_.isEmpty()) {
            size = 0 + CodedOutputStream.computeBytesSize(INITMSG_FIELD_NUMBER, this.initMsg_);
        }
        size += getUnknownFields().getSerializedSize();
        this.memoizedSize = size;
        return size;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UKey2ClientInit)) {
            // Objects of any other type are left to the superclass comparison instead of being
            // rejected here.
            return super.equals(obj);
        }
        UKey2ClientInit other = (UKey2ClientInit) obj;
        if (!getInitMsg().equals(other.getInitMsg())) {
            return false;
        }
        return getUnknownFields().equals(other.getUnknownFields());
    }

    public int hashCode() {
        // Zero means not yet cached, so a hash that happens to compute to 0 is recalculated on
        // every call.
        int hash = this.memoizedHashCode;
        if (hash != 0) {
            return hash;
        }
        hash = ((((((779 + getDescriptor().hashCode()) * 37) + INITMSG_FIELD_NUMBER) * 53) + getInitMsg().hashCode()) * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = hash;
        return hash;
    }

    public Builder toBuilder() {
        // The default instance has nothing to copy, so it gets a fresh builder without a merge.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    static {
        // Must be assigned before any call to newBuilder or toBuilder, since both start from
        // DEFAULT_INSTANCE.
        DEFAULT_INSTANCE = new UKey2ClientInit();
        PARSER = new AbstractParser<UKey2ClientInit>() {
            // Each error path still builds the partial message and attaches it to the exception,
            // so callers can see the fields read before the failure.
            public UKey2ClientInit parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                Builder builder = UKey2ClientInit.newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                    return builder.buildPartial();
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e2) {
                    // The conversion keeps the error type of this method to
                    // InvalidProtocolBufferException only.
                    throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e3) {
                    throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
                }
            }
        };
    }
}
