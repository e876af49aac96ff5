/*
 * Defines an immutable message holding one byte-string field, number 1, and a mutable builder that
 * assembles or parses it. Reading goes through the shared PARSER, which feeds wire bytes into a
 * fresh builder and returns its buildPartial result. Writing goes through writeTo and
 * getSerializedSize, which both leave out the field when it is empty and then add any unknown
 * fields kept from parsing. The builder records in a bit flag whether the field was set, and
 * buildPartial copies the value into the new message only when that flag is on. Size and hash code
 * are cached in the message after their first computation.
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

public final class InitMessage extends GeneratedMessageV3 implements InitMessageOrBuilder {
    private static final long serialVersionUID = 0L;
    /**
     * Wire field number of initMsg; the same number is passed to writeBytes and computeBytesSize,
     * and it is encoded in parse tag 10.
     */
    public static final int INITMSG_FIELD_NUMBER = 1;
    /**
     * Holds ByteString.EMPTY rather than null when unset, so writeTo and getSerializedSize can
     * call isEmpty without a null check.
     */
    private ByteString initMsg_;
    /**
     * Cache for isInitialized: -1 means not yet checked, 1 means true and 0 means false.
     */
    private byte memoizedIsInitialized;

    /**
     * Used by buildPartial; the field starts empty, and buildPartial0 then copies the builder's
     * value in only if it was set.
     */
    private InitMessage(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.initMsg_ = ByteString.EMPTY;
        this.memoizedIsInitialized = -1;
    }

    /**
     * Creates the empty message used for DEFAULT_INSTANCE and newInstance.
     */
    private InitMessage() {
        this.initMsg_ = ByteString.EMPTY;
        this.memoizedIsInitialized = -1;
        this.initMsg_ = ByteString.EMPTY;
    }

    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter parameter) {
        return new InitMessage();
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NfcProto.internal_static_InitMessage_descriptor;
    }

    /**
     * Binds the descriptor's fields to this class and its builder for reflective get and set; the
     * table is filled lazily on the first call.
     */
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return NfcProto.internal_static_InitMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(InitMessage.class, InitMessageBuilder.class);
    }

    public ByteString getInitMsg() {
        return this.initMsg_;
    }

    /**
     * No field is required here, so an unchecked state is stored as 1 and the method returns true.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        } else if (isInitialized == 0) {
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    /**
     * An empty field is not written, so a default message writes only its unknown fields; writing
     * unknown fields last passes on fields that were not recognized at parse time.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.initMsg_.isEmpty()) {
            output.writeBytes(1, this.initMsg_);
        }

        this.getUnknownFields().writeTo(output);
    }

    /**
     * memoizedSize holds -1 until the first computation. Example: a 3-byte initMsg costs 1 tag
     * byte, 1 length byte and 3 data bytes, so the size is 5 plus the size of the unknown fields.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        } else {
            int initMsgSize = 0;
            if (!this.initMsg_.isEmpty()) {
                initMsgSize = CodedOutputStream.computeBytesSize(1, this.initMsg_);
            }

            size = initMsgSize + this.getUnknownFields().getSerializedSize();
            this.memoizedSize = size;
            return size;
        }
    }

    /**
     * Arguments that are not InitMessage go to the base class comparison; otherwise two messages
     * are equal when both their bytes and their unknown fields match.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof InitMessage)) {
            return super.equals(obj);
        } else {
            InitMessage other = (InitMessage) obj;
            if (!this.getInitMsg().equals(other.getInitMsg())) {
                return false;
            } else {
                return !this.getUnknownFields().equals(other.getUnknownFields()) ? false : true;
            }
        }
    }

    /**
     * A zero in memoizedHashCode means not computed, so a hash that comes out zero is computed
     * again on each call. The mix starts from the descriptor's hash, then folds in field number 1,
     * the field's content and finally the unknown fields.
     */
    public int hashCode() {
        int hash = this.memoizedHashCode;
        if (hash != 0) {
            return hash;
        } else {
            hash = 779 + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getInitMsg().hashCode();
            hash = 29 * hash + this.getUnknownFields().hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }
    }

    /**
     * Each byte-based parseFrom overload hands its input to PARSER, and malformed bytes raise
     * InvalidProtocolBufferException.
     */
    public static InitMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static InitMessage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static InitMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static InitMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static InitMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static InitMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * The stream variants go through parseWithIOException so that read errors reach the caller as
     * IOException.
     */
    public static InitMessage parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static InitMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then only that many bytes, so several messages can follow
     * one another on one stream.
     */
    public static InitMessage parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static InitMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static InitMessage parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static InitMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * DEFAULT_INSTANCE is the receiver, so toBuilder takes its short path and returns an empty
     * builder.
     */
    public static InitMessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts from an empty builder and copies in the prototype's set field and its unknown fields.
     */
    public static InitMessageBuilder newBuilder(InitMessage prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public InitMessageBuilder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped for it.
        return this == DEFAULT_INSTANCE ? new InitMessageBuilder() : (new InitMessageBuilder()).mergeFrom(this);
    }

    public InitMessageBuilder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Creates a builder attached to a parent builder, which receives its change notifications.
     */
    public InitMessageBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new InitMessageBuilder(parent);
    }

    public static InitMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<InitMessage> parser() {
        return PARSER;
    }

    public Parser<InitMessage> getParserForType() {
        return PARSER;
    }

    public InitMessage getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared empty message, and also the reference that mergeFrom compares against to skip work.
     */
    private static final InitMessage DEFAULT_INSTANCE;
    /**
     * Stateless parser shared by the parseFrom overloads and returned by parser() and
     * getParserForType.
     */
    private static final Parser<InitMessage> PARSER;

    static {
        // Assigned before PARSER so that newBuilder, which PARSER calls, finds a default instance.
        DEFAULT_INSTANCE = new InitMessage();
        PARSER = new AbstractParser<InitMessage>() {
            // Parses into a fresh builder and returns buildPartial with no initialization check;
            // each failure is rethrown as InvalidProtocolBufferException that carries the part
            // read so far.
            public InitMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                InitMessageBuilder builder = InitMessage.newBuilder();

                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e) {
                    // Converted so that every failure leaves this method with the same exception
                    // type.
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(builder.buildPartial());
                }

                return builder.buildPartial();
            }
        };
    }

    public static final class InitMessageBuilder extends GeneratedMessageV3.Builder<InitMessageBuilder> implements InitMessageOrBuilder {
        /**
         * Bit 1 records whether initMsg_ was set or parsed; buildPartial reads it to decide
         * whether to copy the field.
         */
        private int bitField0_;
        private ByteString initMsg_ ;

        public static final Descriptors.Descriptor getDescriptor() {
            return NfcProto.internal_static_InitMessage_descriptor;
        }

        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return NfcProto.internal_static_InitMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(InitMessage.class, InitMessageBuilder.class);
        }

        private InitMessageBuilder() {
            this.initMsg_ = ByteString.EMPTY;
        }

        private InitMessageBuilder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.initMsg_ = ByteString.EMPTY;
        }

        /**
         * Resets both the value and its set bit, so a following buildPartial yields a message
         * equal to the default.
         */
        public InitMessageBuilder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.initMsg_ = ByteString.EMPTY;
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return NfcProto.internal_static_InitMessage_descriptor;
        }

        public InitMessage getDefaultInstanceForType() {
            return InitMessage.getDefaultInstance();
        }

        /**
         * Same as buildPartial plus the initialization check, which passes here because no field
         * is required.
         */
        public InitMessage build() {
            InitMessage result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        public InitMessage buildPartial() {
            InitMessage result = new InitMessage(this);
            // Skips the copy when nothing was set, which leaves the constructor's empty value in
            // place.
            if (this.bitField0_ != 0) {
                this.buildPartial0(result);
            }

            this.onBuilt();
            return result;
        }

        private void buildPartial0(InitMessage result) {
            if ((this.bitField0_ & 1) != 0) {
                result.initMsg_ = this.initMsg_;
            }
        }

        public InitMessageBuilder clone() {
            return super.clone();
        }

        public InitMessageBuilder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        public InitMessageBuilder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        public InitMessageBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        public InitMessageBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        public InitMessageBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * InitMessage arguments take the field-by-field path below; other Message types go through
         * the base class merge.
         */
        public InitMessageBuilder mergeFrom(Message other) {
            if (other instanceof InitMessage) {
                return this.mergeFrom((InitMessage) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Merging the default instance does nothing. Otherwise the other value replaces this one
         * unless it is the shared ByteString.EMPTY reference, and the unknown fields are combined.
         */
        public InitMessageBuilder mergeFrom(InitMessage other) {
            if (other == InitMessage.getDefaultInstance()) {
                return this;
            } else {
                ByteString otherInitMsg = other.getInitMsg();
                if (otherInitMsg != ByteString.EMPTY) {
                    this.setInitMsg(other.getInitMsg());
                }

                this.mergeUnknownFields(other.getUnknownFields());
                this.onChanged();
                return this;
            }
        }

        /**
         * The message declares no required fields, so a builder can always be built.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Reads tags until the end of input (tag 0) or an end-group tag that parseUnknownField
         * rejects. A tag is the field number shifted left three bits plus the wire type, so
         * initMsg gives (1 << 3) | 2 = 10. Tags that are not recognized are kept as unknown
         * fields.
         */
        public InitMessageBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            if (extensionRegistry != null) {
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // field 1 (initMsg), length-delimited
                            this.initMsg_ = input.readBytes();
                            // Marks the field set so that buildPartial copies it; if field 1
                            // repeats in the input, the last value read is kept.
                            this.bitField0_ |= 1;
                        } else if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                            done = true;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Rethrows the underlying IOException when the parse error only wraps one.
                    throw e.unwrapIOException();
                } finally {
                    // Runs even on failure, so a parent builder is told about whatever was parsed
                    // before the error.
                    this.onChanged();
                }

                return this;
            } else {
                // A null registry is rejected before any bytes are read.
                throw new NullPointerException();
            }
        }

        public ByteString getInitMsg() {
            return this.initMsg_;
        }

        /**
         * Null is refused; an empty ByteString is accepted and still marks the field set, though
         * writeTo will leave it out.
         */
        public InitMessageBuilder setInitMsg(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.initMsg_ = value;
                this.bitField0_ |= 1;
                this.onChanged();
                return this;
            }
        }

        /**
         * Clears the set bit and restores the default's empty value, so a following build leaves
         * the field unset.
         */
        public InitMessageBuilder clearInitMsg() {
            this.bitField0_ &= ~1;
            this.initMsg_ = InitMessage.getDefaultInstance().getInitMsg();
            this.onChanged();
            return this;
        }

        public final InitMessageBuilder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        public final InitMessageBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }
}
