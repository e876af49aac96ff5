/*
 * Holds a two-field protocol buffer message with version and seq, both unsigned 32-bit integers
 * under field numbers 1 and 2, and provides static entry points to parse it from buffers, byte
 * arrays and streams. An instance does not change once built. Values are set through the nested
 * Builder, whose setters record in a bit mask which fields were touched, and buildPartial copies
 * only those fields into a fresh message. Parsing runs through the static PARSER, which fills a
 * Builder from a CodedInputStream tag by tag and keeps unrecognised fields so they are written
 * back out on serialisation. Zero values are never written, so a message with both fields at 0
 * serialises to its unknown fields alone.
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

public final class NfcPairInit extends GeneratedMessageV3 implements
        NfcPairInitOrBuilder {
    /**
     * These are wire field numbers. Combined with varint wire type 0 they give the tags 8 and 16
     * that Builder.mergeFrom matches.
     */
    public static final int VERSION_FIELD_NUMBER = 1;
    public static final int SEQ_FIELD_NUMBER = 2;
    private static final long serialVersionUID = 0;
    /**
     * Shared message with both fields 0. newBuilder, getDefaultInstance and the merge shortcut in
     * Builder.mergeFrom all start from or compare against this one object.
     */
    private static final NfcPairInit DEFAULT_INSTANCE;
    private static final Parser<NfcPairInit> PARSER;
    private int version_;
    private int seq_;
    /**
     * Cache for isInitialized, where -1 means not yet checked and 1 means initialized.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Starts both fields at zero, and Builder.buildPartial then overwrites only the fields the
     * builder marked as set.
     */
    private NfcPairInit(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        version_=0;
        seq_=0;
    }

    private NfcPairInit() {
    }

    /**
     * toBuilder returns a plain new Builder for the default instance, so this yields an empty
     * builder without copying anything.
     */
    public static NfcPairInit.Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts empty and merges prototype, so only the prototype's non-zero fields and its unknown
     * fields are carried over.
     */
    public static NfcPairInit.Builder newBuilder(NfcPairInit prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static NfcPairInit parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NfcPairInit parseFrom(ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NfcPairInit parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NfcPairInit parseFrom(ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NfcPairInit parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NfcPairInit parseFrom(byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Reads the stream to its end and treats everything read as a single message.
     */
    public static NfcPairInit parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static NfcPairInit parseFrom(InputStream input,
            ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input,
                extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then only that many bytes, so several messages can
     * follow one another on one stream.
     */
    public static NfcPairInit parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static NfcPairInit parseDelimitedFrom(InputStream input,
            ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input,
                extensionRegistry);
    }

    public static NfcPairInit parseFrom(CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static NfcPairInit parseFrom(CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input,
                extensionRegistry);
    }

    public static NfcPairInit getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<NfcPairInit> parser() {
        return PARSER;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NfcDataProto.internal_static_NfcPairInit_descriptor;
    }

    public int getVersion() {
        return this.version_;
    }

    public int getSeq() {
        return this.seq_;
    }

    /**
     * There are no required fields to check, so the first call stores 1 and every later call
     * returns true from the cache.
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
     * Writes fields in ascending field number, skips any that hold zero, and then appends the
     * unknown fields kept from parsing. For example, version 1 and seq 5 give the four bytes 08 01
     * 10 05.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.version_ != 0) {
            // writeUInt32 treats the int as unsigned, so a negative version becomes a five-byte
            // varint.
            output.writeUInt32(1, this.version_);
        }

        if (this.seq_ != 0) {
            output.writeUInt32(2, this.seq_);
        }

        this.getUnknownFields().writeTo(output);
    }

    /**
     * The result must match writeTo byte for byte. It is cached in memoizedSize, where -1 means
     * not yet computed, and the cache stays valid because the fields are set only before the
     * message is returned from the builder. Example: version 1 costs 2 bytes and seq 300 costs 3
     * bytes (tag plus a two-byte varint), giving 5 when there are no unknown fields.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if (this.version_ != 0) {
                size += CodedOutputStream.computeUInt32Size(1, this.version_);
            }

            if (this.seq_ != 0) {
                size += CodedOutputStream.computeUInt32Size(2, this.seq_);
            }

            size += this.getUnknownFields().getSerializedSize();
            this.memoizedSize = size;
            return size;
        }
    }

    /**
     * Compares both field values and the unknown-field set. An object of any other type is handed
     * to the superclass comparison.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof NfcPairInit)) {
            return super.equals(obj);
        } else {
            NfcPairInit other = (NfcPairInit) obj;
            if (this.getVersion() != other.getVersion()) {
                return false;
            } else if (this.getSeq() != other.getSeq()) {
                return false;
            } else {
                return this.getUnknownFields().equals(other.getUnknownFields());
            }
        }
    }

    /**
     * Mixes in the descriptor, each field number with its value, and the unknown fields. The
     * result is cached in memoizedHashCode, where 0 means not yet computed.
     */
    public int hashCode() {
        if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
        } else {
            int code = 41;
            code = 19 * code + getDescriptor().hashCode();
            code = 37 * code + 1;
            code = 53 * code + this.getVersion();
            code = 37 * code + 2;
            code = 53 * code + this.getSeq();
            code = 29 * code + this.getUnknownFields().hashCode();
            this.memoizedHashCode = code;
            return code;
        }
    }

    /**
     * The default instance skips the merge because it has nothing to copy.
     */
    public NfcPairInit.Builder toBuilder() {
        return this == DEFAULT_INSTANCE ? new NfcPairInit.Builder()
                : (new NfcPairInit.Builder()).mergeFrom(this);
    }

    protected NfcPairInit.Builder newBuilderForType(
            GeneratedMessageV3.BuilderParent parent) {
        NfcPairInit.Builder builder = new NfcPairInit.Builder(parent);
        return builder;
    }

    public NfcPairInit getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public Parser<NfcPairInit> getParserForType() {
        return PARSER;
    }

    /**
     * Binds the descriptor's reflective accessors to this class and its Builder, so
     * descriptor-driven protobuf code can read the fields.
     */
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return NfcDataProto.internal_static_NfcPairInit_fieldAccessorTable.ensureFieldAccessorsInitialized(NfcPairInit.class,
                NfcPairInit.Builder.class);
    }

    /**
     * Creates a blank instance without going through a builder, so both fields stay 0.
     */
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new NfcPairInit();
    }

    public NfcPairInit.Builder newBuilderForType() {
        return newBuilder();
    }

    static {
        // The default instance must exist before any parse runs, because each parse starts from
        // newBuilder, which calls DEFAULT_INSTANCE.toBuilder().
        DEFAULT_INSTANCE = new NfcPairInit();
        PARSER = new AbstractParser<NfcPairInit>() {
            // Fills a fresh builder from the input and returns what was read without an
            // initialization check. On any failure, the partly read message is attached to the
            // thrown exception so callers can inspect the fields read before the error.
            public NfcPairInit parsePartialFrom(CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                NfcPairInit.Builder builder = NfcPairInit.newBuilder();

                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException exception) {
                    throw exception
                            .setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException exception) {
                    throw exception.asInvalidProtocolBufferException()
                            .setUnfinishedMessage(builder.buildPartial());
                } catch (IOException exception) {
                    // A plain I/O failure is wrapped so that every failure leaves this method as
                    // an InvalidProtocolBufferException.
                    throw (new InvalidProtocolBufferException(exception))
                            .setUnfinishedMessage(builder.buildPartial());
                }

                return builder.buildPartial();
            }
        };
    }

    /**
     * Mutable counterpart used to set, clear, merge and parse values before build or buildPartial
     * produces a message.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<NfcPairInit.Builder>
            implements NfcPairInitOrBuilder {
        /**
         * Bit 1 marks version as set and bit 2 marks seq, and buildPartial copies only the marked
         * fields.
         */
        private int bitField0_;
        private int version_;
        private int seq_;

        public static final Descriptors.Descriptor getDescriptor() {
            return NfcDataProto.internal_static_NfcPairInit_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return NfcDataProto.internal_static_NfcPairInit_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(NfcPairInit.class,
                            NfcPairInit.Builder.class);
        }

        // Construct using NfcPairInit.newBuilder()
        private Builder() {
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
        }

        public NfcPairInit.Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.version_ = 0;
            this.seq_ = 0;
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return NfcDataProto.internal_static_NfcPairInit_descriptor;
        }

        public NfcPairInit getDefaultInstanceForType() {
            return NfcPairInit.getDefaultInstance();
        }

        /**
         * The message's isInitialized only ever yields true, so build behaves like buildPartial
         * for this type.
         */
        public NfcPairInit build() {
            NfcPairInit result = this.buildPartial();
            if (!result.isInitialized()) {
                throw AbstractMessage.Builder
                        .newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        public NfcPairInit buildPartial() {
            NfcPairInit result = new NfcPairInit(this);
            // When no field is marked, the copy is skipped and both values keep the 0 set by the
            // constructor.
            if (this.bitField0_ != 0) {
                this.buildPartial0(result);
            }

            this.onBuilt();
            return result;
        }

        private void buildPartial0(NfcPairInit result) {
            int fromBitField0_ = this.bitField0_;
            if ((fromBitField0_ & 1) != 0) {
                result.version_ = this.version_;
            }

            if ((fromBitField0_ & 2) != 0) {
                result.seq_ = this.seq_;
            }

        }

        public NfcPairInit.Builder mergeFrom(Message other) {
            if (other instanceof NfcPairInit) {
                return this.mergeFrom((NfcPairInit) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Only non-zero fields overwrite this builder, so merging a message whose version is 0
         * cannot reset a version already set here. Unknown fields are merged in as well, and
         * merging the default instance changes nothing.
         */
        public NfcPairInit.Builder mergeFrom(NfcPairInit other) {
            if (other == NfcPairInit.getDefaultInstance()) {
                return this;
            } else {
                if (other.getVersion() != 0) {
                    this.setVersion(other.getVersion());
                }

                if (other.getSeq() != 0) {
                    this.setSeq(other.getSeq());
                }

                this.mergeUnknownFields(other.getUnknownFields());
                this.onChanged();
                return this;
            }
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * Reads tags until the input ends (tag 0) or until parseUnknownField reports a tag that
         * ends the message. Tag 8 is field 1 and tag 16 is field 2, both varints. If a field
         * repeats in the input, its last value wins, and unrecognised fields are kept for
         * re-serialisation.
         */
        public NfcPairInit.Builder mergeFrom(CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) throws IOException {
            // A null registry is rejected before any bytes are read.
            Objects.requireNonNull(extensionRegistry);

            try {
                boolean done = false;

                while (true) {
                    while (true) {
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.version_ = input.readUInt32();
                                this.bitField0_ |= 1;
                                break;
                            case 16:
                                this.seq_ = input.readUInt32();
                                this.bitField0_ |= 2;
                                break;
                            default:
                                if (!super.parseUnknownField(input,
                                        extensionRegistry, tag)) {
                                    done = true;
                                }
                            }
                        }

                        return this;
                    }
                }
            } catch (InvalidProtocolBufferException exception) {
                // When the parse error came from an underlying IOException, that exception is
                // thrown instead; otherwise the parse error itself is rethrown.
                throw exception.unwrapIOException();
            } finally {
                // Runs on failure too, so change notification still covers the fields read before
                // an error.
                this.onChanged();
            }
        }

        public int getVersion() {
            return this.version_;
        }

        /**
         * Any value, including 0, marks the field as set. A set 0 is still copied into the built
         * message but is not serialised.
         */
        public NfcPairInit.Builder setVersion(int value) {
            this.version_ = value;
            this.bitField0_ |= 1;
            this.onChanged();
            return this;
        }

        public NfcPairInit.Builder clearVersion() {
            // -2 has every bit set except bit 1, so only version's set-mark is cleared.
            this.bitField0_ &= -2;
            this.version_ = 0;
            this.onChanged();
            return this;
        }

        public int getSeq() {
            return this.seq_;
        }

        public NfcPairInit.Builder setSeq(int value) {
            this.seq_ = value;
            this.bitField0_ |= 2;
            this.onChanged();
            return this;
        }

        public NfcPairInit.Builder clearSeq() {
            // -3 has every bit set except bit 2, so only seq's set-mark is cleared.
            this.bitField0_ &= -3;
            this.seq_ = 0;
            this.onChanged();
            return this;
        }

        public final NfcPairInit.Builder setUnknownFields(
                UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        public final NfcPairInit.Builder mergeUnknownFields(
                UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }
}
