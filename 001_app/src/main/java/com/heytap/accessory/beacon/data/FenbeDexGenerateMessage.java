/*
 * Defines a protobuf message with two proto3 fields: an unsigned 32-bit type (field 1) and a byte
 * payload (field 2), each serialized only when it differs from its default. Values are collected
 * in the nested Builder, which tracks which fields were set in a bitmask, and buildPartial copies
 * only those fields into a new message that starts at defaults. Parsing runs through PARSER, which
 * feeds wire tags into Builder.mergeFrom and returns the built result. writeTo and
 * getSerializedSize both skip zero and empty values, so an all-default message encodes to nothing
 * but its unknown fields. The descriptor and the reflection accessor table come from
 * FenbeDexProtos.
 */
package com.heytap.accessory.beacon.data;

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
import java.util.Objects;

public final class FenbeDexGenerateMessage extends GeneratedMessageV3 implements FenbeDexGenerateMessageOrBuilder {
    /**
     * Wire tags are (field number << 3) | wire type, so payload is 2<<3|2 = 18 and type is 1<<3|0
     * = 8, the values tested in mergeFrom.
     */
    public static final int PAYLOAD_FIELD_NUMBER = 2;
    public static final int TYPE_FIELD_NUMBER = 1;
    /**
     * Shared all-default instance; toBuilder and mergeFrom compare against it by identity to skip
     * work.
     */
    private static final FenbeDexGenerateMessage DEFAULT_INSTANCE = new FenbeDexGenerateMessage();
    /**
     * Each parse uses a fresh builder; on any failure the fields read so far are attached as the
     * unfinished message, and UninitializedMessageException and plain IOException are converted to
     * InvalidProtocolBufferException.
     */
    private static final Parser<FenbeDexGenerateMessage> PARSER = new AbstractParser<FenbeDexGenerateMessage>() {
        @Override
        public FenbeDexGenerateMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            Builder builder = FenbeDexGenerateMessage.newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
                return builder.buildPartial();
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
            }
        }
    };
    private static final long serialVersionUID = 0;
    /**
     * Tri-state cache: -1 not yet computed, 1 true, 0 false; the shown code only ever stores -1 or
     * 1.
     */
    private byte memoizedIsInitialized;
    /**
     * Starts as ByteString.EMPTY in both constructors, so it is never null.
     */
    private ByteString payload_;
    private int type_;

    /**
     * Fields begin at defaults here; Builder.buildPartial0 then overwrites only those whose
     * presence bit is set.
     */
    private FenbeDexGenerateMessage(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.payload_ = ByteString.EMPTY;
        this.memoizedIsInitialized = -1;
    }

    /**
     * Used for DEFAULT_INSTANCE and for newInstance.
     */
    private FenbeDexGenerateMessage() {
        this.memoizedIsInitialized = -1;
        this.payload_ = ByteString.EMPTY;
    }

    @Override
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new FenbeDexGenerateMessage();
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return FenbeDexProtos.internal_static_ota_FenbeDexGenerateMessage_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return FenbeDexProtos.internal_static_ota_FenbeDexGenerateMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(FenbeDexGenerateMessage.class, Builder.class);
    }

    @Override
    public int getType() {
        return this.type_;
    }

    @Override
    public ByteString getPayload() {
        return this.payload_;
    }

    @Override
    public final boolean isInitialized() {
        // The message has no required fields, so the first call stores 1 and every call returns
        // true.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        int type = this.type_;
        if (type != 0) {
            output.writeUInt32(1, type);
        }
        if (!this.payload_.isEmpty()) {
            output.writeBytes(2, this.payload_);
        }
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize -1 means not yet computed. Example: type 5 gives computeUInt32Size = 1 tag
        // byte + 1 varint byte = 2, and a 3-byte payload gives 1 tag + 1 length + 3 = 5, so the
        // total is 7 plus unknown fields.
        int cachedSize = this.memoizedSize;
        if (cachedSize != -1) {
            return cachedSize;
        }
        int size = 0;
        int type = this.type_;
        if (type != 0) {
            size = 0 + CodedOutputStream.computeUInt32Size(1, type);
        }
        if (!this.payload_.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(2, this.payload_);
        }
        int serializedSize = size + getUnknownFields().getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects of other types are handed to the superclass comparison.
        if (!(obj instanceof FenbeDexGenerateMessage)) {
            return super.equals(obj);
        }
        FenbeDexGenerateMessage fenbeDexGenerateMessage = (FenbeDexGenerateMessage) obj;
        return getType() == fenbeDexGenerateMessage.getType() && getPayload().equals(fenbeDexGenerateMessage.getPayload()) && getUnknownFields().equals(fenbeDexGenerateMessage.getUnknownFields());
    }

    @Override
    public int hashCode() {
        // 0 doubles as "not computed", so a hash that happens to be 0 is recomputed on each call.
        int cachedHashCode = this.memoizedHashCode;
        if (cachedHashCode != 0) {
            return cachedHashCode;
        }
        // Mixes in the descriptor, then each field number followed by its value, using fixed
        // multipliers, so equal messages hash alike.
        int hashCode = ((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getType()) * 37) + 2) * 53) + getPayload().hashCode();
        int hashCode2 = (hashCode * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = hashCode2;
        return hashCode2;
    }

    /**
     * Each parseFrom overload delegates to PARSER; the stream-based ones go through
     * parseWithIOException, so I/O failures surface as IOException.
     */
    public static FenbeDexGenerateMessage parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static FenbeDexGenerateMessage parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    public static FenbeDexGenerateMessage parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static FenbeDexGenerateMessage parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static FenbeDexGenerateMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes);
    }

    public static FenbeDexGenerateMessage parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes, extensionRegistryLite);
    }

    public static FenbeDexGenerateMessage parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static FenbeDexGenerateMessage parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes, which lets several messages
     * share one stream.
     */
    public static FenbeDexGenerateMessage parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static FenbeDexGenerateMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static FenbeDexGenerateMessage parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static FenbeDexGenerateMessage parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // DEFAULT_INSTANCE.toBuilder takes the identity branch, so this returns a blank Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(FenbeDexGenerateMessage fenbeDexGenerateMessage) {
        // The result starts blank and copies the given message's non-default fields and unknown
        // fields.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(fenbeDexGenerateMessage);
    }

    @Override
    public Builder toBuilder() {
        // The identity check skips a pointless merge from an all-default source.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new Builder(builderParent);
    }

    public static FenbeDexGenerateMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<FenbeDexGenerateMessage> parser() {
        return PARSER;
    }

    @Override
    public Parser<FenbeDexGenerateMessage> getParserForType() {
        return PARSER;
    }

    @Override
    public FenbeDexGenerateMessage getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Mutable counterpart of the message; set and clear calls update both the value and its
     * presence bit.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements FenbeDexGenerateMessageOrBuilder {
        /**
         * Presence bits: 1 for type, 2 for payload.
         */
        private int bitField0_;
        private ByteString payload_;
        private int type_;

        @Override
        public final boolean isInitialized() {
            return true;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return FenbeDexProtos.internal_static_ota_FenbeDexGenerateMessage_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return FenbeDexProtos.internal_static_ota_FenbeDexGenerateMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(FenbeDexGenerateMessage.class, Builder.class);
        }

        private Builder() {
            this.payload_ = ByteString.EMPTY;
        }

        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
            this.payload_ = ByteString.EMPTY;
        }

        @Override
        public Builder clear() {
            // Resets both values and both presence bits, so the next buildPartial copies nothing.
            super.clear();
            this.bitField0_ = 0;
            this.type_ = 0;
            this.payload_ = ByteString.EMPTY;
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return FenbeDexProtos.internal_static_ota_FenbeDexGenerateMessage_descriptor;
        }

        @Override
        public FenbeDexGenerateMessage getDefaultInstanceForType() {
            return FenbeDexGenerateMessage.getDefaultInstance();
        }

        @Override
        public FenbeDexGenerateMessage build() {
            FenbeDexGenerateMessage buildPartial = buildPartial();
            if (buildPartial.isInitialized()) {
                return buildPartial;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
        }

        @Override
        public FenbeDexGenerateMessage buildPartial() {
            FenbeDexGenerateMessage fenbeDexGenerateMessage = new FenbeDexGenerateMessage(this);
            // With no bits set, nothing is copied and the new message keeps its defaults.
            if (this.bitField0_ != 0) {
                buildPartial0(fenbeDexGenerateMessage);
            }
            onBuilt();
            return fenbeDexGenerateMessage;
        }

        /**
         * Example: after only setPayload, fromBits is 2, so only payload_ is copied and type_
         * stays 0 in the result.
         */
        private void buildPartial0(FenbeDexGenerateMessage fenbeDexGenerateMessage) {
            int fromBits = this.bitField0_;
            if ((fromBits & 1) != 0) {
                fenbeDexGenerateMessage.type_ = this.type_;
            }
            if ((fromBits & 2) != 0) {
                fenbeDexGenerateMessage.payload_ = this.payload_;
            }
        }

        @Override
        public Builder mergeFrom(Message message) {
            if (message instanceof FenbeDexGenerateMessage) {
                return mergeFrom((FenbeDexGenerateMessage) message);
            }
            super.mergeFrom(message);
            return this;
        }

        public Builder mergeFrom(FenbeDexGenerateMessage fenbeDexGenerateMessage) {
            // The default instance carries nothing to merge.
            if (fenbeDexGenerateMessage == FenbeDexGenerateMessage.getDefaultInstance()) {
                return this;
            }
            // A zero type in the source does not overwrite a type already set on this builder.
            if (fenbeDexGenerateMessage.getType() != 0) {
                setType(fenbeDexGenerateMessage.getType());
            }
            // This compares by reference, so a distinct zero-length ByteString instance is still
            // copied and marks payload as set.
            if (fenbeDexGenerateMessage.getPayload() != ByteString.EMPTY) {
                setPayload(fenbeDexGenerateMessage.getPayload());
            }
            mergeUnknownFields(fenbeDexGenerateMessage.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // The registry must be non-null even though the known fields never use it.
            Objects.requireNonNull(extensionRegistryLite);
            boolean done = false;
            // Loops until tag 0 (end of input) or until parseUnknownField returns false; any other
            // tag is kept by the superclass as an unknown field.
            while (!done) {
                try {
                    try {
                        // Tag 8: field 1 (type) as varint; tag 18: field 2 (payload) as length-delimited bytes
                        int readTag = codedInputStream.readTag();
                        if (readTag == 0) {
                            done = true;
                        } else if (readTag == 8) {
                            // readUInt32 yields a Java int, so wire values above 2^31-1 read back
                            // as negative numbers.
                            this.type_ = codedInputStream.readUInt32();
                            this.bitField0_ |= 1;
                        } else if (readTag == 18) {
                            this.payload_ = codedInputStream.readBytes();
                            this.bitField0_ |= 2;
                        } else if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // unwrapIOException restores the underlying IOException when the parse
                        // error wraps one.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable th) {
                    // onChanged still runs on failure, so fields already read stay on the builder
                    // before the exception propagates.
                    onChanged();
                    throw th;
                }
            }
            onChanged();
            return this;
        }

        @Override
        public int getType() {
            return this.type_;
        }

        public Builder setType(int type) {
            this.type_ = type;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public Builder clearType() {
            // -2 is ~1 in two's complement, so this clears only the type bit.
            this.bitField0_ &= -2;
            this.type_ = 0;
            onChanged();
            return this;
        }

        @Override
        public ByteString getPayload() {
            return this.payload_;
        }

        public Builder setPayload(ByteString byteString) {
            // A null payload throws NullPointerException; use clearPayload to reset it.
            Objects.requireNonNull(byteString);
            this.payload_ = byteString;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        public Builder clearPayload() {
            // -3 is ~2, clearing only the payload bit; the default instance's payload is
            // ByteString.EMPTY.
            this.bitField0_ &= -3;
            this.payload_ = FenbeDexGenerateMessage.getDefaultInstance().getPayload();
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.setUnknownFields(unknownFieldSet);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.mergeUnknownFields(unknownFieldSet);
        }
    }
}
