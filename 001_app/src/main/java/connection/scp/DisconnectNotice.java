/*
 * Protobuf message carrying a sequence number, an integer code and a UTF-8 reason, with a nested
 * builder that fills those fields. Parsing goes through the static PARSER, which reads tags into a
 * fresh builder and then calls buildPartial, so even a failed parse carries the partly read
 * message. Built messages are not changed apart from memoized size and hash and the reason field,
 * which switches lazily between String and ByteString on access. Fields holding zero or the empty
 * string are neither written nor counted in the size, so they read back as their defaults.
 */
package connection.scp;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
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

public final class DisconnectNotice extends GeneratedMessageV3 implements DisconnectNoticeOrBuilder {
    /**
     * Wire field numbers. Each tag matched in the builder's mergeFrom is the field number shifted
     * left three bits plus the wire type: sequence 1 gives 8, code 2 gives 16, and reason 3
     * (length-delimited, type 2) gives 26.
     */
    public static final int DISCONNECTCODE_FIELD_NUMBER = 2;
    public static final int DISCONNECTREASON_FIELD_NUMBER = 3;
    public static final int SEQUENCENO_FIELD_NUMBER = 1;
    private static final long serialVersionUID = 0;
    /**
     * Shared empty message. newBuilder starts from it, and the builder's mergeFrom treats it, by
     * identity, as nothing to merge.
     */
    private static final DisconnectNotice DEFAULT_INSTANCE;
    private static final Parser<DisconnectNotice> PARSER;
    private int disconnectCode_ = 0;
    /**
     * Holds either a String or a ByteString, and each getter converts to and caches the form it
     * was asked for. Volatile so a swapped form written by one thread is seen by others.
     */
    private volatile Object disconnectReason_ = "";
    /**
     * -1 means not yet computed and 1 means true; with no required fields, isInitialized only ever
     * stores 1.
     */
    private byte memoizedIsInitialized = -1;
    private int sequenceNo_ = 0;

    static {
        // Parses through a fresh builder so every failure path can attach what was read so far via
        // setUnfinishedMessage. Missing-field and plain I/O errors are rewrapped as
        // InvalidProtocolBufferException.
        AbstractParser<DisconnectNotice> parser = new AbstractParser<DisconnectNotice>() {
            @Override
            public final DisconnectNotice parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                DisconnectNoticeBuilder builder = DisconnectNotice.newBuilder();
                try {
                    builder.mergeFrom(codedInputStream, extensionRegistryLite);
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
        PARSER = parser;
        DEFAULT_INSTANCE = new DisconnectNotice();
    }

    /**
     * Used by buildPartial. Field values are copied in afterwards by buildPartial0, so here they
     * keep their initializer defaults.
     */
    private DisconnectNotice(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    private DisconnectNotice() {
        this.disconnectReason_ = "";
    }

    public static DisconnectNotice getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return ScpProto.disconnectDataDescriptor;
    }

    public static DisconnectNoticeBuilder newBuilder() {
        // toBuilder on the default instance returns a blank builder without merging anything.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static DisconnectNotice parseDelimitedFrom(InputStream inputStream) throws IOException {
        // Reads a varint length prefix, then exactly that many bytes. Returns null when the stream
        // is already at its end.
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static DisconnectNotice parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static Parser<DisconnectNotice> parser() {
        return PARSER;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DisconnectNotice)) {
            // Objects of other types fall back to the superclass comparison.
            return super.equals(obj);
        }
        DisconnectNotice disconnectNotice = (DisconnectNotice) obj;
        if (getSequenceNo() != disconnectNotice.getSequenceNo()) {
            return false;
        }
        if (getDisconnectCode() != disconnectNotice.getDisconnectCode()) {
            return false;
        }
        // getDisconnectReason decodes a ByteString reason when needed, so a String reason and the
        // same text held as UTF-8 bytes compare equal.
        return (getDisconnectReason().equals(disconnectNotice.getDisconnectReason())) && getUnknownFields().equals(disconnectNotice.getUnknownFields());
    }

    @Override
    public int getDisconnectCode() {
        return this.disconnectCode_;
    }

    @Override
    public String getDisconnectReason() {
        // Decodes once and caches the String in place of the ByteString, so later calls skip the
        // UTF-8 decode.
        Object obj = this.disconnectReason_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String stringUtf8 = ((ByteString) obj).toStringUtf8();
        this.disconnectReason_ = stringUtf8;
        return stringUtf8;
    }

    @Override
    public ByteString getDisconnectReasonBytes() {
        Object obj = this.disconnectReason_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        // Encodes once and caches the bytes, which writeTo and getSerializedSize can then reuse.
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.disconnectReason_ = copyFromUtf8;
        return copyFromUtf8;
    }

    @Override
    public Parser<DisconnectNotice> getParserForType() {
        return PARSER;
    }

    @Override
    public int getSequenceNo() {
        return this.sequenceNo_;
    }

    @Override
    public int getSerializedSize() {
        // Returns the size cached by an earlier call, where -1 means not yet computed. Caching is
        // sound because the fields do not change after build.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        int sequenceNo = this.sequenceNo_;
        // Zero values are skipped, matching writeTo. For example, sequenceNo 5 costs 1 tag byte
        // plus 1 varint byte, 2 in all, while a negative int32 is sign-extended to a 10-byte
        // varint, 11 in all.
        int computeInt32Size = sequenceNo != 0 ? CodedOutputStream.computeInt32Size(1, sequenceNo) + 0 : 0;
        int disconnectCode = this.disconnectCode_;
        if (disconnectCode != 0) {
            computeInt32Size += CodedOutputStream.computeInt32Size(2, disconnectCode);
        }
        // isStringEmpty accepts either representation, so an empty reason adds nothing.
        if (!isStringEmpty(this.disconnectReason_)) {
            computeInt32Size += GeneratedMessageV3.computeStringSize(3, this.disconnectReason_);
        }
        // Unknown fields kept from parsing are counted too, since writeTo emits them.
        int serializedSize = getUnknownFields().getSerializedSize() + computeInt32Size;
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public int hashCode() {
        // 0 marks not yet computed, so a real hash of 0 would simply be recomputed on each call.
        int memoizedHash = this.memoizedHashCode;
        if (memoizedHash != 0) {
            return memoizedHash;
        }
        // Mixes the descriptor and then each field number with its value, so moving a value from
        // one field to another changes the hash. The reason is hashed as a String so the hash
        // agrees with equals.
        int sequenceHash = ((((getDescriptor().hashCode() + 779) * 37) + 1) * 53) + getSequenceNo();
        int codeHash = ((((sequenceHash * 37) + 2) * 53)) + getDisconnectCode();
        int reasonHash = ((((codeHash * 37) + 3) * 53)) + getDisconnectReason().hashCode();
        int result = getUnknownFields().hashCode() + (reasonHash * 29);
        this.memoizedHashCode = result;
        return result;
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return ScpProto.disconnectDataFieldTable.ensureFieldAccessorsInitialized(DisconnectNotice.class, DisconnectNoticeBuilder.class);
    }

    @Override
    public final boolean isInitialized() {
        // A cached 0 would mean false, but nothing shown stores 0, so this method always ends up
        // true.
        byte initialized = this.memoizedIsInitialized;
        if (initialized == 1) {
            return true;
        }
        if (initialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
        return new DisconnectNotice();
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Writes fields in field-number order and skips defaults, which keeps the output length
        // equal to getSerializedSize.
        int sequenceNo = this.sequenceNo_;
        if (sequenceNo != 0) {
            codedOutputStream.writeInt32(1, sequenceNo);
        }
        int disconnectCode = this.disconnectCode_;
        if (disconnectCode != 0) {
            codedOutputStream.writeInt32(2, disconnectCode);
        }
        if (!isStringEmpty(this.disconnectReason_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 3, this.disconnectReason_);
        }
        // Appends unknown fields read during parsing so they survive a round trip.
        getUnknownFields().writeTo(codedOutputStream);
    }

    public static DisconnectNoticeBuilder newBuilder(DisconnectNotice disconnectNotice) {
        // Starts from a blank builder, then copies every non-default field of the argument.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(disconnectNotice);
    }

    public static DisconnectNotice parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    @Override
    public DisconnectNotice getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public DisconnectNoticeBuilder toBuilder() {
        // The default instance has nothing to copy, so it skips the merge.
        DisconnectNotice disconnectNotice = DEFAULT_INSTANCE;
        if (this == disconnectNotice) {
            return new DisconnectNoticeBuilder();
        }
        return new DisconnectNoticeBuilder().mergeFrom(this);
    }

    public static DisconnectNotice parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static DisconnectNotice parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static DisconnectNotice parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static DisconnectNotice parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DisconnectNotice parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistryLite);
    }

    public static DisconnectNotice parseFrom(InputStream inputStream) throws IOException {
        // The stream variants rethrow an underlying IOException from the parser as itself rather
        // than as a protocol error.
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static DisconnectNotice parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static DisconnectNotice parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static DisconnectNotice parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    @Override
    public DisconnectNoticeBuilder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public DisconnectNoticeBuilder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        // Used when this message is nested in another builder. The parent is notified through
        // onChanged.
        return new DisconnectNoticeBuilder(builderParent);
    }

    /**
     * Mutable counterpart of the message. Setters record presence in bitField0_, and buildPartial
     * copies only the marked fields into a new message.
     */
    public static final class DisconnectNoticeBuilder extends GeneratedMessageV3.Builder<DisconnectNoticeBuilder> implements DisconnectNoticeOrBuilder {
        /**
         * Presence bits: 1 for sequenceNo, 2 for disconnectCode, 4 for disconnectReason. Setters
         * and parsing set them, the clear methods drop them, and buildPartial0 reads them.
         */
        private int bitField0_;
        private int disconnectCode_;
        private int sequenceNo_;
        private Object disconnectReason_ = "";

        private DisconnectNoticeBuilder() {
        }

        private DisconnectNoticeBuilder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
        }

        // Copies only the fields whose presence bit is set.
        private void buildPartial0(DisconnectNotice result) {
            // Unmarked fields keep the new message's defaults. For example, bitField0_ 5 (binary
            // 101) copies sequenceNo and the reason but leaves the code at 0.
            int fromBitField0 = this.bitField0_;
            if ((fromBitField0 & 1) != 0) {
                result.sequenceNo_ = this.sequenceNo_;
            }
            if ((fromBitField0 & 2) != 0) {
                result.disconnectCode_ = this.disconnectCode_;
            }
            if ((fromBitField0 & 4) != 0) {
                result.disconnectReason_ = this.disconnectReason_;
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ScpProto.disconnectDataDescriptor;
        }

        public DisconnectNoticeBuilder clearDisconnectCode() {
            this.bitField0_ &= ~2;
            this.disconnectCode_ = 0;
            onChanged();
            return this;
        }

        public DisconnectNoticeBuilder clearDisconnectReason() {
            // Resets to the default instance's reason, the empty string, and drops its presence
            // bit.
            this.disconnectReason_ = DisconnectNotice.getDefaultInstance().getDisconnectReason();
            this.bitField0_ &= ~4;
            onChanged();
            return this;
        }

        public DisconnectNoticeBuilder clearSequenceNo() {
            this.bitField0_ &= ~1;
            this.sequenceNo_ = 0;
            onChanged();
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return ScpProto.disconnectDataDescriptor;
        }

        @Override
        public int getDisconnectCode() {
            return this.disconnectCode_;
        }

        @Override
        public String getDisconnectReason() {
            Object obj = this.disconnectReason_;
            // Same lazy String caching as the message getter, but on the builder's own field.
            if (!(obj instanceof String)) {
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.disconnectReason_ = stringUtf8;
                return stringUtf8;
            }
            return (String) obj;
        }

        @Override
        public ByteString getDisconnectReasonBytes() {
            Object obj = this.disconnectReason_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.disconnectReason_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public int getSequenceNo() {
            return this.sequenceNo_;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ScpProto.disconnectDataFieldTable.ensureFieldAccessorsInitialized(DisconnectNotice.class, DisconnectNoticeBuilder.class);
        }

        @Override
        public final boolean isInitialized() {
            // No field is required, so building never fails this check.
            return true;
        }

        public DisconnectNoticeBuilder setDisconnectCode(int value) {
            this.disconnectCode_ = value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        public DisconnectNoticeBuilder setDisconnectReason(String value) {
            // Null is rejected. An empty string is accepted and is then left off the wire.
            if (value == null) {
                throw new NullPointerException();
            }
            this.disconnectReason_ = value;
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        public DisconnectNoticeBuilder setDisconnectReasonBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Rejects bytes that are not valid UTF-8, the same rule parsing enforces with
            // readStringRequireUtf8.
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.disconnectReason_ = value;
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        public DisconnectNoticeBuilder setSequenceNo(int value) {
            this.sequenceNo_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        @Override
        public DisconnectNoticeBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public DisconnectNotice build() {
            // Since the message's isInitialized is always true, this never throws, and the result
            // equals buildPartial's.
            DisconnectNotice result = buildPartial();
            if (!result.isInitialized()) {
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public DisconnectNotice buildPartial() {
            DisconnectNotice result = new DisconnectNotice(this);
            // When no bit is set, the copy is skipped and every field stays at its default.
            if (this.bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        @Override
        public DisconnectNoticeBuilder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public DisconnectNotice getDefaultInstanceForType() {
            return DisconnectNotice.getDefaultInstance();
        }

        @Override
        public DisconnectNoticeBuilder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        @Override
        public DisconnectNoticeBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public final DisconnectNoticeBuilder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public DisconnectNoticeBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public final DisconnectNoticeBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        @Override
        public DisconnectNoticeBuilder clear() {
            super.clear();
            // super.clear drops unknown fields; this line and the three after it reset the
            // presence bits and values to the defaults the message uses.
            this.bitField0_ = 0;
            this.sequenceNo_ = 0;
            this.disconnectCode_ = 0;
            this.disconnectReason_ = "";
            return this;
        }

        @Override
        public DisconnectNoticeBuilder clone() {
            return super.clone();
        }

        @Override
        public DisconnectNoticeBuilder mergeFrom(Message other) {
            // A DisconnectNotice takes the typed merge; any other message goes through the
            // superclass's descriptor-based merge.
            if (other instanceof DisconnectNotice) {
                return mergeFrom((DisconnectNotice) other);
            }
            super.mergeFrom(other);
            return this;
        }

        public DisconnectNoticeBuilder mergeFrom(DisconnectNotice other) {
            // Merging the shared default instance is a no-op, compared by identity.
            if (other == DisconnectNotice.getDefaultInstance()) {
                return this;
            }
            // Only non-zero or non-empty values overwrite. For example, merging a message whose
            // code is 0 leaves a code already set here unchanged.
            if (other.getSequenceNo() != 0) {
                setSequenceNo(other.getSequenceNo());
            }
            if (other.getDisconnectCode() != 0) {
                setDisconnectCode(other.getDisconnectCode());
            }
            if (!other.getDisconnectReason().isEmpty()) {
                // Copies the raw field, so whichever String or ByteString form it holds is reused
                // without conversion.
                this.disconnectReason_ = other.disconnectReason_;
                this.bitField0_ |= 4;
                onChanged();
            }
            // Unknown fields from the other message are added to this builder's own.
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public DisconnectNoticeBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            // A null registry is rejected even though no extensions are read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    // Tag 0 marks the end of input, and 8, 16 and 26 are fields 1 to 3. Any other
                    // tag is kept as an unknown field, and the loop stops if parseUnknownField
                    // returns false.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.sequenceNo_ = input.readInt32();
                            this.bitField0_ |= 1;
                            break;
                        case 16:
                            this.disconnectCode_ = input.readInt32();
                            this.bitField0_ |= 2;
                            break;
                        case 26:
                            // Invalid UTF-8 in the reason fails the parse here rather than on
                            // later access.
                            this.disconnectReason_ = input.readStringRequireUtf8();
                            this.bitField0_ |= 4;
                            break;
                        default:
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Rethrows the underlying IOException when one caused the failure, so callers see
                // the original I/O error.
                throw e.unwrapIOException();
            } finally {
                // Runs on success and failure alike, so fields read before an error still count as
                // changed.
                onChanged();
            }
            return this;
        }
    }
}
