/*
 * Defines a protocol buffer message with a single bytes field, field number 1, exposed as getData,
 * together with its mutable Builder. Every parse path goes through PARSER, which feeds the input
 * into a fresh Builder via mergeFrom and then calls buildPartial to produce the immutable message.
 * A Builder records in bitField0_ whether data was set, and buildPartial copies the value only
 * when that bit is on. Serialization leaves out empty data, and the serialized size and hash code
 * are cached on the instance after the first computation.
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

public final class FenbeDexNegotiateProgress extends GeneratedMessageV3 implements FenbeDexNegotiateProgressOrBuilder {
    public static final int DATA_FIELD_NUMBER = 1;
    private static final FenbeDexNegotiateProgress DEFAULT_INSTANCE = new FenbeDexNegotiateProgress();
    /**
     * Parses by merging the stream into a new builder; on any failure the exception carries the
     * partially built message, so callers can see which fields were read before the error.
     */
    private static final Parser<FenbeDexNegotiateProgress> PARSER = new AbstractParser<FenbeDexNegotiateProgress>() {
        @Override
        public FenbeDexNegotiateProgress parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            Builder builder = FenbeDexNegotiateProgress.newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
                return builder.buildPartial();
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e2) {
                throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e3) {
                throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
            }
        }
    };
    private static final long serialVersionUID = 0;
    /**
     * Payload of field 1; the empty ByteString is the default and is treated as unset when
     * writing.
     */
    private ByteString data_;
    /**
     * Cache for isInitialized: -1 means not yet computed, 1 means true, 0 means false.
     */
    private byte memoizedIsInitialized;

    /**
     * Starts from EMPTY; buildPartial0 then overwrites data_ only if the builder marked it as set.
     */
    private FenbeDexNegotiateProgress(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.data_ = ByteString.EMPTY;
        this.memoizedIsInitialized = (byte) -1;
    }

    private FenbeDexNegotiateProgress() {
        this.memoizedIsInitialized = (byte) -1;
        this.data_ = ByteString.EMPTY;
    }

    @Override
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new FenbeDexNegotiateProgress();
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return FenbeDexProtos.internal_static_ota_FenbeDexNegotiateProgress_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return FenbeDexProtos.internal_static_ota_FenbeDexNegotiateProgress_fieldAccessorTable.ensureFieldAccessorsInitialized(FenbeDexNegotiateProgress.class, Builder.class);
    }

    @Override
    public ByteString getData() {
        return this.data_;
    }

    public static FenbeDexNegotiateProgress parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static FenbeDexNegotiateProgress parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    public static FenbeDexNegotiateProgress parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static FenbeDexNegotiateProgress parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static FenbeDexNegotiateProgress parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes);
    }

    public static FenbeDexNegotiateProgress parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes, extensionRegistryLite);
    }

    /**
     * The stream overloads declare IOException because reading from the stream itself can fail,
     * not just the decoding.
     */
    public static FenbeDexNegotiateProgress parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static FenbeDexNegotiateProgress parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    /**
     * Reads a varint length prefix first and then only that many bytes, so several messages can be
     * read one after another from the same stream.
     */
    public static FenbeDexNegotiateProgress parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static FenbeDexNegotiateProgress parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static FenbeDexNegotiateProgress parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static FenbeDexNegotiateProgress parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    /**
     * The message has no required fields, so the first call stores 1 and every later call takes
     * the early return.
     */
    @Override
    public final boolean isInitialized() {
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
    public void writeTo(CodedOutputStream output) throws IOException {
        // Empty data is skipped, so a message with empty data and no unknown fields serializes to
        // zero bytes.
        if (!this.data_.isEmpty()) {
            output.writeBytes(1, this.data_);
        }
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until computed; the cached value is valid because the message is
        // immutable.
        int i = this.memoizedSize;
        if (i != -1) {
            return i;
        }
        int i2 = 0;
        if (!this.data_.isEmpty()) {
            // Tag byte plus varint length plus the payload, e.g. 3 data bytes give 1 + 1 + 3 = 5,
            // and 200 bytes give 1 + 2 + 200 = 203.
            i2 = 0 + CodedOutputStream.computeBytesSize(1, this.data_);
        }
        int serializedSize = i2 + getUnknownFields().getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof FenbeDexNegotiateProgress)) {
            // Objects of other types are handed to the superclass comparison instead of returning
            // false directly.
            return super.equals(obj);
        }
        FenbeDexNegotiateProgress fenbeDexNegotiateProgress = (FenbeDexNegotiateProgress) obj;
        return getData().equals(fenbeDexNegotiateProgress.getData()) && getUnknownFields().equals(fenbeDexNegotiateProgress.getUnknownFields());
    }

    @Override
    public int hashCode() {
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        // Mixes the descriptor, the field number 1 and the data into the hash; a stored 0 means
        // not computed, so a hash that happens to be 0 is recomputed on each call.
        int hashCode = ((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getData().hashCode()) * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = hashCode;
        return hashCode;
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // Builders come from the default instance, whose toBuilder returns an empty Builder
        // without merging anything.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(FenbeDexNegotiateProgress fenbeDexNegotiateProgress) {
        // Starts empty and copies over only the non-default parts of the given message.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(fenbeDexNegotiateProgress);
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so the merge step is skipped for it.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new Builder(builderParent);
    }

    public static FenbeDexNegotiateProgress getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<FenbeDexNegotiateProgress> parser() {
        return PARSER;
    }

    @Override
    public Parser<FenbeDexNegotiateProgress> getParserForType() {
        return PARSER;
    }

    @Override
    public FenbeDexNegotiateProgress getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements FenbeDexNegotiateProgressOrBuilder {
        /**
         * Bit value 1 marks data_ as set since the last clear; buildPartial copies data_ into the
         * message only when this bit is on.
         */
        private int bitField0_;
        private ByteString data_;

        public static final Descriptors.Descriptor getDescriptor() {
            return FenbeDexProtos.internal_static_ota_FenbeDexNegotiateProgress_descriptor;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return FenbeDexProtos.internal_static_ota_FenbeDexNegotiateProgress_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return FenbeDexProtos.internal_static_ota_FenbeDexNegotiateProgress_fieldAccessorTable.ensureFieldAccessorsInitialized(FenbeDexNegotiateProgress.class, Builder.class);
        }

        private Builder() {
            this.data_ = ByteString.EMPTY;
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.data_ = ByteString.EMPTY;
        }

        @Override
        public Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.data_ = ByteString.EMPTY;
            return this;
        }

        @Override
        public FenbeDexNegotiateProgress getDefaultInstanceForType() {
            return FenbeDexNegotiateProgress.getDefaultInstance();
        }

        @Override
        public FenbeDexNegotiateProgress build() {
            // Since isInitialized is true for this message, build returns the same result as
            // buildPartial.
            FenbeDexNegotiateProgress result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }

        @Override
        public FenbeDexNegotiateProgress buildPartial() {
            FenbeDexNegotiateProgress result = new FenbeDexNegotiateProgress(this);
            // When nothing was set, the result keeps its EMPTY data from the constructor.
            if (this.bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        private void buildPartial0(FenbeDexNegotiateProgress fenbeDexNegotiateProgress) {
            if ((this.bitField0_ & 1) != 0) {
                fenbeDexNegotiateProgress.data_ = this.data_;
            }
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.setUnknownFields(unknownFieldSet);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.mergeUnknownFields(unknownFieldSet);
        }

        @Override
        public Builder mergeFrom(Message message) {
            if (message instanceof FenbeDexNegotiateProgress) {
                return mergeFrom((FenbeDexNegotiateProgress) message);
            }
            super.mergeFrom(message);
            return this;
        }

        public Builder mergeFrom(FenbeDexNegotiateProgress fenbeDexNegotiateProgress) {
            // Merging the default instance is a no-op and does not call onChanged.
            if (fenbeDexNegotiateProgress == FenbeDexNegotiateProgress.getDefaultInstance()) {
                return this;
            }
            // This compares references with ByteString.EMPTY, so an empty ByteString that is a
            // different object is still copied and sets the bit.
            if (fenbeDexNegotiateProgress.getData() != ByteString.EMPTY) {
                setData(fenbeDexNegotiateProgress.getData());
            }
            // Unknown fields from the source are added to this builder's own unknown fields rather
            // than replacing them.
            mergeUnknownFields(fenbeDexNegotiateProgress.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            // A null registry is rejected up front with a NullPointerException.
            Objects.requireNonNull(extensionRegistry);
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        // Tag 0 means the end of the input and ends the loop.
                        if (tag != 0) {
                            // Tag 10 is field 1 with wire type 2, computed as (1 << 3) | 2, which
                            // is a length-delimited bytes field.
                            if (tag != 10) {
                                // Any other tag is kept as an unknown field; parseUnknownField
                                // returns false on an end-group tag, which also ends the loop.
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true;
                                }
                            } else {
                                // A repeated occurrence of field 1 replaces the earlier value, so
                                // the last one wins.
                                this.data_ = input.readBytes();
                                this.bitField0_ |= 1;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Turns a protobuf exception that wraps a stream failure back into the
                        // original IOException.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable e) {
                    // Calls onChanged before rethrowing, so fields already read are reported to a
                    // parent builder and can be seen in a partial build.
                    onChanged();
                    throw e;
                }
            }
            onChanged();
            return this;
        }

        @Override
        public ByteString getData() {
            return this.data_;
        }

        public Builder setData(ByteString value) {
            // A null value throws NullPointerException; a non-null value is stored as given, and
            // even an empty value sets the bit.
            Objects.requireNonNull(value);
            this.data_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public Builder clearData() {
            // Masking with -2 clears only bit value 1 and leaves any other bits unchanged.
            this.bitField0_ &= -2;
            // Restores the default instance's data, which is ByteString.EMPTY.
            this.data_ = FenbeDexNegotiateProgress.getDefaultInstance().getData();
            onChanged();
            return this;
        }
    }
}
