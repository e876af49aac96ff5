/*
 * Holds a reply with two fields, an unsigned 32-bit result code (field 1) and a salt byte string
 * (field 2), and converts it to and from the protobuf wire format. Messages do not change after
 * they are built; values are set on the nested Builder, which records in a bit mask which fields
 * were assigned and copies only those into the message on buildPartial. Parsing from every source
 * runs through the shared PARSER, which drives Builder.mergeFrom and attaches the partly read
 * message to any parse error. Fields still at their default (zero code, empty salt) are neither
 * written nor counted in the size.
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

public final class KscResponse extends GeneratedMessageV3 implements KscResponseOrBuilder {
    /**
     * Wire field numbers; combined with their wire types they give the tags 8 (varint) and 18
     * (length-delimited) that Builder.mergeFrom matches.
     */
    public static final int RESULTCODE_FIELD_NUMBER = 1;
    public static final int SALT_FIELD_NUMBER = 2;
    private static final long serialVersionUID = 0;
    /**
     * Shared empty message returned by getDefaultInstance; toBuilder treats it specially and
     * Builder.mergeFrom skips it by identity.
     */
    private static final KscResponse DEFAULT_INSTANCE = new KscResponse();
    /**
     * Parses into a fresh Builder and returns buildPartial, so no initialization check is done; on
     * failure the partly filled message is attached to the thrown InvalidProtocolBufferException
     * so callers can see what was read.
     */
    private static final Parser<KscResponse> PARSER = new AbstractParser<KscResponse>() {
        @Override
        public KscResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            Builder builder = KscResponse.newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // An uninitialized-message error is converted so callers see one exception type;
                // plain I/O failures below are wrapped the same way.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
            }
            return builder.buildPartial();
        }
    };
    /**
     * Cache for isInitialized: -1 means not yet computed, 1 true, 0 false.
     */
    private byte memoizedIsInitialized;
    private int resultCode_;
    private ByteString salt_;

    /**
     * Used by Builder.buildPartial; fields start at their defaults and buildPartial0 then
     * overwrites only those the builder marked as set.
     */
    private KscResponse(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.resultCode_ = 0;
        this.salt_ = ByteString.EMPTY;
        this.memoizedIsInitialized = (byte) -1;
    }

    private KscResponse() {
        this.resultCode_ = 0;
        this.memoizedIsInitialized = (byte) -1;
        this.salt_ = ByteString.EMPTY;
    }

    @Override
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new KscResponse();
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NfcDataProto.internal_static_KscResponse_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return NfcDataProto.internal_static_KscResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(KscResponse.class, Builder.class);
    }

    @Override
    public int getResultCode() {
        return this.resultCode_;
    }

    @Override
    public ByteString getSalt() {
        return this.salt_;
    }

    @Override
    public final boolean isInitialized() {
        byte memoized = this.memoizedIsInitialized;
        if (memoized == 1) {
            return true;
        }
        if (memoized == 0) {
            return false;
        }
        // There are no required fields to check, so the first call caches true and every later
        // call returns true.
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Zero and empty values are skipped as proto3 defaults; the conditions here must stay
        // identical to getSerializedSize, which decides the output size.
        int resultCode = this.resultCode_;
        if (resultCode != 0) {
            output.writeUInt32(1, resultCode);
        }
        if (!this.salt_.isEmpty()) {
            output.writeBytes(2, this.salt_);
        }
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize of -1 means not yet computed; the cache stays valid because the message
        // never changes after it is built.
        int memoizedSize = this.memoizedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        int resultCode = this.resultCode_;
        if (resultCode != 0) {
            // Example: resultCode 5 costs 1 tag byte plus 1 varint byte = 2, and a 3-byte salt
            // costs 1 tag + 1 length + 3 = 5, giving 7 plus any unknown fields.
            size = 0 + CodedOutputStream.computeUInt32Size(1, resultCode);
        }
        if (!this.salt_.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(2, this.salt_);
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
        if (!(obj instanceof KscResponse)) {
            // Objects of other types fall back to the superclass comparison.
            return super.equals(obj);
        }
        KscResponse kscResponse = (KscResponse) obj;
        // Unknown fields take part in equality, so two messages with the same known fields but
        // different unknown ones differ.
        return getResultCode() == kscResponse.getResultCode() && getSalt().equals(kscResponse.getSalt()) && getUnknownFields().equals(kscResponse.getUnknownFields());
    }

    @Override
    public int hashCode() {
        // 0 marks an uncomputed hash, so a message whose hash really is 0 is recomputed on each
        // call.
        int memoizedHash = this.memoizedHashCode;
        if (memoizedHash != 0) {
            return memoizedHash;
        }
        // Mixes the descriptor, then each field number with its value, using the multipliers 37,
        // 53 and 29, so messages equal under equals give equal hashes.
        int hashCode = ((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getResultCode()) * 37) + 2) * 53) + getSalt().hashCode()) * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = hashCode;
        return hashCode;
    }

    /**
     * The ByteBuffer, ByteString and byte[] overloads report malformed input as
     * InvalidProtocolBufferException.
     */
    public static KscResponse parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static KscResponse parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    public static KscResponse parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static KscResponse parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static KscResponse parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes);
    }

    public static KscResponse parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes, extensionRegistryLite);
    }

    /**
     * Stream overloads go through parseWithIOException so an underlying I/O error reaches the
     * caller as an IOException rather than wrapped.
     */
    public static KscResponse parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static KscResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can be
     * read one after another from the same stream.
     */
    public static KscResponse parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static KscResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static KscResponse parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static KscResponse parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // toBuilder on the default instance yields an empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(KscResponse kscResponse) {
        // Starts empty and copies the non-default fields and the unknown fields of the given
        // message.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(kscResponse);
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so merging is skipped.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        // Builder attached to a parent builder, which is told of changes through onChanged.
        return new Builder(builderParent);
    }

    /**
     * Mutable counterpart of KscResponse; bitField0_ bit 1 marks resultCode as assigned and bit 2
     * marks salt, and only marked fields are copied out on buildPartial.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements KscResponseOrBuilder {
        private int bitField0_;
        private int resultCode_;
        private ByteString salt_;

        public static final Descriptors.Descriptor getDescriptor() {
            return NfcDataProto.internal_static_KscResponse_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return NfcDataProto.internal_static_KscResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(KscResponse.class, Builder.class);
        }

        private Builder() {
            this.salt_ = ByteString.EMPTY;
        }

        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
            this.salt_ = ByteString.EMPTY;
        }

        @Override
        public Builder clear() {
            // Resets the bit mask too, so a later buildPartial copies nothing and yields default
            // values.
            super.clear();
            this.bitField0_ = 0;
            this.resultCode_ = 0;
            this.salt_ = ByteString.EMPTY;
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return NfcDataProto.internal_static_KscResponse_descriptor;
        }

        @Override
        public KscResponse getDefaultInstanceForType() {
            return KscResponse.getDefaultInstance();
        }

        @Override
        public KscResponse build() {
            KscResponse kscResponseBuildPartial = buildPartial();
            // KscResponse.isInitialized returns true, so build yields the same message
            // buildPartial produced.
            if (kscResponseBuildPartial.isInitialized()) {
                return kscResponseBuildPartial;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(kscResponseBuildPartial);
        }

        @Override
        public KscResponse buildPartial() {
            KscResponse kscResponse = new KscResponse(this);
            // With no field marked, the new message keeps the constructor defaults and the copy
            // step is skipped.
            if (this.bitField0_ != 0) {
                buildPartial0(kscResponse);
            }
            onBuilt();
            return kscResponse;
        }

        private void buildPartial0(KscResponse kscResponse) {
            int fromBitField0 = this.bitField0_;
            // Example: after only setSalt, bitField0_ is 2, so (2 & 1) is 0 and resultCode stays 0
            // while (2 & 2) copies the salt.
            if ((fromBitField0 & 1) != 0) {
                kscResponse.resultCode_ = this.resultCode_;
            }
            if ((fromBitField0 & 2) != 0) {
                kscResponse.salt_ = this.salt_;
            }
        }

        @Override
        public Builder mergeFrom(Message message) {
            // Same-type messages take the field-by-field path; others go through the reflective
            // superclass merge.
            if (message instanceof KscResponse) {
                return mergeFrom((KscResponse) message);
            }
            super.mergeFrom(message);
            return this;
        }

        public Builder mergeFrom(KscResponse kscResponse) {
            // Merging the default instance changes nothing, so it returns early without calling
            // onChanged.
            if (kscResponse == KscResponse.getDefaultInstance()) {
                return this;
            }
            // Only non-default values overwrite, so a zero code in the source leaves this
            // builder's code as it was; the salt is copied unless it is the ByteString.EMPTY
            // object itself.
            if (kscResponse.getResultCode() != 0) {
                setResultCode(kscResponse.getResultCode());
            }
            if (kscResponse.getSalt() != ByteString.EMPTY) {
                setSalt(kscResponse.getSalt());
            }
            mergeUnknownFields(kscResponse.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            // A null registry fails at once with NullPointerException.
            Objects.requireNonNull(extensionRegistry);
            boolean done = false;
            try {
                while (!done) {
                    // Tag is field number shifted left 3 bits OR'd with wire type: 0 means end of
                    // input, 8 is field 1 as varint, 18 is field 2 as length-delimited; a field
                    // seen twice keeps its last value.
                    int tag = input.readTag();
                    if (tag == 0) {
                        done = true;
                    } else if (tag == 8) {
                        this.resultCode_ = input.readUInt32();
                        this.bitField0_ |= 1;
                    } else if (tag == 18) {
                        this.salt_ = input.readBytes();
                        this.bitField0_ |= 2;
                    } else if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Hands back the underlying IOException when the parse error wrapped one,
                // otherwise rethrows the parse error.
                throw e.unwrapIOException();
            } finally {
                // Runs even on failure, so fields already read stay in the builder and change
                // listeners are still notified.
                onChanged();
            }
            return this;
        }

        @Override
        public int getResultCode() {
            return this.resultCode_;
        }

        public Builder setResultCode(int resultCode) {
            this.resultCode_ = resultCode;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public Builder clearResultCode() {
            // -2 is ~1, clearing only the resultCode bit so buildPartial no longer copies it.
            this.bitField0_ &= -2;
            this.resultCode_ = 0;
            onChanged();
            return this;
        }

        @Override
        public ByteString getSalt() {
            return this.salt_;
        }

        public Builder setSalt(ByteString byteString) {
            // Null is rejected with NullPointerException; clearSalt is the way to reset the field.
            Objects.requireNonNull(byteString);
            this.salt_ = byteString;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        public Builder clearSalt() {
            // -3 is ~2, clearing only the salt bit; the value returns to the default instance's
            // empty salt.
            this.bitField0_ &= -3;
            this.salt_ = KscResponse.getDefaultInstance().getSalt();
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No required fields exist, so a builder is always complete.
            return true;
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

    public static KscResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<KscResponse> parser() {
        return PARSER;
    }

    @Override
    public Parser<KscResponse> getParserForType() {
        return PARSER;
    }

    @Override
    public KscResponse getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
