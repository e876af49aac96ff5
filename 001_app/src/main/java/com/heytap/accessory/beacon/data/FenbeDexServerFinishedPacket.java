/*
 * Defines a protobuf message carrying two byte-string fields, deviceId as field 1 and salt as
 * field 2, plus any unknown fields read from the wire. It has an immutable message class and a
 * mutable nested Builder. Parsing goes from a parseFrom overload to PARSER, then to a fresh
 * Builder whose mergeFrom reads tags, and finally to buildPartial. buildPartial copies only the
 * fields flagged in the builder's bitField0_ into a new message. Serialization writes non-empty
 * fields before the unknown fields, and size and hash are cached on each instance.
 */
package com.heytap.accessory.beacon.data;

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
 * Neither field is required, so every instance counts as initialized; unset fields read as
 * ByteString.EMPTY rather than null.
 */
public final class FenbeDexServerFinishedPacket extends GeneratedMessageV3 implements FenbeDexServerFinishedPacketOrBuilder {
    /**
     * The wire tag is the field number shifted left by three, ORed with wire type 2 for
     * length-delimited data: 1 gives tag 10 and 2 gives tag 18, the cases matched in
     * Builder.mergeFrom.
     */
    public static final int DEVICEID_FIELD_NUMBER = 1;
    private ByteString deviceId_;
    public static final int SALT_FIELD_NUMBER = 2;
    private ByteString salt_;
    /**
     * Cache for isInitialized: -1 means not yet computed, 1 means true and 0 means false.
     */
    private byte memoizedIsInitialized;
    private static final long serialVersionUID = 0;
    /**
     * Shared empty message returned by getDefaultInstance; toBuilder and Builder.mergeFrom compare
     * against it by reference as a shortcut.
     */
    private static final FenbeDexServerFinishedPacket DEFAULT_INSTANCE = new FenbeDexServerFinishedPacket();
    /**
     * Every parseFrom overload ends here, so wire decoding always goes through Builder.mergeFrom
     * followed by buildPartial.
     */
    private static final Parser<FenbeDexServerFinishedPacket> PARSER = new AbstractParser<FenbeDexServerFinishedPacket>() {
        @Override
        public FenbeDexServerFinishedPacket parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            Builder builder = FenbeDexServerFinishedPacket.newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
                return builder.buildPartial();
            } catch (InvalidProtocolBufferException e) {
                // Each failure path attaches whatever was decoded before the error, so callers can
                // inspect the partial message from the exception.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e2) {
                throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e3) {
                // Plain I/O errors are wrapped so the parser only ever throws
                // InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
            }
        }
    };

    /**
     * The fields start as EMPTY here; buildPartial0 then overwrites only those the builder marked
     * as set.
     */
    private FenbeDexServerFinishedPacket(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.deviceId_ = ByteString.EMPTY;
        this.salt_ = ByteString.EMPTY;
        this.memoizedIsInitialized = (byte) -1;
    }

    private FenbeDexServerFinishedPacket() {
        this.deviceId_ = ByteString.EMPTY;
        this.salt_ = ByteString.EMPTY;
        this.memoizedIsInitialized = (byte) -1;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return FenbeDexProtos.internal_static_ota_FenbeDexServerFinishedPacket_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return FenbeDexProtos.internal_static_ota_FenbeDexServerFinishedPacket_fieldAccessorTable.ensureFieldAccessorsInitialized(FenbeDexServerFinishedPacket.class, Builder.class);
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
        // The message is immutable, so the first computed answer stays valid for its lifetime.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        // With no required fields there is nothing to check, so the first call stores 1 and
        // returns true.
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // An empty value is skipped, so an explicitly set empty deviceId and an unset one produce
        // identical bytes and parse back the same.
        if (!this.deviceId_.isEmpty()) {
            output.writeBytes(1, this.deviceId_);
        }
        if (!this.salt_.isEmpty()) {
            output.writeBytes(2, this.salt_);
        }
        // Unknown fields are written after the known ones, so data from newer senders survives a
        // parse and reserialize round trip.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until first computed; writeTo's callers in the library rely on this
        // matching what writeTo emits.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if (!this.deviceId_.isEmpty()) {
            // computeBytesSize counts tag, length varint and payload; for example a 16-byte
            // deviceId costs 1 + 1 + 16 = 18 bytes.
            size2 = 0 + CodedOutputStream.computeBytesSize(1, this.deviceId_);
        }
        if (!this.salt_.isEmpty()) {
            size2 += CodedOutputStream.computeBytesSize(2, this.salt_);
        }
        int size3 = size2 + getUnknownFields().getSerializedSize();
        this.memoizedSize = size3;
        return size3;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects of another type fall back to the superclass comparison instead of returning
        // false directly.
        if (!(obj instanceof FenbeDexServerFinishedPacket)) {
            return super.equals(obj);
        }
        FenbeDexServerFinishedPacket other = (FenbeDexServerFinishedPacket) obj;
        // ByteString.equals compares contents, so two separately parsed packets with the same
        // bytes are equal.
        return getDeviceId().equals(other.getDeviceId()) && getSalt().equals(other.getSalt()) && getUnknownFields().equals(other.getUnknownFields());
    }

    @Override
    public int hashCode() {
        // Zero doubles as "not computed", so a hash that happens to be 0 is recomputed on each
        // call but stays consistent.
        int hash2 = this.memoizedHashCode;
        if (hash2 != 0) {
            return hash2;
        }
        // Mixes in the descriptor, then each field number times 37 and its value times 53, and
        // finally the unknown fields times 29; empty fields still contribute their EMPTY hash.
        int hash3 = 779 + getDescriptor().hashCode();
        int hash4 = (53 * ((37 * hash3) + 1)) + getDeviceId().hashCode();
        int hash5 = (53 * ((37 * hash4) + 2)) + getSalt().hashCode();
        int hash6 = (29 * hash5) + getUnknownFields().hashCode();
        this.memoizedHashCode = hash6;
        return hash6;
    }

    /**
     * The buffer, ByteString and byte-array forms fail only with InvalidProtocolBufferException,
     * while the stream forms below may also throw IOException.
     */
    public static FenbeDexServerFinishedPacket parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static FenbeDexServerFinishedPacket parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static FenbeDexServerFinishedPacket parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static FenbeDexServerFinishedPacket parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static FenbeDexServerFinishedPacket parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static FenbeDexServerFinishedPacket parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static FenbeDexServerFinishedPacket parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static FenbeDexServerFinishedPacket parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * The delimited forms first read a varint length prefix and then parse exactly that many
     * bytes, so several messages can share one stream.
     */
    public static FenbeDexServerFinishedPacket parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static FenbeDexServerFinishedPacket parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static FenbeDexServerFinishedPacket parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static FenbeDexServerFinishedPacket parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new Builder(parent);
    }

    public static FenbeDexServerFinishedPacket getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<FenbeDexServerFinishedPacket> parser() {
        return PARSER;
    }

    @Override
    public Parser<FenbeDexServerFinishedPacket> getParserForType() {
        return PARSER;
    }

    @Override
    public FenbeDexServerFinishedPacket getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * bitField0_ bit 1 marks deviceId as set and bit 2 marks salt; buildPartial copies only the
     * flagged fields into the message.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements FenbeDexServerFinishedPacketOrBuilder {
        private int bitField0_;
        private ByteString deviceId_;
        private ByteString salt_;

        public static final Descriptors.Descriptor getDescriptor() {
            return FenbeDexProtos.internal_static_ota_FenbeDexServerFinishedPacket_descriptor;
        }

        @Override
        public final boolean isInitialized() {
            // No field is required, so build never rejects a builder.
            return true;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return FenbeDexProtos.internal_static_ota_FenbeDexServerFinishedPacket_fieldAccessorTable.ensureFieldAccessorsInitialized(FenbeDexServerFinishedPacket.class, Builder.class);
        }

        private Builder() {
            this.deviceId_ = ByteString.EMPTY;
            this.salt_ = ByteString.EMPTY;
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.deviceId_ = ByteString.EMPTY;
            this.salt_ = ByteString.EMPTY;
        }

        @Override
        public Builder clear() {
            super.clear();
            // Zeroing the bits makes the next buildPartial skip copying, leaving both fields at
            // EMPTY.
            this.bitField0_ = 0;
            this.deviceId_ = ByteString.EMPTY;
            this.salt_ = ByteString.EMPTY;
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return FenbeDexProtos.internal_static_ota_FenbeDexServerFinishedPacket_descriptor;
        }

        @Override
        public FenbeDexServerFinishedPacket getDefaultInstanceForType() {
            return FenbeDexServerFinishedPacket.getDefaultInstance();
        }

        @Override
        public FenbeDexServerFinishedPacket build() {
            // isInitialized on the result is always true, so the exception path is never reached
            // for this type.
            FenbeDexServerFinishedPacket result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw newUninitializedMessageException((Message) result);
        }

        @Override
        public FenbeDexServerFinishedPacket buildPartial() {
            FenbeDexServerFinishedPacket result = new FenbeDexServerFinishedPacket(this);
            // With no bits set the new message keeps its EMPTY defaults, so the copy step is
            // skipped.
            if (this.bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        private void buildPartial0(FenbeDexServerFinishedPacket result) {
            int from_bitField0_ = this.bitField0_;
            // For example, after only setSalt, bitField0_ is 2, so only salt_ is copied and
            // deviceId_ stays EMPTY.
            if ((from_bitField0_ & 1) != 0) {
                result.deviceId_ = this.deviceId_;
            }
            if ((from_bitField0_ & 2) != 0) {
                result.salt_ = this.salt_;
            }
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        @Override
        public Builder mergeFrom(Message other) {
            // A message of the same type goes to the typed overload; any other message is merged
            // reflectively through its descriptor.
            if (other instanceof FenbeDexServerFinishedPacket) {
                return mergeFrom((FenbeDexServerFinishedPacket) other);
            }
            super.mergeFrom(other);
            return this;
        }

        public Builder mergeFrom(FenbeDexServerFinishedPacket other) {
            // Merging the shared empty message changes nothing, so it returns early without
            // calling onChanged.
            if (other == FenbeDexServerFinishedPacket.getDefaultInstance()) {
                return this;
            }
            // The check is by reference against the shared EMPTY instance, and a copied value
            // replaces the builder's value rather than appending to it.
            if (other.getDeviceId() != ByteString.EMPTY) {
                setDeviceId(other.getDeviceId());
            }
            if (other.getSalt() != ByteString.EMPTY) {
                setSalt(other.getSalt());
            }
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            // A registry is mandatory even though this message declares no extensions.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of input, which ends the loop through case 0.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            // A later occurrence of the same tag overwrites the earlier value, so
                            // the last deviceId in the stream wins.
                            this.deviceId_ = input.readBytes();
                            this.bitField0_ |= 1;
                            break;
                        case 18:
                            this.salt_ = input.readBytes();
                            this.bitField0_ |= 2;
                            break;
                        default:
                            // parseUnknownField keeps unrecognized fields for rewriting and
                            // returns false on an end-group tag, which also stops parsing.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // If the failure wrapped an underlying IOException, that original exception is
                // rethrown instead.
                throw e.unwrapIOException();
            } finally {
                // Runs even when parsing fails, so a parent builder still learns that fields may
                // have changed.
                onChanged();
            }
            return this;
        }

        @Override
        public ByteString getDeviceId() {
            return this.deviceId_;
        }

        public Builder setDeviceId(ByteString value) {
            // Null is rejected; clearDeviceId is the way to restore the EMPTY default.
            if (value == null) {
                throw new NullPointerException();
            }
            this.deviceId_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public Builder clearDeviceId() {
            // -2 is the complement of 1, so only the deviceId bit is cleared and the salt bit is
            // kept.
            this.bitField0_ &= -2;
            this.deviceId_ = FenbeDexServerFinishedPacket.getDefaultInstance().getDeviceId();
            onChanged();
            return this;
        }

        @Override
        public ByteString getSalt() {
            return this.salt_;
        }

        public Builder setSalt(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.salt_ = value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        public Builder clearSalt() {
            // -3 is the complement of 2, clearing only the salt bit.
            this.bitField0_ &= -3;
            this.salt_ = FenbeDexServerFinishedPacket.getDefaultInstance().getSalt();
            onChanged();
            return this;
        }
    }

    @Override
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new FenbeDexServerFinishedPacket();
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so it gets a bare builder; any other instance
        // is copied in through mergeFrom.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(FenbeDexServerFinishedPacket prototype) {
        // Starts from an empty builder and merges in the prototype's non-EMPTY fields and its
        // unknown fields.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
}
