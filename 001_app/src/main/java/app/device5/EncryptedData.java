/*
 * Holds one bytes field, field number 1, as an immutable protocol buffer message and converts it
 * to and from the wire format. Values are assembled in the nested Builder, whose bitField0_
 * records whether the field was assigned, so buildPartial copies only what was set. Parsing runs
 * through PARSER, which fills a fresh Builder via mergeFrom(CodedInputStream) and returns its
 * partial build; every static parseFrom and parseDelimitedFrom overload delegates to that same
 * PARSER. Serialization omits an empty field, and getSerializedSize and hashCode cache their
 * results in inherited memo fields, which works because a built message is not modified after
 * buildPartial.
 */
package app.device5;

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

public final class EncryptedData extends GeneratedMessageV3 implements EncryptedDataOrBuilder2 {

    /**
     * Shared all-empty message, with encryptedData_ at EMPTY; it backs getDefaultInstance,
     * newBuilder and the reference check in Builder.mergeFrom that skips merging it.
     */
    private static final EncryptedData DEFAULT_INSTANCE = new EncryptedData();
    /**
     * Parses into a fresh Builder; on failure the exception carries the fields read so far through
     * setUnfinishedMessage, and a plain IOException is wrapped as InvalidProtocolBufferException
     * so callers see one exception type.
     */
    private static final Parser<EncryptedData> PARSER = new AbstractParser<EncryptedData>() {
        @Override
        public EncryptedData parsePartialFrom(
                CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
            }
            // buildPartial rather than build, so no initialization check runs here, which changes
            // nothing because isInitialized for this type always ends up true.
            return builder.buildPartial();
        }
    };
    /**
     * <pre>
     * 加密数据
     * </pre>
     *
     * <code>bytes encryptedData = 1;</code>
     */
    public static final int ENCRYPTEDDATA_FIELD_NUMBER = 1;
    private static final long serialVersionUID = 0L;

    public static EncryptedData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return NfcProto.encryptedDataDescriptor;
    }

    public static Builder newBuilder() {
        // Goes through toBuilder, which for the default instance returns a plain new Builder
        // without merging anything.
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can
     * follow one another on one stream.
     */
    public static EncryptedData parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static EncryptedData parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Parser<EncryptedData> parser() {
        return PARSER;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EncryptedData)) {
            // Objects of any other type fall back to the superclass comparison.
            return super.equals(obj);
        }
        EncryptedData other = (EncryptedData) obj;

        // Both the byte contents and the unknown fields must match; ByteString.equals compares
        // contents, not identity.
        if (!getEncryptedData()
                .equals(other.getEncryptedData())) return false;
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    /**
     * <pre>
     * 加密数据
     * </pre>
     *
     * <code>bytes encryptedData = 1;</code>
     */
    @Override
    public ByteString getEncryptedData() {
        return encryptedData_;
    }

    @Override
    public Parser<EncryptedData> getParserForType() {
        return PARSER;
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first call; later calls return the cached value.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // An empty field adds nothing, matching writeTo; for 3 bytes of data the cost is 1 tag
        // byte + 1 length byte + 3 = 5.
        if (!encryptedData_.isEmpty()) {
            size += CodedOutputStream
                    .computeBytesSize(1, encryptedData_);
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed, so a hash that happens to equal 0 is recomputed on every
        // call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes the descriptor, field number, field value and unknown fields with fixed
        // multipliers, so messages equal under equals get the same hash.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + ENCRYPTEDDATA_FIELD_NUMBER;
        hash = (53 * hash) + getEncryptedData().hashCode();
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    @Override
    public FieldAccessorTable
    internalGetFieldAccessorTable() {
        return NfcProto.encryptedDataFieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        EncryptedData.class, Builder.class);
    }

    @Override
    public final boolean isInitialized() {
        // -1 means unknown; the type has nothing to check, so the first call records 1 and returns
        // true.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public Object newInstance(
            UnusedPrivateParameter unused) {
        return new EncryptedData();
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Field 1 is written only when non-empty, so a message with an empty field serializes to
        // its unknown fields alone, or to zero bytes.
        if (!encryptedData_.isEmpty()) {
            output.writeBytes(1, encryptedData_);
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * Cache for isInitialized: -1 unknown, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;
    private ByteString encryptedData_ =
            ByteString.EMPTY;

    // Use EncryptedData.newBuilder() to construct.
    private EncryptedData(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    private EncryptedData() {
        encryptedData_ = ByteString.EMPTY;
    }

    public static Builder newBuilder(EncryptedData prototype) {
        // Starts from an empty builder and merges the prototype, so a prototype field that is the
        // EMPTY instance stays unset.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static EncryptedData parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static EncryptedData parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER,
                input, extensionRegistry);
    }

    public static EncryptedData parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    @Override
    public EncryptedData getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so it skips the merge.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    public static EncryptedData parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static EncryptedData parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    @Override
    public Builder newBuilderForType(
            BuilderParent parent) {
        // A builder bound to parent reports its changes to that parent through onChanged.
        Builder builder = new Builder(parent);
        return builder;
    }

    public static EncryptedData parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static EncryptedData parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static EncryptedData parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input,
                extensionRegistry);
    }

    public static EncryptedData parseFrom(CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static EncryptedData parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input,
                extensionRegistry);
    }

    /**
     * Mutable counterpart that assembles an EncryptedData; each build creates a new message from
     * the current state, and the builder can keep being changed afterwards.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            EncryptedDataOrBuilder2 {
        /**
         * Bit 0x1 is set when encryptedData_ is assigned by setEncryptedData or by parsing, and
         * cleared by clear or clearEncryptedData.
         */
        private int bitField0_;
        private ByteString encryptedData_ = ByteString.EMPTY;

        private Builder() {

        }

        private Builder(
                BuilderParent parent) {
            super(parent);

        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return NfcProto.encryptedDataDescriptor;
        }

        /**
         * Copies encryptedData_ only when bit 0x1 is set; otherwise the result keeps its EMPTY
         * default.
         */
        private void buildPartial0(EncryptedData result) {
            int from_bitField0_ = bitField0_;
            if (((from_bitField0_ & 0x00000001) != 0)) {
                result.encryptedData_ = encryptedData_;
            }
        }

        @Override
        public Builder clear() {
            // Resets the superclass state, including unknown fields, before the local field and
            // its flag.
            super.clear();
            bitField0_ = 0;
            encryptedData_ = ByteString.EMPTY;
            return this;
        }

        public Builder clearEncryptedData() {
            bitField0_ = (bitField0_ & ~0x00000001);
            // Restores the default instance's value, which is ByteString.EMPTY.
            encryptedData_ = getDefaultInstance().getEncryptedData();
            onChanged();
            return this;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return NfcProto.encryptedDataDescriptor;
        }

        @Override
        public ByteString getEncryptedData() {
            return encryptedData_;
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            return NfcProto.encryptedDataFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            EncryptedData.class, Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Null is rejected with NullPointerException; an empty value is accepted and still marks
         * the field as set, though writeTo later omits it.
         */
        public Builder setEncryptedData(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            encryptedData_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        @Override
        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public EncryptedData build() {
            // The check cannot fail here, because isInitialized for this type always returns true.
            EncryptedData result = buildPartial();
            if (!result.isInitialized()) {
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public EncryptedData buildPartial() {
            EncryptedData result = new EncryptedData(this);
            // Skips the copy entirely when no field was ever set.
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        @Override
        public Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public EncryptedData getDefaultInstanceForType() {
            return EncryptedData.getDefaultInstance();
        }

        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        @Override
        public Builder mergeFrom(Message other) {
            // Same-type messages take the field-by-field path below; any other Message is merged
            // reflectively by the superclass.
            if (other instanceof EncryptedData) {
                return mergeFrom((EncryptedData) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(EncryptedData other) {
            // Reference check: merging the shared default instance changes nothing and returns at
            // once.
            if (other == EncryptedData.getDefaultInstance()) return this;
            // Also a reference check against EMPTY; any other value replaces the current one, so
            // the merged-in message's field wins.
            if (other.getEncryptedData() != ByteString.EMPTY) {
                setEncryptedData(other.getEncryptedData());
            }
            // Unknown fields from other are added to this builder's own rather than replacing
            // them.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // A null registry is rejected before any bytes are read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of input, which ends the loop.
                    int tag = input.readTag();
                    if (tag == 0) {
                        done = true;
                    } else {
                        switch (tag) {
                            // Tag 10 is field 1 with wire type 2, since (1 << 3) | 2 = 10; if the
                            // field appears more than once, the last occurrence wins.
                            case 10: {
                                encryptedData_ = input.readBytes();
                                bitField0_ |= 0x00000001;
                                break;
                            } // case 10
                            default: {
                                // Unrecognized tags are kept as unknown fields; a false result
                                // means an end-group tag, which stops parsing.
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true; // was an endgroup tag
                                }
                                break;
                            } // default:
                        } // switch (tag)
                    } // if (tag == 0)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // If the protobuf exception wraps an IOException, that underlying IOException is
                // rethrown instead.
                throw e.unwrapIOException();
            } finally {
                // Runs even on failure, so a parent builder is told about fields merged before the
                // error.
                onChanged();
            } // finally
            return this;
        }
    }
}
