/*
 * A Protocol Buffers message carrying one int32 result code as field 1, along with its Builder and
 * a shared parser. PARSER fills a fresh Builder through mergeFrom(CodedInputStream, ...) and then
 * calls buildPartial. That copies into a new message only the fields whose bit is set in
 * bitField0_. The code is written only when nonzero, so a zero code and an unset one both encode
 * as an empty message. Size, equality and hashing depend only on that field plus any unknown
 * fields kept from parsing.
 */
package com.oplus.interconnect.share;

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

public final class SealedResult extends
        GeneratedMessageV3 implements
        SealedResultOrBuilder {
    private static final long serialVersionUID = 0L;
    public static final int RESULTCODE_FIELD_NUMBER = 1;
    /**
     * Stays 0 unless a Builder that has bit 1 set copies a value in; 0 is the proto3 default and
     * is never written out.
     */
    private int resultCode_ = 0;
    /**
     * Cache for isInitialized: -1 means not yet checked, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;

    private SealedResult(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    private SealedResult() {
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return Share.internal_static_com_oplus_interconnect_share_SealedResult_descriptor;
    }

    public int getResultCode() {
        return this.resultCode_;
    }

    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return Share.internal_static_com_oplus_interconnect_share_SealedResult_fieldAccessorTable.ensureFieldAccessorsInitialized(
                SealedResult.class,
                Builder.class);
    }

    /**
     * With no required fields to check, the first call stores 1 and returns true, and later calls
     * return the cached answer.
     */
    public final boolean isInitialized() {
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

    /**
     * Emits tag 8 (field 1, varint) and the value only when nonzero; unknown fields from parsing
     * follow so they survive a round trip.
     */
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        int resultCode = this.resultCode_;
        if (resultCode != 0) {
            codedOutputStream.writeInt32(1, resultCode);
        }
        getUnknownFields().writeTo(codedOutputStream);
    }

    /**
     * Cached in memoizedSize, where -1 means not computed; fields never change after build, so the
     * cache stays valid. For code 5: 1 tag byte + 1 varint byte = 2. For -1: 1 + 10 = 11, because
     * negative int32 values are sign-extended to 64-bit varints.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        int fieldsSize = 0;
        int resultCode = this.resultCode_;
        if (resultCode != 0) {
            fieldsSize = 0 + CodedOutputStream.computeInt32Size(1, resultCode);
        }
        int serializedSize = getUnknownFields().getSerializedSize() + fieldsSize;
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    /**
     * Objects of another type fall back to the superclass comparison; two SealedResult objects are
     * equal only when both codes and unknown fields match.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SealedResult)) {
            return super.equals(obj);
        }
        SealedResult sealedResult = (SealedResult) obj;
        if (getResultCode() != sealedResult.getResultCode()) {
            return false;
        }
        return getUnknownFields().equals(sealedResult.getUnknownFields());
    }

    public int hashCode() {
        // A memoized value of 0 means not yet computed, so a hash that really comes out as 0 is
        // recomputed on every call.
        int cachedHash = this.memoizedHashCode;
        if (cachedHash != 0) {
            return cachedHash;
        }
        int hashCode = ((getDescriptor().hashCode() + 779) * 37) + 1;
        int resultCode = (getResultCode() + (hashCode * 53)) * 29;
        int fullHash = getUnknownFields().hashCode() + resultCode;
        this.memoizedHashCode = fullHash;
        return fullHash;
    }

    /**
     * These parseFrom overloads delegate to PARSER and throw InvalidProtocolBufferException on
     * malformed input, with the partly read message attached.
     */
    public static SealedResult parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static SealedResult parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    public static SealedResult parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static SealedResult parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static SealedResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static SealedResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistryLite);
    }

    /**
     * Stream variants use parseWithIOException so read failures reach the caller as IOException
     * rather than a protocol exception.
     */
    public static SealedResult parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static SealedResult parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    /**
     * Reads a varint length prefix first, then parses exactly that many bytes, so several messages
     * can share one stream.
     */
    public static SealedResult parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static SealedResult parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static SealedResult parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static SealedResult parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts from an empty Builder and merges in the given message's nonzero code and its unknown
     * fields.
     */
    public static Builder newBuilder(SealedResult sealedResult) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(sealedResult);
    }

    public Builder toBuilder() {
        // The default instance has nothing to copy, so it gets a bare Builder; any other instance
        // is copied in through mergeFrom.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new Builder(builderParent);
    }

    /**
     * Mutable counterpart of the message; setters record which fields were touched in bitField0_,
     * and buildPartial copies only those.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            SealedResultOrBuilder {
        /**
         * Bit value 1 marks resultCode_ as set by setResultCode or by parsing; clear and
         * clearResultCode reset it.
         */
        private int bitField0_;
        private int resultCode_;

        public static final Descriptors.Descriptor getDescriptor() {
            return Share.internal_static_com_oplus_interconnect_share_SealedResult_descriptor;
        }

        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Share.internal_static_com_oplus_interconnect_share_SealedResult_fieldAccessorTable.ensureFieldAccessorsInitialized(
                    SealedResult.class,
                    Builder.class);
        }

        private Builder() {

        }

        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
        }

        public Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.resultCode_ = 0;
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return Share.internal_static_com_oplus_interconnect_share_SealedResult_descriptor;
        }

        public SealedResult getDefaultInstanceForType() {
            return SealedResult.getDefaultInstance();
        }

        /**
         * Throws UninitializedMessageException if the result reports itself uninitialized, which
         * the shown isInitialized does not do.
         */
        public SealedResult build() {
            SealedResult result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }

        public SealedResult buildPartial() {
            SealedResult sealedResult = new SealedResult(this);
            // With no bits set the copy is skipped, leaving the new message's resultCode_ at its
            // default 0.
            if (this.bitField0_ != 0) {
                buildPartial0(sealedResult);
            }
            onBuilt();
            return sealedResult;
        }

        private void buildPartial0(SealedResult sealedResult) {
            if ((this.bitField0_ & 1) != 0) {
                sealedResult.resultCode_ = this.resultCode_;
            }
        }

        public Builder clone() {
            return super.clone();
        }

        public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return super.setField(fieldDescriptor, value);
        }

        public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
            return super.clearField(fieldDescriptor);
        }

        public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
            return super.clearOneof(oneofDescriptor);
        }

        public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int index, Object value) {
            return super.setRepeatedField(fieldDescriptor, index, value);
        }

        public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return super.addRepeatedField(fieldDescriptor, value);
        }

        /**
         * Messages of the same type take the field-wise merge; any other Message goes through the
         * reflective merge in the superclass.
         */
        public Builder mergeFrom(Message message) {
            if (message instanceof SealedResult) {
                return mergeFrom((SealedResult) message);
            }
            super.mergeFrom(message);
            return this;
        }

        public Builder mergeFrom(SealedResult sealedResult) {
            // Merging the default instance changes nothing and skips onChanged.
            if (sealedResult == SealedResult.getDefaultInstance()) {
                return this;
            }
            // A zero source code never overwrites: merging {5} then {0} leaves 5, since proto3
            // cannot tell zero from unset.
            if (sealedResult.getResultCode() != 0) {
                setResultCode(sealedResult.getResultCode());
            }
            mergeUnknownFields(sealedResult.getUnknownFields());
            onChanged();
            return this;
        }

        /**
         * Loops until readTag returns 0 at end of input, or until parseUnknownField returns false
         * at an end-group tag. A repeated tag 8 overwrites the earlier value, so the last one
         * wins, and every other tag is kept as an unknown field.
         */
        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // Forces a NullPointerException for a null registry before any bytes are read.
            extensionRegistryLite.getClass();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = codedInputStream.readTag();
                        if (tag != 0) {
                            // tag 8: field 1 (resultCode) as varint
                            if (tag != 8) {
                                if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, tag)) {
                                    done = true;
                                }
                            } else {
                                // readInt32 reads a varint and keeps its low 32 bits, so a 10-byte
                                // negative encoding comes back as the original int.
                                this.resultCode_ = codedInputStream.readInt32();
                                this.bitField0_ |= 1;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Rethrows the underlying IOException if the protocol exception wraps one,
                        // so stream failures keep their original type.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable t) {
                    // Fields read before the failure stay in the builder; onChanged still runs
                    // before the exception propagates.
                    onChanged();
                    throw t;
                }
            }
            onChanged();
            return this;
        }

        public int getResultCode() {
            return this.resultCode_;
        }

        public Builder setResultCode(int value) {
            this.resultCode_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public Builder clearResultCode() {
            // -2 is ~1, so only the resultCode bit is cleared.
            this.bitField0_ &= -2;
            this.resultCode_ = 0;
            onChanged();
            return this;
        }

        public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.setUnknownFields(unknownFieldSet);
        }

        public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.mergeUnknownFields(unknownFieldSet);
        }
    }

    public static SealedResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<SealedResult> parser() {
        return PARSER;
    }

    public Parser<SealedResult> getParserForType() {
        return PARSER;
    }

    public SealedResult getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Used by the protobuf runtime to create blank instances reflectively.
     */
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
        return new SealedResult();
    }

    /**
     * Shared empty message with code 0, used as the prototype and as the identity check in
     * toBuilder and mergeFrom.
     */
    private static final SealedResult DEFAULT_INSTANCE = new SealedResult();
    /**
     * Parses leniently through a Builder; on any failure, whatever was read so far is attached to
     * the thrown exception via setUnfinishedMessage.
     */
    private static final Parser<SealedResult> PARSER = new AbstractParser<SealedResult>() {
        public SealedResult parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            Builder builder = SealedResult.newBuilder();
            try {
                builder.mergeFrom(codedInputStream, extensionRegistryLite);
                return builder.buildPartial();
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // An uninitialized-message error is converted to InvalidProtocolBufferException so
                // parse callers see a single exception type.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
            }
        }
    };
}
