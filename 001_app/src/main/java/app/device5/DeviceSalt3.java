/*
 * Holds an immutable message of two raw byte strings, a device id (field 1) and a salt (field 2),
 * together with its mutable builder and its parsing entry points. Messages are made through the
 * builder. Setters record which fields were set in a bit mask, and buildPartial copies only those
 * fields into a new message whose other fields stay ByteString.EMPTY. Parsing runs the static
 * PARSER, which feeds the wire bytes into a fresh builder's mergeFrom loop and then builds the
 * result. Serialization, size, equality and hashing all read the same two fields plus any unknown
 * fields kept from parsing, and the size and hash are cached after first use.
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

public final class DeviceSalt3 extends GeneratedMessageV3 implements
        DeviceSaltOrBuilder4 {
    private static final long serialVersionUID = 0L;

    // Use DeviceSalt3.newBuilder() to construct.
    private DeviceSalt3(GeneratedMessageV3.Builder<?> builder) {
        // Both fields start as EMPTY here, and buildPartial0 then overwrites only those the
        // builder marked as set.
        super(builder);
        deviceId_ = ByteString.EMPTY;
        salt_ = ByteString.EMPTY;
    }

    /**
     * Used for the default instance and by newInstance. Both fields are empty, so with no unknown
     * fields this message serializes to zero bytes.
     */
    private DeviceSalt3() {
        deviceId_ = ByteString.EMPTY;
        salt_ = ByteString.EMPTY;
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return NfcProto.deviceSalt3Descriptor;
    }

    @Override
    public FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the descriptor's field accessors to this class and its builder so fields can be
        // read and set reflectively.
        return NfcProto.deviceSalt3FieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        DeviceSalt3.class, DeviceSaltBuilder.class);
    }

    @Override
    public Object newInstance(
            UnusedPrivateParameter unused) {
        return new DeviceSalt3();
    }

    /**
     * Field numbers used in the wire tags and in hashCode. A tag is the number shifted left three
     * bits ORed with wire type 2, which gives 10 for field 1 and 18 for field 2.
     */
    public static final int DEVICEID_FIELD_NUMBER = 1;
    public static final int SALT_FIELD_NUMBER = 2;
    private static final DeviceSalt3 DEFAULT_INSTANCE;
    private static final Parser<DeviceSalt3> PARSER;
    /**
     * Cache for isInitialized, where -1 means not yet computed, 1 means true and 0 means false.
     */
    private byte memoizedIsInitialized = -1;
    private ByteString deviceId_;
    private ByteString salt_;

    /**
     * Goes through the default instance, whose toBuilder returns a fresh builder with both fields
     * empty.
     */
    public static DeviceSaltBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Copies the prototype's non-empty fields and its unknown fields into a new builder.
     */
    public static DeviceSaltBuilder newBuilder(DeviceSalt3 prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static final class DeviceSaltBuilder extends
            GeneratedMessageV3.Builder<DeviceSaltBuilder> implements
            DeviceSaltOrBuilder4 {
        /**
         * Bit 0x1 marks deviceId as set and bit 0x2 marks salt. buildPartial0 copies only the
         * fields whose bit is on, and clear resets the mask to zero.
         */
        private int bitField0_;
        private ByteString deviceId_;
        private ByteString salt_;

        private DeviceSaltBuilder() {
            deviceId_ = ByteString.EMPTY;
            salt_ = ByteString.EMPTY;
        }

        private DeviceSaltBuilder(
                GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            deviceId_ = ByteString.EMPTY;
            salt_ = ByteString.EMPTY;
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return NfcProto.deviceSalt3Descriptor;
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            return NfcProto.deviceSalt3FieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            DeviceSalt3.class, DeviceSaltBuilder.class);
        }

        @Override
        public DeviceSaltBuilder clear() {
            super.clear();
            // The mask is reset together with the values so that a later buildPartial does not
            // copy stale fields.
            bitField0_ = 0;
            deviceId_ = ByteString.EMPTY;
            salt_ = ByteString.EMPTY;
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return NfcProto.deviceSalt3Descriptor;
        }

        @Override
        public DeviceSalt3 getDefaultInstanceForType() {
            return DeviceSalt3.getDefaultInstance();
        }

        @Override
        public DeviceSalt3 build() {
            DeviceSalt3 result = buildPartial();
            // Neither field is required and the message's isInitialized only ever stores 1, so
            // this throw is not reached for this type.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public DeviceSalt3 buildPartial() {
            DeviceSalt3 result = new DeviceSalt3(this);
            // With a mask of 0 nothing is copied, and the message keeps the EMPTY values set by
            // its constructor.
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        private void buildPartial0(DeviceSalt3 result) {
            // For example, if only setSalt was called the mask is 0x2, so salt_ is copied and
            // deviceId_ stays EMPTY.
            int from_bitField0_ = bitField0_;
            if (((from_bitField0_ & 0x00000001) != 0)) {
                result.deviceId_ = deviceId_;
            }
            if (((from_bitField0_ & 0x00000002) != 0)) {
                result.salt_ = salt_;
            }
        }

        @Override
        public DeviceSaltBuilder clone() {
            return super.clone();
        }

        @Override
        public DeviceSaltBuilder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        @Override
        public DeviceSaltBuilder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public DeviceSaltBuilder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public DeviceSaltBuilder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public DeviceSaltBuilder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public DeviceSaltBuilder mergeFrom(Message other) {
            // Messages of the same type take the field-by-field path, and other Message types fall
            // back to the reflective base merge.
            if (other instanceof DeviceSalt3) {
                return mergeFrom((DeviceSalt3) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public DeviceSaltBuilder mergeFrom(DeviceSalt3 other) {
            // Merging the shared default instance changes nothing, so this returns at once without
            // touching unknown fields.
            if (other == DeviceSalt3.getDefaultInstance()) return this;
            // A field is copied only when other's value is a different object from
            // ByteString.EMPTY, so other's unset fields leave this builder's values in place. A
            // set field replaces the current bytes rather than appending to them.
            if (other.getDeviceId() != ByteString.EMPTY) {
                setDeviceId(other.getDeviceId());
            }
            if (other.getSalt() != ByteString.EMPTY) {
                setSalt(other.getSalt());
            }
            // Unknown fields are merged rather than replaced, so those from both sources are kept.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public DeviceSaltBuilder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // A null registry is rejected up front even though this message reads no extensions.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                // The loop reads tags until readTag returns 0, which marks the end of input.
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-prefixed byte
                        // string. If the field occurs again, the later value overwrites the
                        // earlier one, so the last occurrence wins.
                        case 10: {
                            deviceId_ = input.readBytes();
                            bitField0_ |= 0x00000001;
                            break;
                        } // case 10
                        // Tag 18 is field 2 with wire type 2 (2 << 3 | 2), and it also keeps the
                        // last occurrence.
                        case 18: {
                            salt_ = input.readBytes();
                            bitField0_ |= 0x00000002;
                            break;
                        } // case 18
                        default: {
                            // Any other tag is stored as an unknown field. A false result means an
                            // end-group tag closed the message, which also ends the loop.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // Rethrows the underlying IOException when the parse error wraps one, and
                // otherwise rethrows the protocol error.
                throw e.unwrapIOException();
            } finally {
                // This runs on both success and failure, so the change is signalled even when
                // parsing stops part way.
                onChanged();
            } // finally
            return this;
        }

        @Override
        public ByteString getDeviceId() {
            return deviceId_;
        }

        /**
         * <code>bytes deviceId = 1;</code>
         */
        public DeviceSaltBuilder setDeviceId(ByteString value) {
            // Null is rejected, and clearDeviceId is the way to return the field to empty.
            if (value == null) {
                throw new NullPointerException();
            }
            deviceId_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * <code>bytes deviceId = 1;</code>
         */
        public DeviceSaltBuilder clearDeviceId() {
            // Clearing the bit makes buildPartial leave the message's deviceId at EMPTY.
            bitField0_ = (bitField0_ & ~0x00000001);
            deviceId_ = getDefaultInstance().getDeviceId();
            onChanged();
            return this;
        }

        @Override
        public ByteString getSalt() {
            return salt_;
        }

        /**
         * <code>bytes salt = 2;</code>
         */
        public DeviceSaltBuilder setSalt(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            salt_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         * <code>bytes salt = 2;</code>
         */
        public DeviceSaltBuilder clearSalt() {
            // Clearing the bit and the value together keeps salt out of the next built message.
            bitField0_ = (bitField0_ & ~0x00000002);
            salt_ = getDefaultInstance().getSalt();
            onChanged();
            return this;
        }

        @Override
        public final DeviceSaltBuilder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final DeviceSaltBuilder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

    }

    public static DeviceSalt3 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public ByteString getDeviceId() {
        return deviceId_;
    }

    @Override
    public ByteString getSalt() {
        return salt_;
    }

    @Override
    public final boolean isInitialized() {
        // No field is required, so the first call stores 1 and every later call returns true from
        // the cache, and the 0 branch is never taken for this type.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Empty byte strings are skipped, so an unset field and a field set to zero bytes
        // serialize the same way and both read back as empty.
        if (!deviceId_.isEmpty()) {
            output.writeBytes(1, deviceId_);
        }
        if (!salt_.isEmpty()) {
            output.writeBytes(2, salt_);
        }
        // Unknown fields kept from parsing are written after the known fields, so they survive a
        // parse followed by a re-serialize.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // A value of -1 means the size is not yet computed. Because the message is immutable, the
        // cached size stays valid.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (!deviceId_.isEmpty()) {
            // computeBytesSize counts the tag, the length varint and the payload, so a 16-byte
            // deviceId gives 1 + 1 + 16 = 18 bytes.
            size += CodedOutputStream
                    .computeBytesSize(1, deviceId_);
        }
        if (!salt_.isEmpty()) {
            size += CodedOutputStream
                    .computeBytesSize(2, salt_);
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DeviceSalt3)) {
            // Objects that are not DeviceSalt3 go to the base comparison.
            return super.equals(obj);
        }
        DeviceSalt3 other = (DeviceSalt3) obj;

        // ByteString equality compares contents, so two separately built messages holding the same
        // bytes are equal.
        if (!getDeviceId()
                .equals(other.getDeviceId())) return false;
        if (!getSalt()
                .equals(other.getSalt())) return false;
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Zero marks an uncomputed hash, so a computed hash that is exactly zero is recomputed on
        // each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes the descriptor, each field number and its value, and then the unknown fields,
        // using different primes. It reads the same values that equals compares, so equal messages
        // hash alike.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + DEVICEID_FIELD_NUMBER;
        hash = (53 * hash) + getDeviceId().hashCode();
        hash = (37 * hash) + SALT_FIELD_NUMBER;
        hash = (53 * hash) + getSalt().hashCode();
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    @Override
    public DeviceSaltBuilder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public DeviceSaltBuilder toBuilder() {
        // The default instance yields a plain empty builder, and any other message is copied into
        // a new builder through mergeFrom.
        return this == DEFAULT_INSTANCE
                ? new DeviceSaltBuilder() : new DeviceSaltBuilder().mergeFrom(this);
    }

    @Override
    public DeviceSaltBuilder newBuilderForType(
            BuilderParent parent) {
        return new DeviceSaltBuilder(parent);
    }

    @Override
    public Parser<DeviceSalt3> getParserForType() {
        return PARSER;
    }

    @Override
    public DeviceSalt3 getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public static DeviceSalt3 parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DeviceSalt3 parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DeviceSalt3 parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DeviceSalt3 parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DeviceSalt3 parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DeviceSalt3 parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DeviceSalt3 parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static DeviceSalt3 parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * follow one another on one stream.
     */
    public static DeviceSalt3 parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static DeviceSalt3 parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static DeviceSalt3 parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static DeviceSalt3 parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static Parser<DeviceSalt3> parser() {
        return PARSER;
    }

    static {
        // Every parse builds the message through a new builder, and parsePartialFrom itself skips
        // the initialized check.
        PARSER = new AbstractParser<DeviceSalt3>() {
            @Override
            public DeviceSalt3 parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                DeviceSaltBuilder builder = newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // Each failure path attaches the fields read so far as the unfinished message,
                    // so callers can inspect the partial input.
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e) {
                    throw e.asInvalidProtocolBufferException()
                            .setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    // Plain I/O failures are wrapped in a protocol exception so that they carry
                    // the partial message as well.
                    throw new InvalidProtocolBufferException(e)
                            .setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };
        // DEFAULT_INSTANCE is assigned after PARSER. The parser reads it only when parsing starts,
        // by which time class initialization has finished.
        DEFAULT_INSTANCE = new DeviceSalt3();
    }
}
