/*
 * Represents a protocol buffers message with two byte-string fields, deviceId (field 1) and salt
 * (field 2), and converts it to and from the wire format. Parsing goes through PARSER, which feeds
 * a fresh Builder through its stream mergeFrom and returns buildPartial, attaching that partial
 * result to any failure. Writing and size computation skip empty fields, so a message with both
 * fields empty serializes to its unknown fields alone. The Builder records which fields were set
 * in bitField0_, and buildPartial copies only those into a new message, which then caches its
 * size, hash and initialization state on first use.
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

/**
 * Once built, its fields are not reassigned, which is what makes the cached size and hash below
 * stay valid; equality compares both fields plus unknown fields.
 */
public final class FenbeDexClientFinishedPacket extends GeneratedMessageV3 implements FenbeDexClientFinishedPacketOrBuilder {
    public static final int DEVICEID_FIELD_NUMBER = 1;
    public static final int SALT_FIELD_NUMBER = 2;
    private static final long serialVersionUID = 0;
    /**
     * Cache for isInitialized: -1 means not yet checked, 1 means true, 0 means false.
     */
    private byte memoizedIsInitialized;
    private ByteString salt_;
    /**
     * Both fields empty; toBuilder and the Builder's mergeFrom compare against this exact object
     * by identity.
     */
    private static final FenbeDexClientFinishedPacket DEFAULT_INSTANCE = new FenbeDexClientFinishedPacket();
    /**
     * Shared parser used by every static parseFrom and parseDelimitedFrom overload.
     */
    private static final Parser<FenbeDexClientFinishedPacket> PARSER = new AbstractParser<FenbeDexClientFinishedPacket>() {
        @Override
        public FenbeDexClientFinishedPacket parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            Builder newBuilder = FenbeDexClientFinishedPacket.newBuilder();
            try {
                newBuilder.mergeFrom(codedInputStream, extensionRegistryLite);
                return newBuilder.buildPartial();
            } catch (InvalidProtocolBufferException e) {
                // Keeps whatever was read before the error so callers can inspect it through the
                // exception.
                throw e.setUnfinishedMessage(newBuilder.buildPartial());
            } catch (UninitializedMessageException e2) {
                // Converted so that every failure from this parser reaches the caller as
                // InvalidProtocolBufferException.
                throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(newBuilder.buildPartial());
            } catch (IOException e3) {
                // Plain I/O errors are wrapped the same way, again with the partial message
                // attached.
                throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(newBuilder.buildPartial());
            }
        }
    };
    private ByteString deviceId_;

    /**
     * Builds the empty message held in DEFAULT_INSTANCE and returned by newInstance.
     */
    private FenbeDexClientFinishedPacket() {
        ByteString byteString = ByteString.EMPTY;
        this.memoizedIsInitialized = (byte) -1;
        this.deviceId_ = byteString;
        this.salt_ = byteString;
    }

    /**
     * Both fields start empty here; Builder.buildPartial0 then overwrites only the ones the
     * builder marked as set.
     */
    private FenbeDexClientFinishedPacket(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.salt_ = this.deviceId_ = ByteString.EMPTY;
        this.memoizedIsInitialized = (byte) -1;
    }

    public static FenbeDexClientFinishedPacket getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return FenbeDexProtos.internal_static_ota_FenbeDexClientFinishedPacket_descriptor;
    }

    public static Builder newBuilder() {
        // Goes through toBuilder, which for the default instance skips copying and returns an
        // empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Reads a varint length prefix first, then exactly that many bytes, so several messages can
     * share one stream.
     */
    public static FenbeDexClientFinishedPacket parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static FenbeDexClientFinishedPacket parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static Parser<FenbeDexClientFinishedPacket> parser() {
        return PARSER;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof FenbeDexClientFinishedPacket)) {
            // Objects of any other type fall back to the superclass comparison rather than
            // returning false directly.
            return super.equals(obj);
        }
        FenbeDexClientFinishedPacket fenbeDexClientFinishedPacket = (FenbeDexClientFinishedPacket) obj;
        return getDeviceId().equals(fenbeDexClientFinishedPacket.getDeviceId()) && getSalt().equals(fenbeDexClientFinishedPacket.getSalt()) && getUnknownFields().equals(fenbeDexClientFinishedPacket.getUnknownFields());
    }

    @Override
    public ByteString getDeviceId() {
        return this.deviceId_;
    }

    @Override
    public Parser<FenbeDexClientFinishedPacket> getParserForType() {
        return PARSER;
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first call; afterwards the stored value is returned without
        // recomputing.
        int i = this.memoizedSize;
        if (i != -1) {
            return i;
        }
        // Each non-empty field costs one tag byte, its length varint and its bytes: a 16-byte
        // deviceId gives 1 + 1 + 16 = 18.
        int computeBytesSize = !this.deviceId_.isEmpty() ? CodedOutputStream.computeBytesSize(1, this.deviceId_) + 0 : 0;
        if (!this.salt_.isEmpty()) {
            computeBytesSize += CodedOutputStream.computeBytesSize(2, this.salt_);
        }
        // Unknown fields kept from parsing are counted, matching what writeTo emits.
        int serializedSize = computeBytesSize + getUnknownFields().getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public ByteString getSalt() {
        return this.salt_;
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed, so a hash that happens to come out as 0 is recomputed on
        // every call.
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        // Mixes in the descriptor, then each field number followed by its value, then the unknown
        // fields; equal messages by equals give equal results.
        int hashCode = (((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53 + getDeviceId().hashCode()) * 37 + 2) * 53 + getSalt().hashCode()) * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = hashCode;
        return hashCode;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return FenbeDexProtos.internal_static_ota_FenbeDexClientFinishedPacket_fieldAccessorTable.ensureFieldAccessorsInitialized(FenbeDexClientFinishedPacket.class, Builder.class);
    }

    @Override
    public final boolean isInitialized() {
        // The message has no required fields, so after the first call this always settles at 1 and
        // returns true.
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        }
        if (b == 0) {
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
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
        return new FenbeDexClientFinishedPacket();
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so it gets a plain Builder; any other message
        // is merged into a new one.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Empty byte strings are not written, and a reader that finds no field 1 or 2 leaves them
        // empty, so round trips give back the same values.
        if (!this.deviceId_.isEmpty()) {
            codedOutputStream.writeBytes(1, this.deviceId_);
        }
        if (!this.salt_.isEmpty()) {
            codedOutputStream.writeBytes(2, this.salt_);
        }
        // Unknown fields follow the known ones, so data from fields this class does not know
        // survives a parse and rewrite.
        getUnknownFields().writeTo(codedOutputStream);
    }

    public static Builder newBuilder(FenbeDexClientFinishedPacket fenbeDexClientFinishedPacket) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(fenbeDexClientFinishedPacket);
    }

    public static FenbeDexClientFinishedPacket parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static FenbeDexClientFinishedPacket parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static FenbeDexClientFinishedPacket parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static FenbeDexClientFinishedPacket parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static FenbeDexClientFinishedPacket parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static FenbeDexClientFinishedPacket parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bArr);
    }

    @Override
    protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        // A Builder tied to a parent reports its changes to that parent through onChanged.
        return new Builder(builderParent);
    }

    public static FenbeDexClientFinishedPacket parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    @Override
    public FenbeDexClientFinishedPacket getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public static FenbeDexClientFinishedPacket parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static FenbeDexClientFinishedPacket parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    public static FenbeDexClientFinishedPacket parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bArr, extensionRegistryLite);
    }

    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements FenbeDexClientFinishedPacketOrBuilder {
        /**
         * Bit 1 marks deviceId as set and bit 2 marks salt; buildPartial copies only fields whose
         * bit is on.
         */
        private int bitField0_;
        private ByteString deviceId_;
        private ByteString salt_;

        private Builder() {
            ByteString byteString = ByteString.EMPTY;
            this.deviceId_ = byteString;
            this.salt_ = byteString;
        }

        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
            this.deviceId_ = ByteString.EMPTY;
            this.salt_ = ByteString.EMPTY;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return FenbeDexProtos.internal_static_ota_FenbeDexClientFinishedPacket_descriptor;
        }

        /**
         * Fields whose bit is clear keep the EMPTY value the message constructor assigned.
         */
        private void buildPartial0(FenbeDexClientFinishedPacket fenbeDexClientFinishedPacket) {
            int i = this.bitField0_;
            if ((i & 1) != 0) {
                fenbeDexClientFinishedPacket.deviceId_ = this.deviceId_;
            }
            if ((i & 2) != 0) {
                fenbeDexClientFinishedPacket.salt_ = this.salt_;
            }
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.mergeUnknownFields(unknownFieldSet);
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.setUnknownFields(unknownFieldSet);
        }

        public Builder clearDeviceId() {
            // -2 is all ones except bit 1, so only the deviceId flag is cleared.
            this.bitField0_ &= -2;
            this.deviceId_ = FenbeDexClientFinishedPacket.getDefaultInstance().getDeviceId();
            onChanged();
            return this;
        }

        public Builder clearSalt() {
            // -3 is all ones except bit 2, so only the salt flag is cleared.
            this.bitField0_ &= -3;
            this.salt_ = FenbeDexClientFinishedPacket.getDefaultInstance().getSalt();
            onChanged();
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return FenbeDexProtos.internal_static_ota_FenbeDexClientFinishedPacket_descriptor;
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
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return FenbeDexProtos.internal_static_ota_FenbeDexClientFinishedPacket_fieldAccessorTable.ensureFieldAccessorsInitialized(FenbeDexClientFinishedPacket.class, Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        public Builder setDeviceId(ByteString byteString) {
            // Null throws NullPointerException before anything changes; an empty value is accepted
            // but writeTo will leave it out.
            Objects.requireNonNull(byteString);
            this.deviceId_ = byteString;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public Builder setSalt(ByteString byteString) {
            Objects.requireNonNull(byteString);
            this.salt_ = byteString;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        @Override
        public FenbeDexClientFinishedPacket build() {
            // isInitialized on the result returns true for this message, so build returns what
            // buildPartial made.
            FenbeDexClientFinishedPacket buildPartial = buildPartial();
            if (buildPartial.isInitialized()) {
                return buildPartial;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
        }

        @Override
        public FenbeDexClientFinishedPacket buildPartial() {
            FenbeDexClientFinishedPacket fenbeDexClientFinishedPacket = new FenbeDexClientFinishedPacket(this);
            // A zero mask means nothing was set, so the copy step is skipped and both fields stay
            // empty.
            if (this.bitField0_ != 0) {
                buildPartial0(fenbeDexClientFinishedPacket);
            }
            onBuilt();
            return fenbeDexClientFinishedPacket;
        }

        @Override
        public Builder clear() {
            // The superclass clears unknown fields; the mask and both values are then reset so the
            // next build yields an empty message.
            super.clear();
            this.bitField0_ = 0;
            ByteString byteString = ByteString.EMPTY;
            this.deviceId_ = byteString;
            this.salt_ = byteString;
            return this;
        }

        @Override
        public FenbeDexClientFinishedPacket getDefaultInstanceForType() {
            return FenbeDexClientFinishedPacket.getDefaultInstance();
        }

        @Override
        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // A null registry throws NullPointerException before any input is read.
            Objects.requireNonNull(extensionRegistryLite);
            boolean z = false;
            while (!z) {
                try {
                    try {
                        // readTag returns 0 at end of input, which drops to the line that ends the
                        // loop.
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            // Tag 10 is field 1 with wire type 2, (1 << 3) | 2; tag 18 is field 2,
                            // (2 << 3) | 2. A field that appears twice keeps its last value.
                            if (readTag == 10) {
                                this.deviceId_ = codedInputStream.readBytes();
                                this.bitField0_ |= 1;
                                continue;
                            } else if (readTag != 18) {
                                // Any other tag is stored as an unknown field; a false result,
                                // such as for an end-group tag, ends the loop.
                                if (super.parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                    continue;
                                }
                            } else {
                                this.salt_ = codedInputStream.readBytes();
                                this.bitField0_ |= 2;
                                continue;
                            }
                        }
                        z = true;
                    } catch (InvalidProtocolBufferException e) {
                        // Rethrows the underlying IOException when the protobuf exception was only
                        // wrapping one.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable th) {
                    // Notifies the parent even on failure, since fields read before the error have
                    // already been stored in this builder.
                    onChanged();
                    throw th;
                }
            }
            onChanged();
            return this;
        }

        @Override
        public Builder mergeFrom(Message message) {
            // The same message type takes the direct field copy below; any other message goes
            // through the superclass merge.
            if (message instanceof FenbeDexClientFinishedPacket) {
                return mergeFrom((FenbeDexClientFinishedPacket) message);
            }
            super.mergeFrom(message);
            return this;
        }

        public Builder mergeFrom(FenbeDexClientFinishedPacket fenbeDexClientFinishedPacket) {
            // Merging the default instance would change nothing, so it returns at once.
            if (fenbeDexClientFinishedPacket == FenbeDexClientFinishedPacket.getDefaultInstance()) {
                return this;
            }
            // A field holding the shared empty instance is skipped, so it does not overwrite a
            // value already in this builder; any other value replaces the current one rather than
            // being appended to it.
            if (fenbeDexClientFinishedPacket.getDeviceId() != ByteString.EMPTY) {
                setDeviceId(fenbeDexClientFinishedPacket.getDeviceId());
            }
            if (fenbeDexClientFinishedPacket.getSalt() != ByteString.EMPTY) {
                setSalt(fenbeDexClientFinishedPacket.getSalt());
            }
            // The other message's unknown fields are merged into this builder's unknown fields.
            mergeUnknownFields(fenbeDexClientFinishedPacket.getUnknownFields());
            onChanged();
            return this;
        }
    }
}
