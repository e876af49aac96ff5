/*
 * Holds a single bytes field, encryptedData (field number 1), as an immutable protobuf message
 * paired with a mutable Builder. Parsing goes through PARSER, which fills a fresh Builder with
 * mergeFrom(CodedInputStream, ...) and returns buildPartial(), while writeTo and getSerializedSize
 * turn the message back into wire bytes and leave the field out when it is empty. The Builder
 * records in bitField0_ whether the field was set and copies it into the new message only at
 * buildPartial time. Serialized size and hash code are cached in inherited fields, which relies on
 * a built message never changing. Descriptor and reflection accessors are looked up in
 * NfcDataProto.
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

public final class FenbeDexServerFinished extends GeneratedMessageV3 implements FenbeDexServerFinishedOrBuilder {
    public static final int ENCRYPTEDDATA_FIELD_NUMBER = 1;
    private static final long serialVersionUID = 0;
    /**
     * Shared empty instance: toBuilder and newBuilder treat it specially, and Builder.mergeFrom
     * skips merging when handed this exact object.
     */
    private static final FenbeDexServerFinished DEFAULT_INSTANCE = new FenbeDexServerFinished();
    /**
     * Parses by filling a Builder; every failure path attaches the partly built message so a
     * caller can see how much was read before the error, and plain IOExceptions are wrapped as
     * InvalidProtocolBufferException.
     */
    private static final Parser<FenbeDexServerFinished> PARSER = new AbstractParser<FenbeDexServerFinished>() {
        @Override
        public FenbeDexServerFinished parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite)
                throws InvalidProtocolBufferException {
            FenbeDexServerFinished.Builder builder = FenbeDexServerFinished.newBuilder();
            try {
                builder.mergeFrom(codedInputStream, extensionRegistryLite);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
            }
            // buildPartial rather than build, so no initialization check happens here; with no
            // required fields this message would pass one anyway.
            return builder.buildPartial();
        }
    };
    /**
     * Cache for isInitialized: -1 means not checked yet, 1 means initialized.
     */
    private byte memoizedIsInitialized;
    private ByteString encryptedData_;

    /**
     * Starts with EMPTY; Builder.buildPartial0 then overwrites encryptedData_ only when the
     * builder marked the field as set.
     */
    private FenbeDexServerFinished(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.encryptedData_ = ByteString.EMPTY;
        this.memoizedIsInitialized = -1;
    }

    public static FenbeDexServerFinished getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NfcDataProto.internal_static_FenbeDexServerFinished_descriptor;
    }

    public static FenbeDexServerFinished parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static FenbeDexServerFinished parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    public static FenbeDexServerFinished parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static FenbeDexServerFinished parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static FenbeDexServerFinished parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static FenbeDexServerFinished parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    public static FenbeDexServerFinished parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static FenbeDexServerFinished parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static FenbeDexServerFinished parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bArr);
    }

    public static FenbeDexServerFinished parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bArr, extensionRegistryLite);
    }

    public static Parser<FenbeDexServerFinished> parser() {
        return PARSER;
    }

    public static FenbeDexServerFinished parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static FenbeDexServerFinished parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    private FenbeDexServerFinished() {
        this.encryptedData_ = ByteString.EMPTY;
        this.memoizedIsInitialized = -1;
        this.encryptedData_ = ByteString.EMPTY;
    }

    @Override
    protected FenbeDexServerFinished.Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new FenbeDexServerFinished.Builder(builderParent);
    }

    @Override
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
        return new FenbeDexServerFinished();
    }

    /**
     * Goes through toBuilder, which hands out a plain new Builder for the default instance instead
     * of merging it.
     */
    public static FenbeDexServerFinished.Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public FenbeDexServerFinished.Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return NfcDataProto.internal_static_FenbeDexServerFinished_fieldAccessorTable.ensureFieldAccessorsInitialized(FenbeDexServerFinished.class, FenbeDexServerFinished.Builder.class);
    }

    @Override
    public ByteString getEncryptedData() {
        return this.encryptedData_;
    }

    @Override
    public final boolean isInitialized() {
        // There are no required fields, so the first call just records 1 and every later call
        // returns it from the cache.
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
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // An empty value is the proto3 default and is not written, so a message with empty data
        // and no unknown fields serializes to zero bytes.
        if (!this.encryptedData_.isEmpty()) {
            codedOutputStream.writeBytes(1, this.encryptedData_);
        }
        getUnknownFields().writeTo(codedOutputStream);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize holds -1 until the first computation; caching is valid because a built
        // message is never changed.
        int i = this.memoizedSize;
        if (i != -1) {
            return i;
        }
        int i2 = 0;
        if (!this.encryptedData_.isEmpty()) {
            // The size counts the tag, the length varint and the payload: a 3-byte value gives 1 +
            // 1 + 3 = 5 bytes.
            i2 = 0 + CodedOutputStream.computeBytesSize(1, this.encryptedData_);
        }
        int serializedSize = i2 + getUnknownFields().getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any other type is left to the superclass comparison, so a FenbeDexServerFinished never
        // equals an unrelated message through this branch.
        if (!(obj instanceof FenbeDexServerFinished)) {
            return super.equals(obj);
        }
        FenbeDexServerFinished fenbeDexServerFinished = (FenbeDexServerFinished) obj;
        if (getEncryptedData().equals(fenbeDexServerFinished.getEncryptedData()) && getUnknownFields().equals(fenbeDexServerFinished.getUnknownFields())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed, so a hash that really works out to 0 is recomputed on every
        // call.
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        // Mixes the descriptor, field number 1, the field value and the unknown fields, so
        // messages that are equal under equals give the same hash.
        int hashCode = ((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getEncryptedData().hashCode()) * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = hashCode;
        return hashCode;
    }

    @Override
    public FenbeDexServerFinished.Builder toBuilder() {
        if (this == DEFAULT_INSTANCE) {
            return new FenbeDexServerFinished.Builder();
        }
        // Copies the current field and unknown fields into a new builder; later edits to the
        // builder never affect this message.
        return new FenbeDexServerFinished.Builder().mergeFrom(this);
    }

    @Override
    public FenbeDexServerFinished getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Parser<FenbeDexServerFinished> getParserForType() {
        return PARSER;
    }

    public static FenbeDexServerFinished.Builder newBuilder(FenbeDexServerFinished fenbeDexServerFinished) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(fenbeDexServerFinished);
    }

    public static final class Builder extends GeneratedMessageV3.Builder<FenbeDexServerFinished.Builder> implements FenbeDexServerFinishedOrBuilder {
        /**
         * Bit 0 set means encryptedData_ was assigned and must be copied into the next built
         * message.
         */
        private int bitField0_;
        private ByteString encryptedData_ = ByteString.EMPTY;

        public static final Descriptors.Descriptor getDescriptor() {
            return NfcDataProto.internal_static_FenbeDexServerFinished_descriptor;
        }

        private Builder() {
        }

        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public FenbeDexServerFinished.Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.encryptedData_ = ByteString.EMPTY;
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return NfcDataProto.internal_static_FenbeDexServerFinished_descriptor;
        }

        @Override
        public FenbeDexServerFinished getDefaultInstanceForType() {
            return FenbeDexServerFinished.getDefaultInstance();
        }

        @Override
        public FenbeDexServerFinished build() {
            // Since isInitialized always returns true, this exception branch is unreachable as
            // long as the message has no required fields.
            FenbeDexServerFinished buildPartial = buildPartial();
            if (buildPartial.isInitialized()) {
                return buildPartial;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
        }

        @Override
        public FenbeDexServerFinished buildPartial() {
            FenbeDexServerFinished fenbeDexServerFinished = new FenbeDexServerFinished(this);
            // With no bits set, the new message keeps the EMPTY value from its constructor, so
            // buildPartial0 is skipped.
            if (this.bitField0_ != 0) {
                buildPartial0(fenbeDexServerFinished);
            }
            // Notifies the superclass that a message was built from this builder.
            onBuilt();
            return fenbeDexServerFinished;
        }

        private void buildPartial0(FenbeDexServerFinished fenbeDexServerFinished) {
            if ((this.bitField0_ & 1) != 0) {
                fenbeDexServerFinished.encryptedData_ = this.encryptedData_;
            }
        }

        @Override
        public FenbeDexServerFinished.Builder mergeFrom(Message fenbeDexServerFinished) {
            // Messages of this exact type take the typed field-by-field merge; any other Message
            // goes through the superclass's descriptor-driven merge.
            if (fenbeDexServerFinished instanceof FenbeDexServerFinished) {
                return mergeFrom((FenbeDexServerFinished) fenbeDexServerFinished);
            }
            super.mergeFrom(fenbeDexServerFinished);
            return this;
        }

        @Override
        final public FenbeDexServerFinished.Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.setUnknownFields(unknownFieldSet);
        }

        @Override
        final public FenbeDexServerFinished.Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.mergeUnknownFields(unknownFieldSet);
        }

        @Override
        public FenbeDexServerFinished.Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // Rejects a null registry up front with NullPointerException, before any input is
            // read.
            Objects.requireNonNull(extensionRegistryLite);
            boolean z = false;
            while (!z) {
                try {
                    try {
                        // A tag of 0 means the end of the input and ends the loop.
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            // Field 1 (encryptedData), length-delimited
                            if (readTag == 10) {
                                // The bytes replace any earlier value, so when field 1 appears
                                // twice the last occurrence wins.
                                this.encryptedData_ = codedInputStream.readBytes();
                                this.bitField0_ |= 1;
                                continue;
                            }
                            // Other fields are stored as unknown fields and survive
                            // re-serialization; a false result (for example an end-group tag)
                            // stops parsing.
                            if (super.parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                continue;
                            }
                        }
                        z = true;
                    } catch (InvalidProtocolBufferException e) {
                        // Unwraps a wrapped IOException so callers see the original I/O failure
                        // rather than a protobuf parse error.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable th) {
                    // Listeners are notified even when parsing fails, because fields read before
                    // the error have already changed this builder.
                    onChanged();
                    throw th;
                }
            }
            onChanged();
            return this;
        }

        @Override
        public ByteString getEncryptedData() {
            return this.encryptedData_;
        }

        public FenbeDexServerFinished.Builder setEncryptedData(ByteString byteString) {
            // A null argument throws NullPointerException; an empty ByteString is accepted and
            // marks the field as set.
            Objects.requireNonNull(byteString);
            this.encryptedData_ = byteString;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public FenbeDexServerFinished.Builder clearEncryptedData() {
            // Masking with -2 clears bit 0, so buildPartial no longer copies this field and the
            // result carries the default.
            this.bitField0_ &= -2;
            this.encryptedData_ = FenbeDexServerFinished.getDefaultInstance().getEncryptedData();
            onChanged();
            return this;
        }

        public FenbeDexServerFinished.Builder mergeFrom(FenbeDexServerFinished fenbeDexServerFinished) {
            // Merging the shared default instance changes nothing, so the method returns before
            // onChanged.
            if (fenbeDexServerFinished == FenbeDexServerFinished.getDefaultInstance()) {
                return this;
            }
            // Only a value that is not the EMPTY instance is copied, so a source whose field is
            // unset leaves this builder's current value in place.
            if (fenbeDexServerFinished.getEncryptedData() != ByteString.EMPTY) {
                setEncryptedData(fenbeDexServerFinished.getEncryptedData());
            }
            // Unknown fields from the source are merged into, not swapped for, this builder's own
            // unknown fields.
            mergeUnknownFields(fenbeDexServerFinished.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return NfcDataProto.internal_static_FenbeDexServerFinished_fieldAccessorTable.ensureFieldAccessorsInitialized(FenbeDexServerFinished.class, FenbeDexServerFinished.Builder.class);
        }
    }
}
