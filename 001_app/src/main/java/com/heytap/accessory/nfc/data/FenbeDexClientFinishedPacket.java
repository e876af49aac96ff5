/*
 * Defines an immutable protobuf message with two byte-string fields, device ID (field 1) and salt
 * (field 2), plus a mutable Builder that assembles it. Incoming bytes go through the static
 * parseFrom and parseDelimitedFrom methods, all of which use PARSER. PARSER fills a Builder
 * through its stream mergeFrom and returns buildPartial. Building copies from the Builder only the
 * fields flagged in bitField0_. The message serializes each field only when it is non-empty,
 * followed by any unknown fields kept from parsing. Size and hash code are cached on the instance
 * after the first call, which relies on the message not changing after it is built.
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
import java.util.Objects;

public final class FenbeDexClientFinishedPacket extends GeneratedMessageV3 implements
        FenbeDexClientFinishedPacketOrBuilder {

    private static final long serialVersionUID;
    /**
     * Field numbers used on the wire; writeTo, getSerializedSize and the Builder's tag checks all
     * use 1 and 2.
     */
    public static final int DEVICEID_FIELD_NUMBER = 1;
    public static final int SALT_FIELD_NUMBER = 2;
    /**
     * Shared instance with both fields empty; newBuilder starts from it, and mergeFrom(packet)
     * compares against it by identity to skip merging.
     */
    private static final FenbeDexClientFinishedPacket DEFAULT_INSTANCE;
    private static final Parser<FenbeDexClientFinishedPacket> PARSER;
    /**
     * Starts as ByteString.EMPTY; the Builder setters reject null, so a built message holds a
     * non-null value.
     */
    private ByteString deviceId_;
    /**
     * -1 means not yet checked, 1 means initialized and 0 means not initialized; isInitialized
     * here only ever stores 1.
     */
    private byte memoizedIsInitialized;
    private ByteString salt_;

    static {
        serialVersionUID = 0L;
        DEFAULT_INSTANCE = new FenbeDexClientFinishedPacket();
        // Parses into a fresh Builder. On any failure, the thrown exception carries whatever was
        // read so far as the unfinished message, and plain IOExceptions are wrapped as
        // InvalidProtocolBufferException.
        PARSER = new AbstractParser<FenbeDexClientFinishedPacket>() {
            @Override
            public FenbeDexClientFinishedPacket parsePartialFrom(CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                Builder builder = FenbeDexClientFinishedPacket.newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                    return builder.buildPartial();
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e) {
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(
                            builder.buildPartial());
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e).setUnfinishedMessage(
                            builder.buildPartial());
                }
            }
        };
    }

    /**
     * Used by buildPartial; both fields start empty, and buildPartial0 then copies only the ones
     * the builder marked as set.
     */
    private FenbeDexClientFinishedPacket(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.deviceId_ = ByteString.EMPTY;
        this.salt_ = ByteString.EMPTY;
        this.memoizedIsInitialized = -1;
    }

    /**
     * Used for DEFAULT_INSTANCE and newInstance, so both fields are empty.
     */
    private FenbeDexClientFinishedPacket() {
        this.memoizedIsInitialized = -1;
        this.deviceId_ = ByteString.EMPTY;
        this.salt_ = ByteString.EMPTY;
    }

    @Override
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new FenbeDexClientFinishedPacket();
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NfcDataProto.internal_static_FenbeDexClientFinishedPacket_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds the reflection accessors to this class and its Builder;
        // ensureFieldAccessorsInitialized sets them up on first use.
        return NfcDataProto.internal_static_FenbeDexClientFinishedPacket_fieldAccessorTable.ensureFieldAccessorsInitialized(
                FenbeDexClientFinishedPacket.class, Builder.class);
    }

    @Override
    public ByteString getDeviceId() {
        return this.deviceId_;
    }

    @Override
    public ByteString getSalt() {
        return this.salt_;
    }

    @Override
    public final boolean isInitialized() {
        byte memoized = this.memoizedIsInitialized;
        // No field is required, so the first call caches 1 and every call returns true.
        if (memoized == 1) {
            return true;
        }
        if (memoized == 0) {
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // An empty byte string is the default value and is omitted, so an all-empty message writes
        // only its unknown fields, possibly zero bytes.
        if (!this.deviceId_.isEmpty()) {
            output.writeBytes(1, this.deviceId_);
        }
        if (!this.salt_.isEmpty()) {
            output.writeBytes(2, this.salt_);
        }
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until first computed. For example, an 8-byte deviceId costs 1 tag
        // byte + 1 length byte + 8 data bytes = 10 bytes, and an empty salt adds nothing.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        int computeBytesSize =
                !this.deviceId_.isEmpty() ? 0 + CodedOutputStream.computeBytesSize(1, this.deviceId_)
                        : 0;
        if (!this.salt_.isEmpty()) {
            computeBytesSize += CodedOutputStream.computeBytesSize(2, this.salt_);
        }
        int serializedSize = computeBytesSize + getUnknownFields().getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof FenbeDexClientFinishedPacket)) {
            // Objects of other types are handed to the base class comparison.
            return super.equals(obj);
        }
        FenbeDexClientFinishedPacket fenbeDexClientFinishedPacket = (FenbeDexClientFinishedPacket) obj;
        // Byte strings are compared by content, so two messages parsed from the same bytes are
        // equal.
        return getDeviceId().equals(fenbeDexClientFinishedPacket.getDeviceId())
                && getSalt().equals(fenbeDexClientFinishedPacket.getSalt())
                && getUnknownFields().equals(fenbeDexClientFinishedPacket.getUnknownFields());
    }

    @Override
    public int hashCode() {
        int hash = this.memoizedHashCode;
        // 0 means not yet computed; a hash that really comes out as 0 is recomputed on each call.
        if (hash != 0) {
            return hash;
        }
        // Mixes in the descriptor, each field number with its value, and the unknown fields using
        // fixed multipliers, so equal messages give equal hashes.
        int hashCode = (((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53)
                + getDeviceId().hashCode()) * 37) + 2) * 53) + getSalt().hashCode()) * 29)
                + getUnknownFields().hashCode());
        this.memoizedHashCode = hashCode;
        return hashCode;
    }

    public static FenbeDexClientFinishedPacket parseFrom(ByteBuffer byteBuffer)
            throws InvalidProtocolBufferException {
        // Each parseFrom overload delegates to PARSER. The InputStream forms read to the end of
        // the stream, while parseDelimitedFrom first reads a varint length prefix and then only
        // that many bytes.
        return PARSER.parseFrom(byteBuffer);
    }

    public static FenbeDexClientFinishedPacket parseFrom(ByteBuffer byteBuffer,
            ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    public static FenbeDexClientFinishedPacket parseFrom(ByteString byteString)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static FenbeDexClientFinishedPacket parseFrom(ByteString byteString,
            ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static FenbeDexClientFinishedPacket parseFrom(byte[] bytes)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes);
    }

    public static FenbeDexClientFinishedPacket parseFrom(byte[] bytes,
            ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes, extensionRegistryLite);
    }

    public static FenbeDexClientFinishedPacket parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static FenbeDexClientFinishedPacket parseFrom(InputStream inputStream,
            ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static FenbeDexClientFinishedPacket parseDelimitedFrom(InputStream inputStream)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static FenbeDexClientFinishedPacket parseDelimitedFrom(InputStream inputStream,
            ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream,
                extensionRegistryLite);
    }

    public static FenbeDexClientFinishedPacket parseFrom(CodedInputStream codedInputStream)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static FenbeDexClientFinishedPacket parseFrom(CodedInputStream codedInputStream,
            ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream,
                extensionRegistryLite);
    }

    public static Builder newBuilder() {
        // Returns a fresh empty Builder, because toBuilder on the default instance skips merging.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(FenbeDexClientFinishedPacket fenbeDexClientFinishedPacket) {
        // Starts empty and copies in the given packet's non-default fields and its unknown fields.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(fenbeDexClientFinishedPacket);
    }

    @Override
    protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        // Builder tied to a parent builder, which onChanged notifies when this builder's contents
        // change.
        return new Builder(builderParent);
    }

    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements FenbeDexClientFinishedPacketOrBuilder {
        /**
         * Bit 1 marks deviceId_ as set and bit 2 marks salt_; buildPartial0 copies only the
         * flagged fields.
         */
        private int bitField0_;
        private ByteString deviceId_;
        private ByteString salt_;

        public static final Descriptors.Descriptor getDescriptor() {
            return NfcDataProto.internal_static_FenbeDexClientFinishedPacket_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return NfcDataProto.internal_static_FenbeDexClientFinishedPacket_fieldAccessorTable.ensureFieldAccessorsInitialized(
                    FenbeDexClientFinishedPacket.class, Builder.class);
        }

        private Builder() {
            this.deviceId_ = ByteString.EMPTY;
            this.salt_ = ByteString.EMPTY;
        }

        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
            this.deviceId_ = ByteString.EMPTY;
            this.salt_ = ByteString.EMPTY;
        }

        @Override
        public Builder clear() {
            super.clear();
            // Dropping the flags means a later buildPartial leaves both fields at their EMPTY
            // defaults.
            this.bitField0_ = 0;
            ByteString byteString = ByteString.EMPTY;
            this.deviceId_ = byteString;
            this.salt_ = byteString;
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return NfcDataProto.internal_static_FenbeDexClientFinishedPacket_descriptor;
        }

        @Override
        public FenbeDexClientFinishedPacket getDefaultInstanceForType() {
            return FenbeDexClientFinishedPacket.getDefaultInstance();
        }

        @Override
        public FenbeDexClientFinishedPacket build() {
            FenbeDexClientFinishedPacket buildPartial = buildPartial();
            // No field is required, so this check passes and the exception below is not reached by
            // this message.
            if (buildPartial.isInitialized()) {
                return buildPartial;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
        }

        @Override
        public FenbeDexClientFinishedPacket buildPartial() {
            FenbeDexClientFinishedPacket fenbeDexClientFinishedPacket =
                    new FenbeDexClientFinishedPacket(this);
            // With no bits set, the new message keeps its EMPTY defaults, so the copy step is
            // skipped.
            if (this.bitField0_ != 0) {
                buildPartial0(fenbeDexClientFinishedPacket);
            }
            onBuilt();
            return fenbeDexClientFinishedPacket;
        }

        private void buildPartial0(FenbeDexClientFinishedPacket fenbeDexClientFinishedPacket) {
            int bits = this.bitField0_;
            if ((bits & 1) != 0) {
                fenbeDexClientFinishedPacket.deviceId_ = this.deviceId_;
            }
            if ((bits & 2) != 0) {
                fenbeDexClientFinishedPacket.salt_ = this.salt_;
            }
        }

        @Override
        public Builder mergeFrom(Message message) {
            if (message instanceof FenbeDexClientFinishedPacket) {
                return mergeFrom((FenbeDexClientFinishedPacket) message);
            }
            super.mergeFrom(message);
            return this;
        }

        public Builder mergeFrom(FenbeDexClientFinishedPacket fenbeDexClientFinishedPacket) {
            // Merging the shared default instance changes nothing, so the method returns early.
            if (fenbeDexClientFinishedPacket == FenbeDexClientFinishedPacket.getDefaultInstance()) {
                return this;
            }
            // A field is copied unless it is the shared ByteString.EMPTY instance; the test is by
            // identity, not content. Copied values replace the current ones rather than being
            // appended.
            if (fenbeDexClientFinishedPacket.getDeviceId() != ByteString.EMPTY) {
                setDeviceId(fenbeDexClientFinishedPacket.getDeviceId());
            }
            if (fenbeDexClientFinishedPacket.getSalt() != ByteString.EMPTY) {
                setSalt(fenbeDexClientFinishedPacket.getSalt());
            }
            mergeUnknownFields(fenbeDexClientFinishedPacket.getUnknownFields());
            onChanged();
            return this;
        }

        public Builder setDeviceId(ByteString byteString) {
            // A null value throws NullPointerException before any state changes.
            Objects.requireNonNull(byteString);
            this.deviceId_ = byteString;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public Builder clearDeviceId() {
            // -2 is ~1, so this clears only the deviceId bit; the value goes back to the default's
            // empty bytes.
            this.bitField0_ &= -2;
            this.deviceId_ = FenbeDexClientFinishedPacket.getDefaultInstance().getDeviceId();
            onChanged();
            return this;
        }

        @Override
        public ByteString getDeviceId() {
            return this.deviceId_;
        }

        public Builder setSalt(ByteString byteString) {
            Objects.requireNonNull(byteString);
            this.salt_ = byteString;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        public Builder clearSalt() {
            // -3 is ~2, so this clears only the salt bit, leaving the deviceId flag intact.
            this.bitField0_ &= -3;
            this.salt_ = FenbeDexClientFinishedPacket.getDefaultInstance().getSalt();
            onChanged();
            return this;
        }

        @Override
        public ByteString getSalt() {
            return this.salt_;
        }

        @Override
        public Builder mergeFrom(CodedInputStream codedInputStream,
                ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // The registry must be non-null even though this message declares no extensions.
            Objects.requireNonNull(extensionRegistryLite);
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // Tag 0 means end of input. A tag is the field number shifted left 3 bits,
                        // OR the wire type, and length-delimited is type 2, so field 1 gives
                        // (1<<3)|2 = 10 and field 2 gives (2<<3)|2 = 18.
                        int readTag = codedInputStream.readTag();
                        if (readTag == 0) {
                            done = true;
                        } else if (readTag == 10) {
                            // If the same field appears again, it overwrites the earlier value, so
                            // the last occurrence wins.
                            this.deviceId_ = codedInputStream.readBytes();
                            this.bitField0_ |= 1;
                        } else if (readTag == 18) {
                            this.salt_ = codedInputStream.readBytes();
                            this.bitField0_ |= 2;
                        } else if (!super.parseUnknownField(codedInputStream, extensionRegistryLite,
                                readTag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Surfaces the IOException that the protobuf exception wrapped, if there
                        // is one.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable e) {
                    // Notifies the parent even on failure, because fields read before the error
                    // have already been stored.
                    onChanged();
                    throw e;
                }
            }
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return (Builder) super.setUnknownFields(unknownFieldSet);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return (Builder) super.mergeUnknownFields(unknownFieldSet);
        }

        @Override
        public final boolean isInitialized() {
            // The Builder has no required fields to check, so it always reports itself ready to
            // build.
            return true;
        }
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so a bare Builder is returned; any other
        // message is merged into a fresh one.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public FenbeDexClientFinishedPacket getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public static FenbeDexClientFinishedPacket getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<FenbeDexClientFinishedPacket> parser() {
        // Shared stateless parser; every static parse method above goes through it.
        return PARSER;
    }

    @Override
    public Parser<FenbeDexClientFinishedPacket> getParserForType() {
        return PARSER;
    }
}
