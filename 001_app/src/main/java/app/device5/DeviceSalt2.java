/*
 * Holds a message with two byte-string fields, a device id and a salt, and moves it to and from
 * the Protocol Buffers wire format. Incoming bytes go through PARSER into a fresh
 * DeviceSaltBuilder, whose stream mergeFrom reads each tag into the builder's fields. buildPartial
 * then copies those fields into a new message. Outgoing data goes through getSerializedSize and
 * writeTo, which skip empty fields. The builder tracks which fields were assigned in bitField0_,
 * and the message caches its size, hash and initialization result after first use.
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

public final class DeviceSalt2 extends GeneratedMessageV3 implements DeviceSaltOrBuilder3 {
    public static final int DEVICEID_FIELD_NUMBER = 1;
    public static final int SALT_FIELD_NUMBER = 2;
    private static final long serialVersionUID = 0L;
    private static final DeviceSalt2 DEFAULT_INSTANCE = new DeviceSalt2();
    /**
     * Every parse entry point below goes through this parser. When a parse fails, the partly
     * filled message is attached to the thrown exception so callers can inspect what was read
     * before the error. IO and uninitialized-message failures are rethrown as
     * InvalidProtocolBufferException.
     */
    private static final Parser<DeviceSalt2> PARSER = new AbstractParser<DeviceSalt2>() {
        public DeviceSalt2 parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            DeviceSalt2.DeviceSaltBuilder builder = DeviceSalt2.newBuilder();

            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(builder.buildPartial());
            }

            return builder.buildPartial();
        }
    };
    private ByteString deviceId_;
    private ByteString salt_;
    /**
     * Caches the isInitialized result: -1 means not yet computed and 1 means initialized. No code
     * in this class ever stores 0.
     */
    private byte memoizedIsInitialized;

    /**
     * Starts both fields as ByteString.EMPTY. The builder's buildPartial0 then overwrites only the
     * fields whose presence bits are set.
     */
    private DeviceSalt2(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.deviceId_ = ByteString.EMPTY;
        this.salt_ = ByteString.EMPTY;
        this.memoizedIsInitialized = -1;
    }

    private DeviceSalt2() {
        this.memoizedIsInitialized = -1;
        this.deviceId_ = ByteString.EMPTY;
        this.salt_ = ByteString.EMPTY;
    }

    public static DeviceSalt2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NfcProto.deviceSalt2Descriptor;
    }

    public static DeviceSalt2.DeviceSaltBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can be
     * written back to back on one stream.
     */
    public static DeviceSalt2 parseDelimitedFrom(InputStream input) throws IOException {
        return (DeviceSalt2) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static DeviceSalt2 parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static DeviceSalt2 parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DeviceSalt2 parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DeviceSalt2 parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DeviceSalt2 parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DeviceSalt2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DeviceSalt2 parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DeviceSalt2 parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static DeviceSalt2 parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static DeviceSalt2 parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static DeviceSalt2 parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static Parser<DeviceSalt2> parser() {
        return PARSER;
    }

    /**
     * Messages of another type are handed to the superclass comparison. Two DeviceSalt2 values are
     * equal only when deviceId, salt and the unknown fields all match by content.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof DeviceSalt2)) {
            return super.equals(obj);
        } else {
            DeviceSalt2 other = (DeviceSalt2) obj;
            if (!this.getDeviceId().equals(other.getDeviceId())) {
                return false;
            } else if (!this.getSalt().equals(other.getSalt())) {
                return false;
            } else {
                return this.getUnknownFields().equals(other.getUnknownFields());
            }
        }
    }

    public ByteString getDeviceId() {
        return this.deviceId_;
    }

    public Parser<DeviceSalt2> getParserForType() {
        return PARSER;
    }

    public ByteString getSalt() {
        return this.salt_;
    }

    /**
     * memoizedSize is -1 until the first call, which then stores the result. Each non-empty field
     * costs one tag byte, a varint length and the payload: a 16-byte deviceId adds 1 + 1 + 16 = 18
     * bytes, and a 200-byte salt adds 1 + 2 + 200 = 203. Empty fields add nothing, matching
     * writeTo.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if (!this.deviceId_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(1, this.deviceId_);
            }

            if (!this.salt_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(2, this.salt_);
            }

            size += this.getUnknownFields().getSerializedSize();
            this.memoizedSize = size;
            return size;
        }
    }

    /**
     * A stored value of 0 means no hash has been computed yet. Each field number is mixed in
     * before its value, so swapping the deviceId and salt contents changes the hash.
     */
    public int hashCode() {
        int hash = this.memoizedHashCode;
        if (hash != 0) {
            return hash;
        } else {
            hash = 779 + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getDeviceId().hashCode();
            hash = 37 * hash + 2;
            hash = 53 * hash + this.getSalt().hashCode();
            hash = 29 * hash + this.getUnknownFields().hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }
    }

    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return NfcProto.deviceSalt2FieldAccessorTable.ensureFieldAccessorsInitialized(DeviceSalt2.class, DeviceSalt2.DeviceSaltBuilder.class);
    }

    /**
     * The message has no required fields, so the first call records 1 and every call returns true.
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

    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new DeviceSalt2();
    }

    /**
     * Empty fields are not written, so a field explicitly set to an empty ByteString reads back
     * the same as one never set. Unknown fields kept from parsing are written after the known
     * ones.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.deviceId_.isEmpty()) {
            output.writeBytes(1, this.deviceId_);
        }

        if (!this.salt_.isEmpty()) {
            output.writeBytes(2, this.salt_);
        }

        this.getUnknownFields().writeTo(output);
    }

    // The helper argument only gives the builder access to the private constructor.
    public DeviceSalt2(GeneratedMessageV3.Builder builder, DeviceSalt2Helper deviceSalt2Helper) {
        this(builder);
    }

    public static DeviceSalt2.DeviceSaltBuilder newBuilder(DeviceSalt2 prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public DeviceSalt2 getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The default instance needs no merge because its fields are already the builder's starting
     * values. Any other instance has its non-empty fields and unknown fields copied in.
     */
    public DeviceSalt2.DeviceSaltBuilder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new DeviceSalt2.DeviceSaltBuilder((DeviceSalt2Helper) null)
                : new DeviceSalt2.DeviceSaltBuilder((DeviceSalt2Helper) null).mergeFrom(this);
    }

    public DeviceSalt2.DeviceSaltBuilder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Builds a child builder tied to a parent builder, so that changes made through it are
     * reported to the parent via onChanged.
     */
    public DeviceSalt2.DeviceSaltBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new DeviceSalt2.DeviceSaltBuilder(parent, null);
    }

    /**
     * Mutable staging area for DeviceSalt2. Fields are assigned through setters or parsing, and
     * then frozen into a message by build or buildPartial.
     */
    public static final class DeviceSaltBuilder extends GeneratedMessageV3.Builder<DeviceSalt2.DeviceSaltBuilder> implements DeviceSaltOrBuilder3 {
        /**
         * Presence bits: 1 marks deviceId as assigned and 2 marks salt. buildPartial copies only
         * the fields whose bit is set.
         */
        private int bitField0_;
        private ByteString deviceId_ = ByteString.EMPTY;
        private ByteString salt_;

        private DeviceSaltBuilder() {
            this.salt_ = ByteString.EMPTY;
        }

        private DeviceSaltBuilder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.salt_ = ByteString.EMPTY;
        }

        /**
         * A field set back to EMPTY through a setter still has its bit set and is copied. A field
         * that was never set keeps the EMPTY value from the message constructor.
         */
        private void buildPartial0(DeviceSalt2 result) {
            int from_bitField0_ = this.bitField0_;
            if ((from_bitField0_ & 1) != 0) {
                result.deviceId_ = this.deviceId_;
            }

            if ((from_bitField0_ & 2) != 0) {
                result.salt_ = this.salt_;
            }

        }

        public static final Descriptors.Descriptor getDescriptor() {
            return NfcProto.deviceSalt2Descriptor;
        }

        /**
         * Resets both presence bits and both values, leaving the builder equivalent to a new one
         * apart from the state held by the superclass.
         */
        public DeviceSalt2.DeviceSaltBuilder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.deviceId_ = ByteString.EMPTY;
            this.salt_ = ByteString.EMPTY;
            return this;
        }

        public DeviceSalt2.DeviceSaltBuilder clearDeviceId() {
            // -2 is every bit except bit 1, so only the deviceId presence flag is cleared and
            // salt's flag is kept.
            this.bitField0_ &= -2;
            this.deviceId_ = DeviceSalt2.getDefaultInstance().getDeviceId();
            this.onChanged();
            return this;
        }

        public DeviceSalt2.DeviceSaltBuilder clearSalt() {
            // -3 is every bit except bit 2, so only the salt presence flag is cleared.
            this.bitField0_ &= -3;
            this.salt_ = DeviceSalt2.getDefaultInstance().getSalt();
            this.onChanged();
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return NfcProto.deviceSalt2Descriptor;
        }

        public ByteString getDeviceId() {
            return this.deviceId_;
        }

        public ByteString getSalt() {
            return this.salt_;
        }

        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return NfcProto.deviceSalt2FieldAccessorTable.ensureFieldAccessorsInitialized(DeviceSalt2.class, DeviceSalt2.DeviceSaltBuilder.class);
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * A null value throws NullPointerException and leaves the builder unchanged. Any non-null
         * value, including an empty one, sets presence bit 1.
         */
        public DeviceSalt2.DeviceSaltBuilder setDeviceId(ByteString value) {
            if (value != null) {
                this.deviceId_ = value;
                this.bitField0_ |= 1;
                this.onChanged();
                return this;
            } else {
                throw new NullPointerException();
            }
        }

        /**
         * Same contract as setDeviceId, but sets presence bit 2.
         */
        public DeviceSalt2.DeviceSaltBuilder setSalt(ByteString value) {
            if (value != null) {
                this.salt_ = value;
                this.bitField0_ |= 2;
                this.onChanged();
                return this;
            } else {
                throw new NullPointerException();
            }
        }

        public DeviceSaltBuilder(DeviceSalt2Helper deviceSalt2Helper) {
            this();
        }

        public DeviceSalt2.DeviceSaltBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (DeviceSalt2.DeviceSaltBuilder) super.addRepeatedField(field, value);
        }

        /**
         * isInitialized on the result always returns true, so this never throws and gives the same
         * result as buildPartial.
         */
        public DeviceSalt2 build() {
            DeviceSalt2 result = this.buildPartial();
            if (!result.isInitialized()) {
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        /**
         * When no bit is set, the copy step is skipped and both fields stay EMPTY. onBuilt lets
         * the superclass know the builder's contents were handed out.
         */
        public DeviceSalt2 buildPartial() {
            DeviceSalt2 result = new DeviceSalt2(this, null);
            if (this.bitField0_ != 0) {
                this.buildPartial0(result);
            }

            this.onBuilt();
            return result;
        }

        public DeviceSalt2.DeviceSaltBuilder clearField(Descriptors.FieldDescriptor field) {
            return (DeviceSalt2.DeviceSaltBuilder) super.clearField(field);
        }

        public DeviceSalt2 getDefaultInstanceForType() {
            return DeviceSalt2.getDefaultInstance();
        }

        public DeviceSalt2.DeviceSaltBuilder setField(Descriptors.FieldDescriptor field, Object value) {
            return (DeviceSalt2.DeviceSaltBuilder) super.setField(field, value);
        }

        public DeviceSalt2.DeviceSaltBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (DeviceSalt2.DeviceSaltBuilder) super.setRepeatedField(field, index, value);
        }

        public final DeviceSalt2.DeviceSaltBuilder setUnknownFields(UnknownFieldSet unknownFields) {
            return (DeviceSalt2.DeviceSaltBuilder) super.setUnknownFields(unknownFields);
        }

        public DeviceSalt2.DeviceSaltBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (DeviceSalt2.DeviceSaltBuilder) super.clearOneof(oneof);
        }

        public final DeviceSalt2.DeviceSaltBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (DeviceSalt2.DeviceSaltBuilder) super.mergeUnknownFields(unknownFields);
        }

        public DeviceSaltBuilder(GeneratedMessageV3.BuilderParent parent, DeviceSalt2Helper deviceSalt2Helper) {
            this(parent);
        }

        public DeviceSalt2.DeviceSaltBuilder clone() {
            return (DeviceSalt2.DeviceSaltBuilder) super.clone();
        }

        /**
         * A DeviceSalt2 goes to the typed merge below. Any other message is merged field by field
         * through the superclass, using descriptors.
         */
        public DeviceSalt2.DeviceSaltBuilder mergeFrom(Message other) {
            if (other instanceof DeviceSalt2) {
                return this.mergeFrom((DeviceSalt2) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * A field is copied only when it is not the ByteString.EMPTY instance itself, and the copy
         * goes through the setters, so its presence bit is set. Merging the default instance
         * returns at once without calling onChanged.
         */
        public DeviceSalt2.DeviceSaltBuilder mergeFrom(DeviceSalt2 other) {
            if (other == DeviceSalt2.getDefaultInstance()) {
                return this;
            } else {
                if (other.getDeviceId() != ByteString.EMPTY) {
                    this.setDeviceId(other.getDeviceId());
                }

                if (other.getSalt() != ByteString.EMPTY) {
                    this.setSalt(other.getSalt());
                }

                this.mergeUnknownFields(other.getUnknownFields());
                this.onChanged();
                return this;
            }
        }

        /**
         * A null registry throws NullPointerException before any input is read. Each tag packs the
         * field number and wire type as number * 8 + type, with type 2 for length-delimited bytes.
         * So 10 is field 1 (deviceId) and 18 is field 2 (salt). A later occurrence of a field
         * replaces the earlier value.
         */
        public DeviceSalt2.DeviceSaltBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            if (extensionRegistry != null) {
                boolean done = false;

                while (!done) {
                    try {
                        try {
                            int tag = input.readTag();
                            // Tag 0 means the input is exhausted, which ends the message normally.
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                this.deviceId_ = input.readBytes();
                                this.bitField0_ |= 1;
                            } else if (tag == 18) {
                                this.salt_ = input.readBytes();
                                this.bitField0_ |= 2;
                            } else if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // If the protobuf exception wraps a lower-level IOException, that
                            // IOException is thrown in its place.
                            throw e.unwrapIOException();
                        }
                    } catch (Throwable e) {
                        // onChanged runs even on failure, so a parent builder still learns about
                        // the fields assigned before the error, and the exception is then rethrown
                        // unchanged.
                        this.onChanged();
                        throw e;
                    }
                }

                this.onChanged();
                return this;
            } else {
                throw new NullPointerException();
            }
        }
    }
}
