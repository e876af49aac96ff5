/*
 * Protobuf message with two byte-string fields, device id as field 1 and salt as field 2, plus its
 * parsing, serialization, equality and a mutable Builder. Every static parseFrom overload goes
 * through PARSER. PARSER fills a Builder with mergeFrom(CodedInputStream) and then calls
 * buildPartial, which copies only the fields whose bits are set in bitField0_. On output, writeTo
 * emits each non-empty field and then the unknown fields, and getSerializedSize computes the same
 * length and caches it. The message has no setters, so any change goes through toBuilder or
 * newBuilder and a new build.
 */
package com.heytap.accessory.nfc.data;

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

public final class UKey2ServerFinishedPacket extends GeneratedMessageV3 implements UKey2ServerFinishedPacketOrBuilder {
    public static final int DEVICEID_FIELD_NUMBER = 1;
    public static final int SALT_FIELD_NUMBER = 2;
    private static final long serialVersionUID = 0;
    private static final UKey2ServerFinishedPacket DEFAULT_INSTANCE = new UKey2ServerFinishedPacket();
    /**
     * Every failure path attaches whatever was read so far, through buildPartial, so a caller
     * catching InvalidProtocolBufferException can still look at the partial message; a plain
     * IOException is wrapped into InvalidProtocolBufferException.
     */
    private static final Parser<UKey2ServerFinishedPacket> PARSER = new AbstractParser<UKey2ServerFinishedPacket>() {
        @Override
        public UKey2ServerFinishedPacket parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            Builder builder = UKey2ServerFinishedPacket.newBuilder();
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
    /**
     * Cache for isInitialized: -1 means not yet computed, 1 means initialized and 0 means not
     * initialized.
     */
    private byte memoizedIsInitialized;
    private ByteString deviceId_;
    private ByteString salt_;

    /**
     * Both fields start as EMPTY, and buildPartial0 then overwrites only the ones the builder
     * marked as set.
     */
    private UKey2ServerFinishedPacket(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.deviceId_ = ByteString.EMPTY;
        this.salt_ = ByteString.EMPTY;
        this.memoizedIsInitialized = -1;
    }

    private UKey2ServerFinishedPacket() {
        this.memoizedIsInitialized = -1;
        this.deviceId_ = ByteString.EMPTY;
        this.salt_ = ByteString.EMPTY;
    }

    /**
     * Comes from NfcDataProto; hashCode also mixes this descriptor into its result.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return NfcDataProto.internal_static_UKey2ServerFinishedPacket_descriptor;
    }

    public static UKey2ServerFinishedPacket getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<UKey2ServerFinishedPacket> parser() {
        return PARSER;
    }

    public static UKey2ServerFinishedPacket parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static UKey2ServerFinishedPacket parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    public static UKey2ServerFinishedPacket parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static UKey2ServerFinishedPacket parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static UKey2ServerFinishedPacket parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes);
    }

    public static UKey2ServerFinishedPacket parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes, extensionRegistryLite);
    }

    /**
     * The InputStream and CodedInputStream overloads go through parseWithIOException, so an I/O
     * failure reaches the caller as an IOException instead of being wrapped.
     */
    public static UKey2ServerFinishedPacket parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static UKey2ServerFinishedPacket parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    /**
     * Reads a varint length prefix first and then parses exactly that many bytes, so several
     * messages can be read one after another from the same stream.
     */
    public static UKey2ServerFinishedPacket parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static UKey2ServerFinishedPacket parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static UKey2ServerFinishedPacket parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static UKey2ServerFinishedPacket parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    /**
     * For the default instance, toBuilder returns a fresh empty Builder with no merge step.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts empty and then merges the given message's non-empty fields and unknown fields.
     */
    public static Builder newBuilder(UKey2ServerFinishedPacket uKey2ServerFinishedPacket) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(uKey2ServerFinishedPacket);
    }

    /**
     * Two packets are equal when the device id, salt and unknown fields all match; an object of
     * another type falls back to the superclass comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UKey2ServerFinishedPacket)) {
            return super.equals(obj);
        }
        UKey2ServerFinishedPacket uKey2ServerFinishedPacket = (UKey2ServerFinishedPacket) obj;
        if (getDeviceId().equals(uKey2ServerFinishedPacket.getDeviceId())) {
            return getSalt().equals(uKey2ServerFinishedPacket.getSalt()) && getUnknownFields().equals(uKey2ServerFinishedPacket.getUnknownFields());
        }
        return false;
    }

    @Override
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
        return new UKey2ServerFinishedPacket();
    }

    @Override
    public UKey2ServerFinishedPacket getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public ByteString getDeviceId() {
        return this.deviceId_;
    }

    @Override
    public Parser<UKey2ServerFinishedPacket> getParserForType() {
        return PARSER;
    }

    /**
     * memoizedSize is -1 until it is first computed. Empty fields add no bytes, which matches
     * writeTo skipping them. For example, a 16-byte device id costs 1 tag byte, 1 length byte and
     * 16 payload bytes, 18 in total.
     */
    @Override
    public int getSerializedSize() {
        int i = this.memoizedSize;
        if (i != -1) {
            return i;
        }
        // A field's cost is its tag, then a varint length, then the payload, or zero when the
        // field is empty.
        int computeBytesSize = this.deviceId_.isEmpty() ? 0 : CodedOutputStream.computeBytesSize(1, this.deviceId_) + 0;
        if (!this.salt_.isEmpty()) {
            computeBytesSize += CodedOutputStream.computeBytesSize(2, this.salt_);
        }
        int serializedSize = computeBytesSize + getUnknownFields().getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public ByteString getSalt() {
        return this.salt_;
    }

    /**
     * memoizedHashCode uses 0 to mean not computed, so a hash that really equals 0 is recomputed
     * on every call. Each field number is mixed in with its value, and the unknown fields are
     * included, so the hash agrees with equals.
     */
    @Override
    public int hashCode() {
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        int hashCode = (((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getDeviceId().hashCode()) * 37) + 2) * 53) + getSalt().hashCode()) * 29 + getUnknownFields().hashCode();
        this.memoizedHashCode = hashCode;
        return hashCode;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return NfcDataProto.internal_static_UKey2ServerFinishedPacket_fieldAccessorTable.ensureFieldAccessorsInitialized(UKey2ServerFinishedPacket.class, Builder.class);
    }

    /**
     * The message has no required fields. On the first call the cache moves from -1 to 1 and the
     * method returns true.
     */
    @Override
    public final boolean isInitialized() {
        byte initialized = this.memoizedIsInitialized;
        if (initialized != 1) {
            if (initialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }
        return true;
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * The default instance gives an empty Builder directly. Any other instance is copied into a
     * new Builder through mergeFrom.
     */
    @Override
    public Builder toBuilder() {
        if (this == DEFAULT_INSTANCE) {
            return new Builder();
        }
        return new Builder().mergeFrom(this);
    }

    /**
     * Writes field 1, then field 2, then the unknown fields. An empty ByteString is the proto3
     * default and is left out, so after a round trip it parses back as EMPTY.
     */
    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if (!this.deviceId_.isEmpty()) {
            codedOutputStream.writeBytes(1, this.deviceId_);
        }
        if (!this.salt_.isEmpty()) {
            codedOutputStream.writeBytes(2, this.salt_);
        }
        getUnknownFields().writeTo(codedOutputStream);
    }

    /**
     * Used when this message is built as part of an enclosing builder, so changes are reported to
     * that parent.
     */
    @Override
    protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new Builder(builderParent);
    }

    /**
     * In bitField0_, bit value 1 marks the device id as set and bit value 2 marks the salt as set.
     * buildPartial copies only the marked fields into the new message.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements UKey2ServerFinishedPacketOrBuilder {
        private int bitField0_;
        private ByteString deviceId_;
        private ByteString salt_;

        private Builder() {
            this.deviceId_ = ByteString.EMPTY;
            this.salt_ = ByteString.EMPTY;
        }

        /**
         * Example: after only setSalt, bitField0_ is 2, so only the salt is copied and the
         * message's device id stays EMPTY.
         */
        private void buildPartial0(UKey2ServerFinishedPacket uKey2ServerFinishedPacket) {
            int i = this.bitField0_;
            if ((i & 1) != 0) {
                uKey2ServerFinishedPacket.deviceId_ = this.deviceId_;
            }
            if ((i & 2) != 0) {
                uKey2ServerFinishedPacket.salt_ = this.salt_;
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return NfcDataProto.internal_static_UKey2ServerFinishedPacket_descriptor;
        }

        public Builder clearDeviceId() {
            // -2 is all ones except the lowest bit, so this clears only the device id flag and
            // keeps the salt flag.
            this.bitField0_ &= -2;
            this.deviceId_ = UKey2ServerFinishedPacket.getDefaultInstance().getDeviceId();
            onChanged();
            return this;
        }

        public Builder clearSalt() {
            // -3 is all ones except bit value 2, so this clears only the salt flag.
            this.bitField0_ &= -3;
            this.salt_ = UKey2ServerFinishedPacket.getDefaultInstance().getSalt();
            onChanged();
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return NfcDataProto.internal_static_UKey2ServerFinishedPacket_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return NfcDataProto.internal_static_UKey2ServerFinishedPacket_fieldAccessorTable.ensureFieldAccessorsInitialized(UKey2ServerFinishedPacket.class, Builder.class);
        }

        /**
         * There are no required fields, so a builder is always ready to build.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public ByteString getDeviceId() {
            return this.deviceId_;
        }

        @Override
        public ByteString getSalt() {
            return this.salt_;
        }

        public Builder setDeviceId(ByteString byteString) {
            // A null argument throws NullPointerException before any state changes. onChanged then
            // tells a parent builder, if there is one, about the new value.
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

        /**
         * buildPartial returns a new message whose cache starts at -1, so isInitialized returns
         * true and build returns that message.
         */
        @Override
        public UKey2ServerFinishedPacket build() {
            UKey2ServerFinishedPacket buildPartial = buildPartial();
            if (buildPartial.isInitialized()) {
                return buildPartial;
            }
            throw newUninitializedMessageException(buildPartial);
        }

        @Override
        public Builder clear() {
            // super.clear resets the unknown fields; this class then resets its flags and both
            // fields to EMPTY.
            super.clear();
            this.bitField0_ = 0;
            ByteString byteString = ByteString.EMPTY;
            this.deviceId_ = byteString;
            this.salt_ = byteString;
            return this;
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.setUnknownFields(unknownFieldSet);
        }

        @Override
        public UKey2ServerFinishedPacket getDefaultInstanceForType() {
            return UKey2ServerFinishedPacket.getDefaultInstance();
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.mergeUnknownFields(unknownFieldSet);
        }

        /**
         * When no flag is set, the fields keep the EMPTY values from the constructor. onBuilt is
         * called in either case.
         */
        @Override
        public UKey2ServerFinishedPacket buildPartial() {
            UKey2ServerFinishedPacket uKey2ServerFinishedPacket = new UKey2ServerFinishedPacket(this);
            if (this.bitField0_ != 0) {
                buildPartial0(uKey2ServerFinishedPacket);
            }
            onBuilt();
            return uKey2ServerFinishedPacket;
        }

        @Override
        public Builder mergeFrom(Message message) {
            if (message instanceof UKey2ServerFinishedPacket) {
                return mergeFrom((UKey2ServerFinishedPacket) message);
            }
            super.mergeFrom(message);
            return this;
        }

        /**
         * Merging the default instance does nothing. Each field is checked by identity against the
         * shared ByteString.EMPTY: a field holding that instance is skipped, and any other value
         * overwrites this builder's field and sets its flag.
         */
        public Builder mergeFrom(UKey2ServerFinishedPacket uKey2ServerFinishedPacket) {
            if (uKey2ServerFinishedPacket == UKey2ServerFinishedPacket.getDefaultInstance()) {
                return this;
            }
            if (uKey2ServerFinishedPacket.getDeviceId() != ByteString.EMPTY) {
                setDeviceId(uKey2ServerFinishedPacket.getDeviceId());
            }
            if (uKey2ServerFinishedPacket.getSalt() != ByteString.EMPTY) {
                setSalt(uKey2ServerFinishedPacket.getSalt());
            }
            mergeUnknownFields(uKey2ServerFinishedPacket.getUnknownFields());
            onChanged();
            return this;
        }

        /**
         * Reads tags until tag 0, which means end of input, or until parseUnknownField returns
         * false. Tag 10 is field 1 and tag 18 is field 2, both length-delimited, that is (field <<
         * 3) | 2. Any other tag is kept as an unknown field. If a field appears more than once,
         * the last value wins.
         */
        @Override
        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            Objects.requireNonNull(extensionRegistryLite);
            boolean done;
            do {
                done = true;
                while (true) {
                    try {
                        try {
                            int readTag = codedInputStream.readTag();
                            if (readTag != 0) {
                                if (readTag != 10) {
                                    if (readTag != 18) {
                                        if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                            break;
                                        }
                                    } else {
                                        this.salt_ = codedInputStream.readBytes();
                                        this.bitField0_ |= 2;
                                    }
                                } else {
                                    this.deviceId_ = codedInputStream.readBytes();
                                    this.bitField0_ |= 1;
                                }
                            } else {
                                break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // If this exception wraps an underlying IOException, that IOException
                            // is rethrown instead.
                            throw e.unwrapIOException();
                        }
                    } catch (Throwable t) {
                        // Called before rethrowing, so a parent builder is notified of fields
                        // already merged before the failure.
                        onChanged();
                        throw t;
                    }
                }
            } while (!done);
            onChanged();
            return this;
        }

        /**
         * Used by newBuilderForType(BuilderParent), so that the parent builder hears about
         * changes.
         */
        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
            this.deviceId_ = ByteString.EMPTY;
            this.salt_ = ByteString.EMPTY;
        }
    }
}
