/*
 * Immutable protobuf message holding two byte fields, a device ID as field 1 and a salt as field
 * 2, with a nested Builder that sets them. Reading goes through PARSER, which fills a fresh
 * Builder via mergeFrom(CodedInputStream) and returns buildPartial(). Every static parseFrom and
 * parseDelimitedFrom overload delegates to that parser. Writing goes through writeTo and
 * getSerializedSize, which both skip empty fields and must stay in step. The Builder records in
 * bitField0_ which fields were assigned, and buildPartial copies only those into the new message;
 * size and hash are memoized on the message after first use.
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

public final class DeviceSalt extends GeneratedMessageV3 implements DeviceSaltOrBuilder2 {
    public static final int DEVICEID_FIELD_NUMBER = 1;
    public static final int SALT_FIELD_NUMBER = 2;
    private static final long serialVersionUID = 0;

    private static final DeviceSalt DEFAULT_INSTANCE = new DeviceSalt();
    /**
     * Parses into a Builder, and on any failure the exception carries the partially built message
     * so callers can see what was read before the error. A successful parse also returns
     * buildPartial, so no initialization check runs here.
     */
    private static final Parser<DeviceSalt> PARSER = new AbstractParser<DeviceSalt>() {
        @Override
        public final DeviceSalt parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e2) {
                throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e3) {
                throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
            }
            return builder.buildPartial();
        }
    };
    /**
     * Tri-state cache for isInitialized: -1 means not yet checked, 1 means initialized and 0 means
     * not initialized.
     */
    private byte memoizedIsInitialized;
    private ByteString deviceId_;
    private ByteString salt_;

    private DeviceSalt() {
        this.memoizedIsInitialized = (byte) -1;
        this.deviceId_ = ByteString.EMPTY;
        this.salt_ = ByteString.EMPTY;
    }

    /**
     * Starts both fields empty; Builder.buildPartial0 then overwrites only the fields the builder
     * marked as set.
     */
    private DeviceSalt(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.salt_ = this.deviceId_ = ByteString.EMPTY;
        this.memoizedIsInitialized = (byte) -1;
    }

    public static DeviceSalt getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NfcProto.deviceSaltDescriptor;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static DeviceSalt parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static DeviceSalt parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Parser<DeviceSalt> parser() {
        return PARSER;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DeviceSalt)) {
            return super.equals(obj);
        }
        DeviceSalt other = (DeviceSalt) obj;
        // The byte contents of both fields and any unknown fields must all match. A non-DeviceSalt
        // argument falls through to the superclass comparison instead.
        if (!getDeviceId().equals(other.getDeviceId()) || !getSalt().equals(other.getSalt()) || !getUnknownFields().equals(other.getUnknownFields())) {
            return false;
        }
        return true;
    }

    @Override
    public ByteString getDeviceId() {
        return this.deviceId_;
    }

    @Override
    public Parser<DeviceSalt> getParserForType() {
        return PARSER;
    }

    @Override
    public ByteString getSalt() {
        return this.salt_;
    }

    @Override
    public int getSerializedSize() {
        // A memoizedSize of -1 means the size has not been computed yet; the result is cached
        // because the message never changes after it is built.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if (!this.deviceId_.isEmpty()) {
            // An empty field adds nothing to the size. For example, a 4-byte device ID costs 1 tag
            // byte, 1 length byte and 4 data bytes, 6 in all.
            size2 = 0 + CodedOutputStream.computeBytesSize(1, this.deviceId_);
        }
        if (!this.salt_.isEmpty()) {
            size2 += CodedOutputStream.computeBytesSize(2, this.salt_);
        }
        int size3 = size2 + getUnknownFields().getSerializedSize();
        this.memoizedSize = size3;
        return size3;
    }

    @Override
    public int hashCode() {
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        // Mixes the descriptor hash, each field number and each field's hash with fixed
        // multipliers. A result of 0 is recomputed on every call, because 0 marks the cache as
        // empty.
        int hash = getDescriptor().hashCode() + 779;
        int hash2 = (53 * ((37 * hash) + 1)) + getDeviceId().hashCode();
        int hash3 = (29 * ((53 * ((37 * hash2) + 2)) + getSalt().hashCode())) + getUnknownFields().hashCode();
        this.memoizedHashCode = hash3;
        return hash3;
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return NfcProto.deviceSaltFieldAccessorTable.ensureFieldAccessorsInitialized(DeviceSalt.class, Builder.class);
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        // No field is required and nothing here stores 0, so this check always ends true and
        // caches 1.
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new DeviceSalt();
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in field-number order and skipped when empty, the same rule
        // getSerializedSize uses, so the computed size matches the bytes written.
        if (!this.deviceId_.isEmpty()) {
            output.writeBytes(1, this.deviceId_);
        }
        if (!this.salt_.isEmpty()) {
            output.writeBytes(2, this.salt_);
        }
        getUnknownFields().writeTo(output);
    }

    public static Builder newBuilder(DeviceSalt prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static DeviceSalt parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DeviceSalt parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static DeviceSalt parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    @Override
    public DeviceSalt getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Builder toBuilder() {
        // The default instance holds only empty fields, so a fresh Builder is equivalent and the
        // merge can be skipped.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    public static DeviceSalt parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static DeviceSalt parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    @Override
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new Builder(parent);
    }

    public static DeviceSalt parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DeviceSalt parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static DeviceSalt parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static DeviceSalt parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static DeviceSalt parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements DeviceSaltOrBuilder2 {
        /**
         * Bit 0 marks deviceId_ as assigned and bit 1 marks salt_; buildPartial copies only marked
         * fields.
         */
        private int bitField0_;
        private ByteString deviceId_;
        private ByteString salt_;

        private Builder() {
            this.deviceId_ = ByteString.EMPTY;
            this.salt_ = ByteString.EMPTY;
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.deviceId_ = ByteString.EMPTY;
            this.salt_ = ByteString.EMPTY;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return NfcProto.deviceSaltDescriptor;
        }

        /**
         * Unmarked fields keep the EMPTY value that the message constructor set.
         */
        private void buildPartial0(DeviceSalt result) {
            if ((this.bitField0_ & 1) != 0) {
                result.deviceId_ = this.deviceId_;
            }
            if ((this.bitField0_ & 2) != 0) {
                result.salt_ = this.salt_;
            }
        }

        @Override
        public Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            ByteString byteString = ByteString.EMPTY;
            this.deviceId_ = byteString;
            this.salt_ = byteString;
            return this;
        }

        public Builder clearDeviceId() {
            // -2 has every bit set except bit 0, so this clears only the deviceId mark; the value
            // falls back to the default instance's empty bytes.
            this.bitField0_ &= -2;
            this.deviceId_ = DeviceSalt.getDefaultInstance().getDeviceId();
            onChanged();
            return this;
        }

        public Builder clearSalt() {
            // -3 has every bit set except bit 1, so only the salt mark is cleared.
            this.bitField0_ &= -3;
            this.salt_ = DeviceSalt.getDefaultInstance().getSalt();
            onChanged();
            return this;
        }

        @Override
        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public DeviceSalt getDefaultInstanceForType() {
            return DeviceSalt.getDefaultInstance();
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return NfcProto.deviceSaltDescriptor;
        }

        @Override
        public ByteString getDeviceId() {
            return this.deviceId_;
        }

        @Override
        public ByteString getSalt() {
            return this.salt_;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return NfcProto.deviceSaltFieldAccessorTable.ensureFieldAccessorsInitialized(DeviceSalt.class, Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof DeviceSalt) {
                return mergeFrom((DeviceSalt) other);
            }
            super.mergeFrom(other);
            return this;
        }

        public Builder mergeFrom(DeviceSalt other) {
            if (other == DeviceSalt.getDefaultInstance()) {
                return this;
            }
            // Compares by reference with the shared EMPTY instance. A field holding that instance
            // is skipped, so merging a message with unset fields keeps this builder's own values.
            if (other.getDeviceId() != ByteString.EMPTY) {
                setDeviceId(other.getDeviceId());
            }
            if (other.getSalt() != ByteString.EMPTY) {
                setSalt(other.getSalt());
            }
            // Unknown fields from the other message are merged into this builder's set, not
            // swapped in for it.
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            // Throws NullPointerException for a null registry before any input is read.
            extensionRegistry.getClass();
            boolean done = false;
            // Reads until tag 0, which marks the end of input, or until parseUnknownField reports
            // an end-group tag. A field number that appears twice overwrites the earlier value, so
            // the last occurrence wins.
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.deviceId_ = input.readBytes();
                            this.bitField0_ |= 1;
                        } else if (tag != 18) {
                            // Any other tag is kept in the unknown-field set, so writeTo writes it
                            // back out later.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                        } else {
                            this.salt_ = input.readBytes();
                            this.bitField0_ |= 2;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // If the protobuf exception wraps an IOException, that IOException is
                        // rethrown to the caller instead.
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

        public Builder setDeviceId(ByteString value) {
            // Rejects null with NullPointerException. An empty ByteString is accepted and still
            // marks the field as set.
            value.getClass();
            this.deviceId_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        @Override
        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        public Builder setSalt(ByteString value) {
            // Null is rejected the same way as in setDeviceId.
            value.getClass();
            this.salt_ = value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        @Override
        public DeviceSalt build() {
            DeviceSalt result = buildPartial();
            // With no required fields this check always passes, so build returns the same result
            // as buildPartial.
            if (result.isInitialized()) {
                return result;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }

        @Override
        public DeviceSalt buildPartial() {
            DeviceSalt result = new DeviceSalt(this);
            // When no field was assigned, the copy step is skipped and the result keeps both
            // fields empty.
            if (this.bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }
    }
}
