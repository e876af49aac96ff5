/*
 * Defines an immutable Protocol Buffers message that carries a string tag, a device-type enum and
 * two optional nested messages, along with its mutable Builder, its parser and the nested enum.
 * Data comes in through the Builder's setters or through PARSER, which runs Builder.mergeFrom over
 * a CodedInputStream. It leaves as a frozen DeviceInfo2 from buildPartial, which copies only the
 * fields whose presence bits are set. writeTo and getSerializedSize skip scalars that hold their
 * default values, and they write the nested messages only when their presence bits are set.
 * Reflective access goes through the descriptor and accessor table held in BaseViewDataProto.
 */
package app.device5;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Field values do not change once built; the only later writes are caches: the string field's
 * representation and the memoized size, hash and initialization flag.
 */
public final class DeviceInfo2 extends GeneratedMessageV3 implements
        DeviceInfoOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use DeviceInfo2.newBuilder() to construct.
    private DeviceInfo2(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Used for DEFAULT_INSTANCE and newInstance; it restates the same defaults the field
     * initializers give.
     */
    private DeviceInfo2() {
        bleTag_ = "";
        deviceType_ = 0;
    }

    /**
     * Library instantiation hook; the argument only restricts who can call it and is ignored.
     */
    @SuppressWarnings({"unused"})
    @Override
    public Object newInstance(UnusedPrivateParameter unused) {
        return new DeviceInfo2();
    }

    /**
     * Shared by the message, Builder.getDescriptor and Builder.getDescriptorForType, so all three
     * report the same type.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return BaseViewDataProto.internal_static_com_oplus_peldato_data_BaseViewData_descriptor;
    }

    /**
     * The accessor table is bound to this class and Builder on first use, which lets reflective
     * get and set calls reach the fields below.
     */
    @Override
    public FieldAccessorTable
    internalGetFieldAccessorTable() {
        return BaseViewDataProto.internal_static_com_oplus_peldato_data_BaseViewData_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        DeviceInfo2.class, Builder.class);
    }

    /**
     * Maps the wire numbers 0, 1 and 2 to named constants; UNRECOGNIZED represents any other
     * number read from the wire and has no number of its own.
     */
    public enum DeviceType2 implements ProtocolMessageEnum {
        /**
         * <code>PLUGIN_DEVICE = 0;</code>
         */
        PLUGIN_DEVICE(0),
        /**
         * <code>PROTOCOL_DEVICE = 1;</code>
         */
        PROTOCOL_DEVICE(1),
        /**
         * <code>QR_CODE_DEVICE = 2;</code>
         */
        QR_CODE_DEVICE(2),
        /**
         * UNRECOGNIZED is declared last so the ordinals of the first three constants (0, 1, 2)
         * match the descriptor value indexes used by getValueDescriptor and valueOf.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>PLUGIN_DEVICE = 0;</code>
         */
        public static final int PLUGIN_DEVICE_VALUE = 0;
        /**
         * <code>PROTOCOL_DEVICE = 1;</code>
         */
        public static final int PROTOCOL_DEVICE_VALUE = 1;
        /**
         * <code>QR_CODE_DEVICE = 2;</code>
         */
        public static final int QR_CODE_DEVICE_VALUE = 2;


        public final int getNumber() {
            // UNRECOGNIZED has no wire number, so this throws; a raw unknown number can only be
            // read through getDeviceTypeValue.
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static DeviceType2 valueOf(int value) {
            return forNumber(value);
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         */
        public static DeviceType2 forNumber(int value) {
            // Unknown numbers give null rather than UNRECOGNIZED, e.g. forNumber(5) returns null;
            // callers such as getDeviceType turn null into UNRECOGNIZED.
            switch (value) {
                case 0:
                    return PLUGIN_DEVICE;
                case 1:
                    return PROTOCOL_DEVICE;
                case 2:
                    return QR_CODE_DEVICE;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<DeviceType2>
        internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Adapter that lets library code resolve wire numbers to constants; it delegates to
         * forNumber, so unknown numbers come back as null.
         */
        private static final Internal.EnumLiteMap<
                DeviceType2> internalValueMap =
                new Internal.EnumLiteMap<DeviceType2>() {
                    public DeviceType2 findValueByNumber(int number) {
                        return DeviceType2.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            if (this == UNRECOGNIZED) {
                throw new IllegalStateException(
                        "Can't get the descriptor of an unrecognized enum value.");
            }
            // Looks up the descriptor value by ordinal, e.g. PROTOCOL_DEVICE (ordinal 1) maps to
            // the second declared value.
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            // Depends on this enum being the first enum type declared in the message descriptor,
            // because the index 0 is fixed here.
            return DeviceInfo2.getDescriptor().getEnumTypes().get(0);
        }

        /**
         * Cached once, because each call to values() returns a fresh copy of the array.
         */
        private static final DeviceType2[] VALUES = values();

        public static DeviceType2 valueOf(
                Descriptors.EnumValueDescriptor desc) {
            // Rejects a value descriptor that belongs to any other enum type, so the index lookup
            // below cannot pick a wrong constant.
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            // Index -1 marks a value the descriptor does not know, and it maps to UNRECOGNIZED
            // instead of indexing the array.
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private DeviceType2(int value) {
            this.value = value;
        }
    }

    /**
     * In the built message, bit 0x1 marks protocolDeviceViewData as present and 0x2 marks
     * pluginViewData; the two scalar fields count as present only when they hold non-default
     * values.
     */
    private int bitField0_;
    public static final int BLETAG_FIELD_NUMBER = 1;


    /**
     * Holds either a String or a UTF-8 ByteString. The getters swap in whichever form they convert
     * to, and volatile makes that cached swap visible across threads.
     */
    private volatile Object bleTag_ = "";

    /**
     * <code>string bleTag = 1;</code>
     *
     * @return The bleTag.
     */
    public String getBleTag() {
        Object ref = bleTag_;
        // Decodes only once: after the first call the String replaces the ByteString, so later
        // calls return it directly.
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            bleTag_ = s;
            return s;
        }
    }

    /**
     * <code>string bleTag = 1;</code>
     *
     * @return The bytes for bleTag.
     */
    public ByteString
    getBleTagBytes() {
        Object ref = bleTag_;
        // Encodes only once and caches the bytes; the content stays the same whichever getter ran
        // last.
        if (ref instanceof String) {
            ByteString
                    b = ByteString.copyFromUtf8(
                    (String) ref);
            bleTag_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int DEVICETYPE_FIELD_NUMBER = 2;
    /**
     * Kept as a raw number so that values outside 0 to 2 survive a parse-and-serialize round trip.
     */
    private int deviceType_ = 0;

    /**
     * @return The enum numeric value on the wire for deviceType.
     */
    @Override
    public int getDeviceTypeValue() {
        // May return numbers that have no enum constant, such as 7.
        return deviceType_;
    }

    /**
     * @return The deviceType.
     */
    @Override
    public DeviceType2 getDeviceType() {
        // A stored 7 gives null from forNumber, so the method returns UNRECOGNIZED; it never
        // returns null.
        DeviceType2 result = DeviceType2.forNumber(deviceType_);
        return result == null ? DeviceType2.UNRECOGNIZED : result;
    }

    public static final int PROTOCOLDEVICEVIEWDATA_FIELD_NUMBER = 3;
    /**
     * Null while unset; the getters substitute the nested type's default instance.
     */
    private ProtocolDeviceViewData protocolDeviceViewData_;

    /**
     * @return Whether the protocolDeviceViewData field is set.
     */
    @Override
    public boolean hasProtocolDeviceViewData() {
        // Presence comes from the bit, not from a null check, so a field explicitly set to the
        // default instance still counts as present.
        return ((bitField0_ & 0x00000001) != 0);
    }

    /**
     * @return The protocolDeviceViewData.
     */
    @Override
    public ProtocolDeviceViewData
    getProtocolDeviceViewData() {
        // Never returns null, so callers can read an unset field without checking
        // hasProtocolDeviceViewData first.
        return protocolDeviceViewData_ == null ? ProtocolDeviceViewData.getDefaultInstance() : protocolDeviceViewData_;
    }

    @Override
    public DeviceDialogInfoOrBuilder getProtocolDeviceViewDataOrBuilder() {
        // Returns the same object as getProtocolDeviceViewData, typed as a read-only view.
        return protocolDeviceViewData_ == null ? ProtocolDeviceViewData.getDefaultInstance() : protocolDeviceViewData_;
    }

    public static final int PLUGINVIEWDATA_FIELD_NUMBER = 4;
    /**
     * Null while unset; presence is tracked by bit 0x2 of bitField0_.
     */
    private NotificationDialogInfo pluginViewData_;

    /**
     * @return Whether the pluginViewData field is set.
     */
    @Override
    public boolean hasPluginViewData() {
        // Bit 0x2 is set only by Builder.buildPartial0 when the builder's bit 0x8 was on.
        return ((bitField0_ & 0x00000002) != 0);
    }

    /**
     * @return The pluginViewData.
     */
    @Override
    public NotificationDialogInfo getPluginViewData() {
        // Falls back to the default instance when unset, so it never returns null.
        return pluginViewData_ == null ? NotificationDialogInfo.getDefaultInstance() : pluginViewData_;
    }

    @Override
    public DialogViewOrBuilder getPluginViewDataOrBuilder() {
        return pluginViewData_ == null ? NotificationDialogInfo.getDefaultInstance() : pluginViewData_;
    }

    /**
     * Memo with three states: -1 not yet computed, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // The message has no required fields, so the first call stores 1 and every call returns
        // true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields are written in ascending field-number order. An empty bleTag produces no bytes,
        // which matches the default that a reader assumes.
        if (!GeneratedMessageV3.isStringEmpty(bleTag_)) {
            GeneratedMessageV3.writeString(output, 1, bleTag_);
        }
        // Compares against PLUGIN_DEVICE's number, 0, which is the default and is skipped; an
        // unknown raw value such as 7 is still written.
        if (deviceType_ != DeviceType2.PLUGIN_DEVICE.getNumber()) {
            output.writeEnum(2, deviceType_);
        }
        // A nested message is written whenever its bit is set, even if it equals the default
        // instance; it then appears as a zero-length entry.
        if (((bitField0_ & 0x00000001) != 0)) {
            output.writeMessage(3, getProtocolDeviceViewData());
        }
        if (((bitField0_ & 0x00000002) != 0)) {
            output.writeMessage(4, getPluginViewData());
        }
        // Unknown fields are appended last, so fields this class does not know pass through a
        // round trip unchanged.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not computed; caching is valid because fields do not change after build.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Every condition here must match writeTo, or an enclosing message would write a length
        // prefix that does not fit the bytes that follow.
        if (!GeneratedMessageV3.isStringEmpty(bleTag_)) {
            size += GeneratedMessageV3.computeStringSize(1, bleTag_);
        }
        if (deviceType_ != DeviceType2.PLUGIN_DEVICE.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(2, deviceType_);
        }
        if (((bitField0_ & 0x00000001) != 0)) {
            size += CodedOutputStream
                    .computeMessageSize(3, getProtocolDeviceViewData());
        }
        if (((bitField0_ & 0x00000002) != 0)) {
            size += CodedOutputStream
                    .computeMessageSize(4, getPluginViewData());
        }
        // Unknown fields count toward the size, just as writeTo writes them.
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // Other types are handed to the base class comparison instead of being rejected outright.
        if (!(obj instanceof DeviceInfo2)) {
            return super.equals(obj);
        }
        DeviceInfo2 other = (DeviceInfo2) obj;

        // Compares decoded strings, so a String and a ByteString with the same text are equal.
        if (!getBleTag()
                .equals(other.getBleTag())) return false;
        // Compares raw numbers, so the unknown values 5 and 7 are unequal even though both read as
        // UNRECOGNIZED.
        if (deviceType_ != other.deviceType_) return false;
        // Presence is checked before content, so an unset field and one set to the default
        // instance make two messages unequal.
        if (hasProtocolDeviceViewData() != other.hasProtocolDeviceViewData()) return false;
        if (hasProtocolDeviceViewData()) {
            if (!getProtocolDeviceViewData()
                    .equals(other.getProtocolDeviceViewData())) return false;
        }
        if (hasPluginViewData() != other.hasPluginViewData()) return false;
        if (hasPluginViewData()) {
            if (!getPluginViewData()
                    .equals(other.getPluginViewData())) return false;
        }
        // Two messages that differ only in unknown fields are unequal.
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not computed; a hash that really equals 0 is simply recomputed on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes in each field number before its value, using fixed primes; unset nested messages
        // add nothing, which agrees with equals.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + BLETAG_FIELD_NUMBER;
        hash = (53 * hash) + getBleTag().hashCode();
        hash = (37 * hash) + DEVICETYPE_FIELD_NUMBER;
        hash = (53 * hash) + deviceType_;
        if (hasProtocolDeviceViewData()) {
            hash = (37 * hash) + PROTOCOLDEVICEVIEWDATA_FIELD_NUMBER;
            hash = (53 * hash) + getProtocolDeviceViewData().hashCode();
        }
        if (hasPluginViewData()) {
            hash = (37 * hash) + PLUGINVIEWDATA_FIELD_NUMBER;
            hash = (53 * hash) + getPluginViewData().hashCode();
        }
        // Unknown fields are hashed too, because equals compares them.
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each parseFrom overload delegates to PARSER; the byte-based forms throw
     * InvalidProtocolBufferException on malformed input.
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

    public static DeviceInfo2 parseFrom(InputStream input)
            throws IOException {
        // The stream forms use parseWithIOException, so a read failure from the stream reaches the
        // caller as an IOException.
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

    public static DeviceInfo2 parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix before the message, so several messages can be stored one
        // after another in one stream.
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
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // The default instance goes through toBuilder's shortcut, so this returns a fresh, empty
        // Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(DeviceInfo2 prototype) {
        // Starts empty and copies only the prototype's non-default scalars and its present nested
        // messages.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // Skips the merge for the default instance, since it has nothing to copy.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(
            BuilderParent parent) {
        // Ties the new builder to a parent, so edits here report changes upward through onChanged.
        Builder builder = new Builder(parent);
        return builder;
    }


    /**
     * In the builder, bitField0_ uses four bits: 0x1 bleTag, 0x2 deviceType, 0x4
     * protocolDeviceViewData, 0x8 pluginViewData. Each nested value lives either in its plain
     * field or in its SingleFieldBuilderV3, never in both.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            DeviceInfoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return BaseViewDataProto.internal_static_com_oplus_peldato_data_BaseViewData_descriptor;
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            return BaseViewDataProto.internal_static_com_oplus_peldato_data_BaseViewData_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            DeviceInfo2.class, Builder.class);
        }

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            // When the library-wide flag is on, both nested field builders are created up front,
            // and the plain fields stay unused.
            if (GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
                getProtocolDeviceViewDataFieldBuilder();
                getPluginViewDataFieldBuilder();
            }
        }

        @Override
        public Builder clear() {
            super.clear();
            // Clears all four presence bits before resetting values, so buildPartial afterwards
            // copies nothing.
            bitField0_ = 0;
            bleTag_ = "";
            deviceType_ = 0;
            protocolDeviceViewData_ = null;
            // Disposes the nested builder so it no longer reports to this one, then drops it; the
            // next access creates a new one.
            if (protocolDeviceViewDataBuilder_ != null) {
                protocolDeviceViewDataBuilder_.dispose();
                protocolDeviceViewDataBuilder_ = null;
            }
            pluginViewData_ = null;
            if (pluginViewDataBuilder_ != null) {
                pluginViewDataBuilder_.dispose();
                pluginViewDataBuilder_ = null;
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return BaseViewDataProto.internal_static_com_oplus_peldato_data_BaseViewData_descriptor;
        }

        @Override
        public DeviceInfo2 getDefaultInstanceForType() {
            return DeviceInfo2.getDefaultInstance();
        }

        @Override
        public DeviceInfo2 build() {
            DeviceInfo2 result = buildPartial();
            // Because isInitialized always returns true, this check never throws, and build acts
            // like buildPartial.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public DeviceInfo2 buildPartial() {
            DeviceInfo2 result = new DeviceInfo2(this);
            // With no bits set, the result keeps its constructor defaults and buildPartial0 is
            // skipped.
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        private void buildPartial0(DeviceInfo2 result) {
            // Translates the builder's bits into the message's: builder bits 0x9 (bleTag and
            // pluginViewData) copy those two fields and leave the result with bitField0_ 0x2.
            int from_bitField0_ = bitField0_;
            if (((from_bitField0_ & 0x00000001) != 0)) {
                // Scalars are copied only when flagged; an unflagged bleTag keeps the result's
                // default even if the builder holds a value.
                result.bleTag_ = bleTag_;
            }
            if (((from_bitField0_ & 0x00000002) != 0)) {
                result.deviceType_ = deviceType_;
            }
            int to_bitField0_ = 0;
            if (((from_bitField0_ & 0x00000004) != 0)) {
                // When a nested builder exists, it is built into a fresh snapshot, so later edits
                // to the builder do not reach this result.
                result.protocolDeviceViewData_ = protocolDeviceViewDataBuilder_ == null
                        ? protocolDeviceViewData_
                        : protocolDeviceViewDataBuilder_.build();
                to_bitField0_ |= 0x00000001;
            }
            if (((from_bitField0_ & 0x00000008) != 0)) {
                result.pluginViewData_ = pluginViewDataBuilder_ == null
                        ? pluginViewData_
                        : pluginViewDataBuilder_.build();
                to_bitField0_ |= 0x00000002;
            }
            // ORs into the result's bits; a fresh result starts at 0, so this sets them.
            result.bitField0_ |= to_bitField0_;
        }

        @Override
        public Builder clone() {
            // Passes through to the base implementation; the override only narrows the return type
            // to Builder.
            return super.clone();
        }

        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public Builder mergeFrom(Message other) {
            // A DeviceInfo2 takes the typed merge below; any other message is merged reflectively
            // by the base class.
            if (other instanceof DeviceInfo2) {
                return mergeFrom((DeviceInfo2) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(DeviceInfo2 other) {
            // Merging the default instance changes nothing, so it returns before any work.
            if (other == DeviceInfo2.getDefaultInstance())
                return this;
            // A scalar overwrites only when the source holds a non-default value; an empty bleTag
            // in other leaves this builder's value alone.
            if (!other.getBleTag().isEmpty()) {
                // Copies the raw String or ByteString, so no encoding or decoding happens here.
                bleTag_ = other.bleTag_;
                bitField0_ |= 0x00000001;
                onChanged();
            }
            // Because 0 is skipped, merging cannot reset the type: if this builder holds 2 and
            // other holds 0, the result stays 2. Unknown numbers such as 7 are copied.
            if (other.deviceType_ != 0) {
                setDeviceTypeValue(other.getDeviceTypeValue());
            }
            // Present nested messages are merged field by field, not replaced wholesale.
            if (other.hasProtocolDeviceViewData()) {
                mergeProtocolDeviceViewData(other.getProtocolDeviceViewData());
            }
            if (other.hasPluginViewData()) {
                mergePluginViewData(other.getPluginViewData());
            }
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No required fields exist, so the builder always reports itself as initialized.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // A null registry is rejected before any input is consumed.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    // Each tag is the field number shifted left three bits, OR'd with the wire
                    // type: 10 is field 1 length-delimited, 16 is field 2 varint, 26 and 34 are
                    // fields 3 and 4. Tag 0 means end of input.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10: {
                            // Malformed UTF-8 makes this throw InvalidProtocolBufferException
                            // instead of storing garbled text.
                            bleTag_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000001;
                            break;
                        } // case 10
                        case 16: {
                            // Stores the raw number without a range check, so unknown device types
                            // are kept.
                            deviceType_ = input.readEnum();
                            bitField0_ |= 0x00000002;
                            break;
                        } // case 16
                        case 26: {
                            // Reads into the existing nested builder, so a second occurrence of
                            // field 3 merges into the first instead of replacing it.
                            input.readMessage(
                                    getProtocolDeviceViewDataFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField0_ |= 0x00000004;
                            break;
                        } // case 26
                        case 34: {
                            input.readMessage(
                                    getPluginViewDataFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField0_ |= 0x00000008;
                            break;
                        } // case 34
                        default: {
                            // Unrecognized tags are kept in the unknown field set; false means an
                            // end-group tag was met, which ends this message.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // When the protobuf exception wraps an IOException, that IOException is thrown
                // instead.
                throw e.unwrapIOException();
            } finally {
                // Runs even after a failure, so a parent builder hears about the fields already
                // merged.
                onChanged();
            } // finally
            return this;
        }

        private int bitField0_;

        /**
         * Not volatile, unlike the message's field; builders are not shared between threads.
         */
        private Object bleTag_ = "";

        /**
         * <code>string bleTag = 1;</code>
         *
         * @return The bleTag.
         */
        public String getBleTag() {
            Object ref = bleTag_;
            // Decodes and caches, like the message's getter; ByteString values here have already
            // been checked for UTF-8.
            if (!(ref instanceof String)) {
                ByteString
                        bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                bleTag_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string bleTag = 1;</code>
         *
         * @return The bytes for bleTag.
         */
        public ByteString
        getBleTagBytes() {
            Object ref = bleTag_;
            // Encodes the String and keeps the bytes in its place, so repeated calls do not encode
            // again.
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                bleTag_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string bleTag = 1;</code>
         *
         * @param value The bleTag to set.
         * @return This builder for chaining.
         */
        public Builder setBleTag(
                String value) {
            // Null is rejected; an empty string is accepted and still sets bit 0x1, although
            // writeTo will not emit it.
            if (value == null) {
                throw new NullPointerException();
            }
            bleTag_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * <code>string bleTag = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearBleTag() {
            // Restores the default instance's value and clears the bit, so buildPartial0 leaves
            // the result's default untouched.
            bleTag_ = getDefaultInstance().getBleTag();
            bitField0_ = (bitField0_ & ~0x00000001);
            onChanged();
            return this;
        }

        /**
         * <code>string bleTag = 1;</code>
         *
         * @param value The bytes for bleTag to set.
         * @return This builder for chaining.
         */
        public Builder setBleTagBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 is rejected before storing, so getBleTag can later decode the bytes.
            checkByteStringIsUtf8(value);
            bleTag_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        private int deviceType_ = 0;

        /**
         * @return The enum numeric value on the wire for deviceType.
         */
        @Override
        public int getDeviceTypeValue() {
            return deviceType_;
        }

        /**
         * @param value The enum numeric value on the wire for deviceType to set.
         * @return This builder for chaining.
         */
        public Builder setDeviceTypeValue(int value) {
            // Accepts any number: after setDeviceTypeValue(7), getDeviceType returns UNRECOGNIZED
            // while writeTo still emits 7.
            deviceType_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         * @return The deviceType.
         */
        @Override
        public DeviceType2 getDeviceType() {
            DeviceType2 result = DeviceType2.forNumber(deviceType_);
            return result == null ? DeviceType2.UNRECOGNIZED : result;
        }

        /**
         * @param value The deviceType to set.
         * @return This builder for chaining.
         */
        public Builder setDeviceType(DeviceType2 value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000002;
            // Passing UNRECOGNIZED makes getNumber throw IllegalArgumentException, so only the
            // three named types can be stored this way.
            deviceType_ = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * @return This builder for chaining.
         */
        public Builder clearDeviceType() {
            bitField0_ = (bitField0_ & ~0x00000002);
            // Resets to 0, PLUGIN_DEVICE, and clears bit 0x2.
            deviceType_ = 0;
            onChanged();
            return this;
        }

        private ProtocolDeviceViewData protocolDeviceViewData_;
        /**
         * Created lazily by getProtocolDeviceViewDataFieldBuilder; once it exists, it holds the
         * value in place of protocolDeviceViewData_.
         */
        private SingleFieldBuilderV3<ProtocolDeviceViewData, ProtocolDeviceViewData.Builder, DeviceDialogInfoOrBuilder> protocolDeviceViewDataBuilder_;

        /**
         * @return Whether the protocolDeviceViewData field is set.
         */
        public boolean hasProtocolDeviceViewData() {
            // Builder bit 0x4 maps to the message's bit 0x1 in buildPartial0.
            return ((bitField0_ & 0x00000004) != 0);
        }

        /**
         * @return The protocolDeviceViewData.
         */
        public ProtocolDeviceViewData
        getProtocolDeviceViewData() {
            // Reads whichever holder is active; with neither set, it returns the default instance.
            if (protocolDeviceViewDataBuilder_ == null) {
                return protocolDeviceViewData_ == null ? ProtocolDeviceViewData.getDefaultInstance() : protocolDeviceViewData_;
            } else {
                return protocolDeviceViewDataBuilder_.getMessage();
            }
        }

        /**
         * Replaces the whole nested value; use mergeProtocolDeviceViewData to combine field by
         * field.
         */
        public Builder setProtocolDeviceViewData(ProtocolDeviceViewData value) {
            if (protocolDeviceViewDataBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                protocolDeviceViewData_ = value;
            } else {
                protocolDeviceViewDataBuilder_.setMessage(value);
            }
            bitField0_ |= 0x00000004;
            onChanged();
            return this;
        }

        public Builder setProtocolDeviceViewData(
                ProtocolDeviceViewData.Builder builderForValue) {
            if (protocolDeviceViewDataBuilder_ == null) {
                // The supplied builder is built right away, so later changes to builderForValue
                // are not seen here.
                protocolDeviceViewData_ = builderForValue.build();
            } else {
                protocolDeviceViewDataBuilder_.setMessage(builderForValue.build());
            }
            bitField0_ |= 0x00000004;
            onChanged();
            return this;
        }

        public Builder mergeProtocolDeviceViewData(ProtocolDeviceViewData value) {
            if (protocolDeviceViewDataBuilder_ == null) {
                // Merges field by field only when a real value is already present; an unset or
                // default value is simply replaced by value.
                if (((bitField0_ & 0x00000004) != 0) &&
                        protocolDeviceViewData_ != null &&
                        protocolDeviceViewData_ != ProtocolDeviceViewData.getDefaultInstance()) {
                    // This call creates the nested builder, moves the existing value into it and
                    // sets bit 0x4 before the merge.
                    getProtocolDeviceViewDataBuilder().mergeFrom(value);
                } else {
                    protocolDeviceViewData_ = value;
                }
            } else {
                protocolDeviceViewDataBuilder_.mergeFrom(value);
            }
            if (protocolDeviceViewData_ != null) {
                bitField0_ |= 0x00000004;
                onChanged();
            }
            return this;
        }

        public ProtocolDeviceViewData.Builder getProtocolDeviceViewDataBuilder() {
            // Marks the field present even if the caller never edits the builder, so an empty
            // nested message will be serialized.
            bitField0_ |= 0x00000004;
            onChanged();
            return getProtocolDeviceViewDataFieldBuilder().getBuilder();
        }

        public DeviceDialogInfoOrBuilder getProtocolDeviceViewDataOrBuilder() {
            // Returns the live view without building, so reading through it costs no copy.
            if (protocolDeviceViewDataBuilder_ != null) {
                return protocolDeviceViewDataBuilder_.getMessageOrBuilder();
            } else {
                return protocolDeviceViewData_ == null ? ProtocolDeviceViewData.getDefaultInstance() : protocolDeviceViewData_;
            }
        }

        private SingleFieldBuilderV3<ProtocolDeviceViewData, ProtocolDeviceViewData.Builder, DeviceDialogInfoOrBuilder>
        getProtocolDeviceViewDataFieldBuilder() {
            if (protocolDeviceViewDataBuilder_ == null) {
                // Seeds the new builder with the current value and passes this builder as its
                // parent, so nested edits mark this one changed.
                protocolDeviceViewDataBuilder_ = new SingleFieldBuilderV3<
                        ProtocolDeviceViewData, ProtocolDeviceViewData.Builder, DeviceDialogInfoOrBuilder>(
                        getProtocolDeviceViewData(),
                        getParentForChildren(),
                        isClean());
                // Clears the plain field so the field builder alone holds the value from now on.
                protocolDeviceViewData_ = null;
            }
            return protocolDeviceViewDataBuilder_;
        }

        private NotificationDialogInfo pluginViewData_;
        /**
         * Created lazily by getPluginViewDataFieldBuilder; once it exists, it holds the value in
         * place of pluginViewData_.
         */
        private SingleFieldBuilderV3<NotificationDialogInfo, NotificationDialogInfo.Builder, DialogViewOrBuilder> pluginViewDataBuilder_;

        /**
         * @return Whether the pluginViewData field is set.
         */
        public boolean hasPluginViewData() {
            // Builder bit 0x8 maps to the message's bit 0x2 in buildPartial0.
            return ((bitField0_ & 0x00000008) != 0);
        }

        /**
         * @return The pluginViewData.
         */
        public NotificationDialogInfo getPluginViewData() {
            // Prefers the field builder when one exists, otherwise the plain field, falling back
            // to the default instance.
            if (pluginViewDataBuilder_ == null) {
                return pluginViewData_ == null ? NotificationDialogInfo.getDefaultInstance() : pluginViewData_;
            } else {
                return pluginViewDataBuilder_.getMessage();
            }
        }

        /**
         * Replaces the whole nested value and sets bit 0x8.
         */
        public Builder setPluginViewData(NotificationDialogInfo value) {
            if (pluginViewDataBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                pluginViewData_ = value;
            } else {
                pluginViewDataBuilder_.setMessage(value);
            }
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }

        public Builder setPluginViewData(
                NotificationDialogInfo.Builder builderForValue) {
            if (pluginViewDataBuilder_ == null) {
                // Builds the supplied builder immediately; later edits to builderForValue do not
                // carry over.
                pluginViewData_ = builderForValue.build();
            } else {
                pluginViewDataBuilder_.setMessage(builderForValue.build());
            }
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }

        public Builder mergePluginViewData(NotificationDialogInfo value) {
            if (pluginViewDataBuilder_ == null) {
                // A present, non-default value is merged field by field; otherwise value replaces
                // it.
                if (((bitField0_ & 0x00000008) != 0) &&
                        pluginViewData_ != null &&
                        pluginViewData_ != NotificationDialogInfo.getDefaultInstance()) {
                    // Switches to the field builder, which also sets bit 0x8, then merges into it.
                    getPluginViewDataBuilder().mergeFrom(value);
                } else {
                    pluginViewData_ = value;
                }
            } else {
                pluginViewDataBuilder_.mergeFrom(value);
            }
            if (pluginViewData_ != null) {
                bitField0_ |= 0x00000008;
                onChanged();
            }
            return this;
        }

        public NotificationDialogInfo.Builder getPluginViewDataBuilder() {
            // Sets presence before returning the editable builder, so even an untouched builder
            // yields an empty nested message on output.
            bitField0_ |= 0x00000008;
            onChanged();
            return getPluginViewDataFieldBuilder().getBuilder();
        }

        public DialogViewOrBuilder getPluginViewDataOrBuilder() {
            // Gives a read-only view from the active holder without forcing a build.
            if (pluginViewDataBuilder_ != null) {
                return pluginViewDataBuilder_.getMessageOrBuilder();
            } else {
                return pluginViewData_ == null ? NotificationDialogInfo.getDefaultInstance() : pluginViewData_;
            }
        }

        private SingleFieldBuilderV3<NotificationDialogInfo, NotificationDialogInfo.Builder, DialogViewOrBuilder>
        getPluginViewDataFieldBuilder() {
            if (pluginViewDataBuilder_ == null) {
                // Moves the current value into a new field builder that reports changes to this
                // builder.
                pluginViewDataBuilder_ = new SingleFieldBuilderV3<
                        NotificationDialogInfo, NotificationDialogInfo.Builder, DialogViewOrBuilder>(
                        getPluginViewData(),
                        getParentForChildren(),
                        isClean());
                // The plain field is cleared so the value is never held in two places.
                pluginViewData_ = null;
            }
            return pluginViewDataBuilder_;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Passes through to the base implementation; it only narrows the return type to
            // Builder.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * A single shared empty message; toBuilder and Builder.mergeFrom compare against it by
     * identity.
     */
    private static final DeviceInfo2 DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new DeviceInfo2();
    }

    public static DeviceInfo2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<DeviceInfo2>
            PARSER = new AbstractParser<DeviceInfo2>() {
        @Override
        public DeviceInfo2 parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each parse starts from a fresh builder, so nothing carries over between calls.
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On malformed input, the partly parsed message is attached to the exception so
                // callers can see what was read.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Any other I/O failure is wrapped as InvalidProtocolBufferException, again with
                // the partial message attached.
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            // Returns without an initialization check; callers that need one apply it after this
            // partial build.
            return builder.buildPartial();
        }
    };

    public static Parser<DeviceInfo2> parser() {
        // The same PARSER instance serves the static parseFrom overloads and getParserForType.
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
