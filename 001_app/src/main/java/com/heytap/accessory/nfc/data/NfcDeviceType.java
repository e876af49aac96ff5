package com.heytap.accessory.nfc.data;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Wire numbers are PHONE 0 and PAD 1. UNRECOGNIZED stands for any other number and has no wire
 * number of its own.
 */
public enum NfcDeviceType implements ProtocolMessageEnum {
    /**
     * <code>PHONE = 0;</code>
     */
    PHONE(0),
    /**
     * <code>PAD = 1;</code>
     */
    PAD(1),
    /**
     * -1 is a placeholder and not a wire value: getNumber and getValueDescriptor throw for this
     * constant.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>PHONE = 0;</code>
     */
    public static final int PHONE_VALUE = 0;
    /**
     * <code>PAD = 1;</code>
     */
    public static final int PAD_VALUE = 1;
    private static final Internal.EnumLiteMap<NfcDeviceType> internalValueMap = new Internal.EnumLiteMap<NfcDeviceType>() {
        @Override
        public NfcDeviceType findValueByNumber(int number) {
            return NfcDeviceType.forNumber(number);
        }
    };
    /**
     * Cached once, so valueOf(desc) does not copy the array on every call. Array positions follow
     * the descriptor's value order.
     */
    private static final NfcDeviceType[] VALUES = values();
    private final int value;

    private NfcDeviceType(int value) {
        this.value = value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static NfcDeviceType valueOf(int value) {
        return forNumber(value);
    }

    /**
     * @param value The value of the enum to look for.
     * @return The enum associated with the given numeric wire value.
     */
    public static NfcDeviceType forNumber(int value) {
        switch (value) {
            case 0:
                return PHONE;
            case 1:
                return PAD;
            default:
                // Unknown numbers give null here, not UNRECOGNIZED, so callers must check for
                // null.
                return null;
        }
    }

    public static Internal.EnumLiteMap<NfcDeviceType> internalGetValueMap() {
        return internalValueMap;
    }

    public static final Descriptors.EnumDescriptor getDescriptor() {
        // Index 2 is this enum's position among the enum types in the NfcDataProto file. It must
        // change if enums are reordered in that file.
        return NfcDataProto.getDescriptor().getEnumTypes().get(2);
    }

    public static NfcDeviceType valueOf(Descriptors.EnumValueDescriptor desc) {
        if (desc.getType() != getDescriptor()) {
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
        }
        // An index of -1 marks a descriptor built for a number this enum does not declare.
        if (desc.getIndex() == -1) {
            return UNRECOGNIZED;
        }
        return VALUES[desc.getIndex()];
    }

    /**
     * @return The numeric wire value of this enum value.
     */
    @Override
    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return value;
    }

    @Override
    public final Descriptors.EnumValueDescriptor getValueDescriptor() {
        if (this == UNRECOGNIZED) {
            throw new IllegalStateException("Can't get the descriptor of an unrecognized enum value.");
        }
        // The ordinal equals the descriptor index because the constants are declared in schema
        // order. UNRECOGNIZED, which has no descriptor, is rejected above.
        return getDescriptor().getValues().get(ordinal());
    }

    @Override
    public final Descriptors.EnumDescriptor getDescriptorForType() {
        return getDescriptor();
    }

}
