/*
 * Protocol Buffers message holding one bytes field, number 2, together with its parser and
 * builder. Parsing goes through PARSER, which fills a fresh Builder through its stream mergeFrom
 * and then calls buildPartial. buildPartial copies a field only when its bit is set in bitField0_.
 * Serialization writes the field only when it is non-empty, followed by any unknown fields kept
 * from parsing, and the serialized size and the hash are cached on the instance after first use.
 * DEFAULT_INSTANCE is the shared empty message that newBuilder starts from.
 */
package app.device5;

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

public final class InitMessage2 extends GeneratedMessageV3 implements InitMessageOrBuilder2 {
    private static final InitMessage2 DEFAULT_INSTANCE;
    public static final int INITMSG_FIELD_NUMBER = 2;
    private static final Parser<InitMessage2> PARSER;
    private static final long serialVersionUID = 0;
    /**
     * Caches the isInitialized result: -1 means not yet checked and 1 means initialized; no code
     * here stores 0.
     */
    private byte memoizedIsInitialized;
    /**
     * Value of field 2; it starts as ByteString.EMPTY and is replaced only by a Builder through
     * buildPartial0.
     */
    private ByteString initMsg_;

    static {
        InitMessage2 initMessage2 = new InitMessage2();
        DEFAULT_INSTANCE = initMessage2;
        // Shared parser behind every parseFrom overload; on any failure it still builds what was
        // read and attaches it through setUnfinishedMessage, so callers can inspect the partial
        // message.
        PARSER = new AbstractParser() {
            @Override // com.google.protobuf.Parser
            public final InitMessage2 parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                Builder newBuilder = InitMessage2.newBuilder();
                try {
                    newBuilder.mergeFrom(codedInputStream, extensionRegistryLite);
                    return newBuilder.buildPartial();
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(newBuilder.buildPartial());
                } catch (UninitializedMessageException e2) {
                    // A missing-required-field error is converted so that the parser throws only
                    // InvalidProtocolBufferException.
                    throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(newBuilder.buildPartial());
                } catch (IOException e3) {
                    // Other I/O failures are wrapped the same way, keeping the partial message.
                    throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(newBuilder.buildPartial());
                }
            }
        };
    }

    /**
     * Used by buildPartial; the base constructor takes the builder's unknown fields, and the field
     * stays empty until buildPartial0 copies a set value.
     */
    private InitMessage2(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.initMsg_ = ByteString.EMPTY;
        this.memoizedIsInitialized = (byte) -1;
    }

    private InitMessage2() {
        this.initMsg_ = ByteString.EMPTY;
        this.memoizedIsInitialized = (byte) -1;
        this.initMsg_ = ByteString.EMPTY;
    }

    @Override
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
        return new InitMessage2();
    }

    @Override
    public final boolean isInitialized() {
        // No field of this message is required, so the first call records 1 and every call returns
        // true.
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        }
        if (b == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override // app.device5.InitMessageOrBuilder2
    public ByteString getInitMsg() {
        return this.initMsg_;
    }

    @Override // com.google.protobuf.GeneratedMessageV3
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // An empty value is treated as unset and is not written, so a message with an empty field
        // serializes to its unknown fields alone.
        if (!this.initMsg_.isEmpty()) {
            codedOutputStream.writeBytes(2, this.initMsg_);
        }
        // Unknown fields kept from parsing are written back, so data under other field numbers
        // survives a parse-and-write round trip.
        getUnknownFields().writeTo(codedOutputStream);
    }

    @Override // com.google.protobuf.GeneratedMessageV3
    public int getSerializedSize() {
        // memoizedSize holds -1 until the first computation, after which the stored size is
        // returned directly.
        int i = this.memoizedSize;
        if (i != -1) {
            return i;
        }
        int i2 = 0;
        if (!this.initMsg_.isEmpty()) {
            // computeBytesSize counts the tag, the length varint and the payload: a 3-byte value
            // gives 1 + 1 + 3 = 5 bytes.
            i2 = 0 + CodedOutputStream.computeBytesSize(2, this.initMsg_);
        }
        int serializedSize = i2 + getUnknownFields().getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects of any other type fall back to the base-class comparison.
        if (!(obj instanceof InitMessage2)) {
            return super.equals(obj);
        }
        InitMessage2 initMessage2 = (InitMessage2) obj;
        // Two messages are equal when their byte values match and their unknown fields match.
        return getInitMsg().equals(initMessage2.getInitMsg()) && getUnknownFields().equals(initMessage2.getUnknownFields());
    }

    @Override // java.lang.Object
    public int hashCode() {
        // 0 marks the hash as not yet computed, so a hash that really is 0 is recomputed on each
        // call.
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        // Mixes the descriptor hash, the field number 2 and the value's hash with fixed
        // multipliers, then adds the hash of the unknown fields.
        int hashCode = ((((((779 + getDescriptor().hashCode()) * 37) + 2) * 53) + getInitMsg().hashCode()) * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = hashCode;
        return hashCode;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NfcProto.internal_static_NearbyShare_InitMessage2_descriptor;
    }

    @Override // com.google.protobuf.GeneratedMessageV3
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds reflective field access from the NfcProto table to this class and its Builder,
        // setting it up on first use.
        return NfcProto.internal_static_NearbyShare_InitMessage2_fieldAccessorTable.ensureFieldAccessorsInitialized(InitMessage2.class, Builder.class);
    }

    /**
     * Mutable counterpart used to create and edit InitMessage2 values; edits go through setters or
     * mergeFrom and end with build or buildPartial.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements InitMessageOrBuilder2 {
        /**
         * Bit 1 records that initMsg_ was set; buildPartial copies the field only when this bit is
         * on.
         */
        private int bitField0_;
        private ByteString initMsg_;

        public static final Descriptors.Descriptor getDescriptor() {
            return NfcProto.internal_static_NearbyShare_InitMessage2_descriptor;
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return NfcProto.internal_static_NearbyShare_InitMessage2_fieldAccessorTable.ensureFieldAccessorsInitialized(InitMessage2.class, Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        private Builder() {
            this.initMsg_ = ByteString.EMPTY;
        }

        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
            this.initMsg_ = ByteString.EMPTY;
        }

        @Override
        public Builder clear() {
            // Resets both the set-bit and the value, so the builder matches a new one.
            super.clear();
            this.bitField0_ = 0;
            this.initMsg_ = ByteString.EMPTY;
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return NfcProto.internal_static_NearbyShare_InitMessage2_descriptor;
        }

        @Override
        public InitMessage2 getDefaultInstanceForType() {
            return InitMessage2.getDefaultInstance();
        }

        @Override
        public InitMessage2 build() {
            // isInitialized always returns true for InitMessage2, so build returns the same result
            // as buildPartial and the throw is not reached.
            InitMessage2 buildPartial = buildPartial();
            if (buildPartial.isInitialized()) {
                return buildPartial;
            }
            throw newUninitializedMessageException(buildPartial);
        }

        @Override
        public InitMessage2 buildPartial() {
            InitMessage2 initMessage2 = new InitMessage2(this);
            // With no set bits the new message keeps its empty default and the copy is skipped.
            if (this.bitField0_ != 0) {
                buildPartial0(initMessage2);
            }
            onBuilt();
            return initMessage2;
        }

        private void buildPartial0(InitMessage2 initMessage2) {
            if ((this.bitField0_ & 1) != 0) {
                initMessage2.initMsg_ = this.initMsg_;
            }
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return super.setField(fieldDescriptor, value);
        }

        @Override
        public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
            return super.clearField(fieldDescriptor);
        }

        @Override
        public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
            return super.clearOneof(oneofDescriptor);
        }

        @Override
        public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int index, Object value) {
            return super.setRepeatedField(fieldDescriptor, index, value);
        }

        @Override
        public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return super.addRepeatedField(fieldDescriptor, value);
        }

        @Override
        public Builder mergeFrom(Message message) {
            // Same-type messages take the typed merge; any other message goes through the
            // base-class reflective merge.
            if (message instanceof InitMessage2) {
                return mergeFrom((InitMessage2) message);
            }
            super.mergeFrom(message);
            return this;
        }

        public Builder mergeFrom(InitMessage2 initMessage2) {
            // Merging the shared default instance adds nothing, so it returns early.
            if (initMessage2 == InitMessage2.getDefaultInstance()) {
                return this;
            }
            // Compares by reference with the shared empty instance; any other value replaces this
            // builder's value and sets its bit, and the unknown fields are merged in as well.
            if (initMessage2.getInitMsg() != ByteString.EMPTY) {
                setInitMsg(initMessage2.getInitMsg());
            }
            mergeUnknownFields(initMessage2.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // getClass() throws NullPointerException when the registry is null, before any input
            // is read.
            extensionRegistryLite.getClass();
            boolean z = false;
            // Reads tag by tag until the end of input (tag 0) or until parseUnknownField declines
            // a tag, such as an end-group tag.
            while (!z) {
                try {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            // 18 is field 2 with wire type 2 (length-delimited), because (2 << 3)
                            // | 2 = 18.
                            if (readTag == 18) {
                                this.initMsg_ = codedInputStream.readBytes();
                                this.bitField0_ |= 1;
                                continue;
                            }
                            // Any other field is stored as unknown, so it is kept and later
                            // written back by writeTo.
                            if (super.parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                continue;
                            }
                        }
                        z = true;
                    } catch (InvalidProtocolBufferException e) {
                        // Rethrows the underlying IOException when the parse error wraps one.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable th) {
                    // onChanged runs even when parsing fails, so fields read before the error are
                    // still reported as a change.
                    onChanged();
                    throw th;
                }
            }
            onChanged();
            return this;
        }

        @Override // app.device5.InitMessageOrBuilder2
        public ByteString getInitMsg() {
            return this.initMsg_;
        }

        public Builder setInitMsg(ByteString value) {
            // Rejects null with NullPointerException; an empty value is accepted and still marks
            // the field as set, so buildPartial copies it.
            value.getClass();
            this.initMsg_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public Builder clearInitMsg() {
            // -2 has every bit set except bit 1, so only the initMsg_ set-bit is cleared.
            this.bitField0_ &= -2;
            // Restores the default value, ByteString.EMPTY.
            this.initMsg_ = InitMessage2.getDefaultInstance().getInitMsg();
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

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // Starting from DEFAULT_INSTANCE takes toBuilder's fast path and yields an empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(InitMessage2 initMessage2) {
        // Returns a new Builder already filled by mergeFrom with the given message's value and
        // unknown fields.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(initMessage2);
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so a bare Builder is returned; any other
        // message is merged into a new Builder.
        if (this == DEFAULT_INSTANCE) {
            return new Builder();
        }
        return new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        // Creates a Builder attached to builderParent, for editing this message as a nested field
        // of another builder.
        return new Builder(builderParent);
    }

    public static InitMessage2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<InitMessage2> parser() {
        return PARSER;
    }

    @Override
    public Parser<InitMessage2> getParserForType() {
        return PARSER;
    }

    @Override
    public InitMessage2 getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public static InitMessage2 parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static InitMessage2 parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static InitMessage2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static InitMessage2 parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistryLite);
    }

    /**
     * The stream overloads report any read failure as IOException instead of only
     * InvalidProtocolBufferException.
     */
    public static InitMessage2 parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static InitMessage2 parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    /**
     * Reads a varint length prefix first and parses only that many bytes, so several messages can
     * be read one after another from one stream; it returns null when the stream is already at its
     * end.
     */
    public static InitMessage2 parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static InitMessage2 parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static InitMessage2 parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static InitMessage2 parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    /**
     * Parses from a ByteBuffer and, like the byte-array forms, throws
     * InvalidProtocolBufferException on malformed input.
     */
    public static InitMessage2 parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static InitMessage2 parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }
}
