/*
 * Models a two-field protobuf message whose fields are both byte strings: device id as field 1 and
 * salt as field 2. The message object never changes once built, and the nested builder collects
 * field values first. Parsing goes PARSER → newBuilder → the builder's stream mergeFrom, which
 * reads tags into builder fields and records each hit in a bit mask. buildPartial then copies only
 * the flagged fields into a new message. Serialization skips empty fields, and the size, hash and
 * initialization results are cached on the message after their first computation.
 */
package app.device7;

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

/**
 * Message holding a device id and a salt.
 */
public final class DeviceInfo2 extends
        GeneratedMessageV3 implements
        DeviceInfoOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use DeviceInfo2.newBuilder() to construct.
    private DeviceInfo2(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Used only for DEFAULT_INSTANCE and newInstance, so both fields start as the shared empty
     * ByteString.
     */
    private DeviceInfo2() {
        deviceId_ = salt_ = com.google.protobuf.ByteString.EMPTY;
    }

    @Override
    @SuppressWarnings({"unused"})
    public Object newInstance(
            UnusedPrivateParameter unused) {
        return new DeviceInfo2();
    }

    /**
     * Both the message and its builder return the same descriptor from DeviceProto, so reflection
     * on either side sees one schema.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return DeviceProto.deviceInfoDescriptor;
    }

    @Override
    public FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the table to this class and its builder, and it
        // must run before any reflective field access.
        return DeviceProto.deviceInfoFieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        DeviceInfo2.class, DeviceInfoBuilder.class);
    }

    public static final int DEVICEID_FIELD_NUMBER = 1;
    private ByteString deviceId_ = ByteString.EMPTY;

    /**
     * @return The deviceId.
     */
    @Override
    public ByteString getDeviceId() {
        return deviceId_;
    }

    public static final int SALT_FIELD_NUMBER = 2;
    private ByteString salt_ = ByteString.EMPTY;

    /**
     * @return The salt.
     */
    @Override
    public ByteString getSalt() {
        return salt_;
    }

    /**
     * Holds -1 while not yet computed, 1 for true and 0 for false; with no required fields, the
     * first call always stores 1.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * A field equal to empty is not written, so an empty id and a missing id produce identical
     * bytes and both parse back as ByteString.EMPTY.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (!deviceId_.isEmpty()) {
            output.writeBytes(1, deviceId_);
        }
        if (!salt_.isEmpty()) {
            output.writeBytes(2, salt_);
        }
        // Unknown fields kept from parsing are written after the known ones, so unrecognised data
        // survives a parse-and-reserialize round trip.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        // memoizedSize stays -1 until the first call, and the message never changes afterwards, so
        // the cached value remains valid.
        if (size != -1) return size;

        size = 0;
        if (!deviceId_.isEmpty()) {
            // computeBytesSize counts the tag, the length varint and the payload; a 16-byte id
            // costs 1 + 1 + 16 = 18 bytes, and with an 8-byte salt (10 bytes) the total is 28
            // before unknown fields.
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
        // A non-DeviceInfo2 argument is passed to the superclass comparison instead of returning
        // false outright.
        if (!(obj instanceof DeviceInfo2)) {
            return super.equals(obj);
        }
        DeviceInfo2 other = (DeviceInfo2) obj;

        if (!getDeviceId()
                .equals(other.getDeviceId())) return false;
        if (!getSalt()
                .equals(other.getSalt())) return false;
        // Unknown fields are part of equality, so two messages with the same id and salt still
        // differ if one carries extra parsed data.
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A value of 0 means not yet computed; a hash that truly works out to 0 is recomputed on
        // every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixes the descriptor, each field number and each field value with fixed multipliers, so
        // equal messages (same fields and unknown fields) always get equal hashes.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + DEVICEID_FIELD_NUMBER;
        hash = (53 * hash) + getDeviceId().hashCode();
        hash = (37 * hash) + SALT_FIELD_NUMBER;
        hash = (53 * hash) + getSalt().hashCode();
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every parseFrom and parseDelimitedFrom overload hands its input to PARSER; none of them
     * performs a required-field check beyond what PARSER does.
     */
    public static DeviceInfo2 parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static DeviceInfo2 parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static DeviceInfo2 parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static DeviceInfo2 parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static DeviceInfo2 parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static DeviceInfo2 parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * The InputStream and CodedInputStream variants go through parseWithIOException, so stream
     * read failures surface as IOException rather than only InvalidProtocolBufferException.
     */
    public static DeviceInfo2 parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static DeviceInfo2 parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * share one stream.
     */
    public static DeviceInfo2 parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static DeviceInfo2 parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static DeviceInfo2 parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static DeviceInfo2 parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public DeviceInfoBuilder newBuilderForType() {
        return newBuilder();
    }
    public static DeviceInfoBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Starts from an empty builder and merges the prototype into it; empty fields of the prototype
     * leave the builder's fields untouched.
     */
    public static DeviceInfoBuilder newBuilder(DeviceInfo2 prototype) {
        return DEFAULT_INSTANCE
                .toBuilder().mergeFrom(prototype);
    }
    @Override
    public DeviceInfoBuilder toBuilder() {
        // The default instance has nothing to copy, so it skips the merge and returns a blank
        // builder.
        return this == DEFAULT_INSTANCE ?
                new DeviceInfoBuilder() : new DeviceInfoBuilder().mergeFrom(this);
    }
    @Override
    public DeviceInfoBuilder newBuilderForType(
            BuilderParent parent) {
        return new DeviceInfoBuilder(parent);
    }

    /**
     * Builder for {@link DeviceInfo2}.
     */
    public static final class DeviceInfoBuilder extends
            Builder<DeviceInfoBuilder> implements
            DeviceInfoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return DeviceProto.deviceInfoDescriptor;
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            return DeviceProto.deviceInfoFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            DeviceInfo2.class, DeviceInfoBuilder.class);
        }

        // Construct using DeviceInfo2.newBuilder()
        private DeviceInfoBuilder() {
            deviceId_ = salt_ = ByteString.EMPTY;
        }

        private DeviceInfoBuilder(BuilderParent parent) {
            super(parent);
            deviceId_ = salt_ = ByteString.EMPTY;
        }

        /**
         * Resetting bits to 0 matters: without it, a following buildPartial would still copy
         * fields that the caller just cleared.
         */
        @Override
        public DeviceInfoBuilder clear() {
            super.clear();
            bits = 0;
            deviceId_ = salt_ = ByteString.EMPTY;
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return DeviceProto.deviceInfoDescriptor;
        }

        @Override
        public DeviceInfo2 getDefaultInstanceForType() {
            return DeviceInfo2.getDefaultInstance();
        }

        @Override
        public DeviceInfo2 build() {
            var result = buildPartial();
            // Never throws here, because isInitialized always ends up true for this message, but
            // the check keeps build's contract.
            if (!result.isInitialized()) throw newUninitializedMessageException(result);
            return result;
        }

        @Override
        public DeviceInfo2 buildPartial() {
            // The new message starts with both fields empty through its field initializers, and
            // only flagged fields are overwritten.
            DeviceInfo2 result = new DeviceInfo2(this);
            if (bits != 0) buildPartial0(result);
            onBuilt();
            return result;
        }

        /**
         * Bit 0x01 copies deviceId and bit 0x02 copies salt; for example bits = 2 sets only salt
         * and leaves deviceId empty.
         */
        private void buildPartial0(DeviceInfo2 result) {
            if ((bits & 1) != 0) {
                result.deviceId_ = deviceId_;
            }
            if ((bits & 2) != 0) {
                result.salt_ = salt_;
            }
        }

        @Override
        public DeviceInfoBuilder clone() {
            return super.clone();
        }

        @Override
        public DeviceInfoBuilder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        @Override
        public DeviceInfoBuilder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public DeviceInfoBuilder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public DeviceInfoBuilder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public DeviceInfoBuilder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public DeviceInfoBuilder mergeFrom(Message other) {
            // A DeviceInfo2 argument takes the typed merge below, and any other Message type goes
            // through the superclass's descriptor-based merge.
            if (other instanceof DeviceInfo2) {
                return mergeFrom((DeviceInfo2) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public DeviceInfoBuilder mergeFrom(DeviceInfo2 other) {
            // Merging the default instance is a no-op and does not even call onChanged.
            if (other == DeviceInfo2.getDefaultInstance()) return this;
            // This compares by reference, so only the shared EMPTY instance is skipped, and a set
            // field replaces the builder's value rather than appending to it.
            if (other.getDeviceId() != ByteString.EMPTY) {
                setDeviceId(other.getDeviceId());
            }
            if (other.getSalt() != ByteString.EMPTY) {
                setSalt(other.getSalt());
            }
            // Unknown fields from other are added to this builder's own, so repeated merges
            // accumulate them.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @SuppressWarnings({"unused"})
        @Override
        public DeviceInfoBuilder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // Calling getClass throws NullPointerException for a null registry before any input is
            // read.
            extensionRegistry.getClass();
            try {
                boolean unknownEndGroup = false;
                while (!unknownEndGroup) {
                    // A tag packs the field number and wire type as number << 3 | type, and
                    // readTag returns 0 at end of input.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            unknownEndGroup = true;
                            break;
                        // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), i.e. the
                        // length-delimited device id.
                        case 10:
                            deviceId_ = input.readBytes();
                            bits |= 0x01;
                            break;
                        // Tag 18 is field 2 with wire type 2 (2 << 3 | 2), the salt; a repeated
                        // occurrence overwrites the earlier value.
                        case 18:
                            salt_ = input.readBytes();
                            bits |= 0x02;
                            break;
                        default:
                            // parseUnknownField stores the tag and its data and returns false only
                            // on an end-group tag, which ends this loop.
                            if (super.parseUnknownField(input, extensionRegistry, tag))
                                break;
                            unknownEndGroup = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Rethrows the IOException that the protobuf exception wraps, if there is one, so
                // callers see the original I/O failure.
                throw e.unwrapIOException();
            } finally {
                // Runs even when parsing fails, so listeners learn about fields that were set
                // before the error.
                onChanged();
            }
            return this;
        }
        /**
         * Bit mask of fields set on this builder: 0x01 for deviceId and 0x02 for salt;
         * buildPartial reads it.
         */
        private int bits;

        private ByteString deviceId_ = ByteString.EMPTY;

        /**
         * @return The deviceId.
         */
        @Override
        public ByteString getDeviceId() {
            return deviceId_;
        }

        /**
         * Null is rejected, but an empty ByteString is accepted and still sets bit 0x01.
         */
        public DeviceInfoBuilder setDeviceId(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            deviceId_ = value;
            bits |= 0x01;
            onChanged();
            return this;
        }

        /**
         * Clears the bit and resets the value to the default instance's empty id, so buildPartial
         * no longer copies it.
         */
        public DeviceInfoBuilder clearDeviceId() {
            bits = bits & ~0x01;
            deviceId_ = getDefaultInstance().getDeviceId();
            onChanged();
            return this;
        }
        private ByteString salt_ = ByteString.EMPTY;

        /**
         * @return The salt.
         */
        @Override
        public ByteString getSalt() {
            return salt_;
        }

        public DeviceInfoBuilder setSalt(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            salt_ = value;
            bits |= 0x02;
            onChanged();
            return this;
        }

        /**
         * Works like clearDeviceId, but for the salt and bit 0x02.
         */
        public DeviceInfoBuilder clearSalt() {
            bits = bits & ~0x02;
            salt_ = getDefaultInstance().getSalt();
            onChanged();
            return this;
        }

        @Override
        public final DeviceInfoBuilder setUnknownFields(
                UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final DeviceInfoBuilder mergeUnknownFields(
                UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    private static final DeviceInfo2 DEFAULT_INSTANCE;
    static {
        // Built in the static initializer so newBuilder and getDefaultInstance always have a
        // non-null shared empty message.
        DEFAULT_INSTANCE = new DeviceInfo2();
    }

    public static DeviceInfo2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<DeviceInfo2>
            PARSER = new AbstractParser<>() {
        @Override
        public DeviceInfo2 parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each parse starts from a fresh builder, so no state is shared between parses.
            DeviceInfoBuilder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Attaches whatever was read before the failure, so callers can inspect the
                // partial message through the exception.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Any other I/O failure is wrapped as InvalidProtocolBufferException to fit the
                // signature of parsePartialFrom.
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
            }
            // Uses buildPartial, not build, so no initialization check happens here.
            return builder.buildPartial();
        }
    };

    public static Parser<DeviceInfo2> parser() {
        return PARSER;
    }

    @Override
    public Parser<DeviceInfo2> getParserForType() {
        return PARSER;
    }

    @Override
    public DeviceInfo2 getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
