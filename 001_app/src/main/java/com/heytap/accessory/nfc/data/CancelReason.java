/*
 * Protobuf enum for the reason a cancel happened, with five wire numbers, 0 to 4, and an
 * UNRECOGNIZED constant. forNumber maps wire numbers to constants, and valueOf(descriptor) maps
 * descriptor values to constants. getNumber and getValueDescriptor map back, and both throw for
 * UNRECOGNIZED.
 */
package com.heytap.accessory.nfc.data;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CancelReason implements ProtocolMessageEnum {
    SCREEN_SHOT_PERMISSION(0),
    USER_CANCEL(1),
    BT_DISCONNECTED(2),
    WLAN_OFF(3),
    APP_CANCEL(4),
    /**
     * Stands for a number outside 0 to 4. forNumber never returns it; only valueOf(descriptor)
     * does, when the descriptor index is -1.
     */
    UNRECOGNIZED(-1);

    public static final int APP_CANCEL_VALUE = 4;
    public static final int BT_DISCONNECTED_VALUE = 2;
    public static final int SCREEN_SHOT_PERMISSION_VALUE = 0;
    public static final int USER_CANCEL_VALUE = 1;
    public static final int WLAN_OFF_VALUE = 3;
    /**
     * Cached copy of values(), indexed by descriptor index in valueOf(descriptor), so that lookup
     * assumes descriptor order equals declaration order.
     */
    private static final CancelReason[] VALUES = values();
    private static final Internal.EnumLiteMap<CancelReason> internalValueMap = new Internal.EnumLiteMap<CancelReason>() {
        @Override
        public CancelReason findValueByNumber(int i) {
            return CancelReason.forNumber(i);
        }
    };
    private final int value;

    private CancelReason(int value) {
        this.value = value;
    }

    /**
     * Unknown numbers, including -1, give null rather than UNRECOGNIZED; forNumber(5) returns null
     * and forNumber(4) returns APP_CANCEL.
     */
    public static CancelReason forNumber(int i) {
        if (i == 0) {
            return SCREEN_SHOT_PERMISSION;
        }
        if (i == 1) {
            return USER_CANCEL;
        }
        if (i == 2) {
            return BT_DISCONNECTED;
        }
        if (i == 3) {
            return WLAN_OFF;
        }
        if (i != 4) {
            return null;
        }
        return APP_CANCEL;
    }

    public static final Descriptors.EnumDescriptor getDescriptor() {
        // Takes the enum type at index 4 of NfcDataProto's file descriptor.
        return NfcDataProto.getDescriptor().getEnumTypes().get(4);
    }

    public static Internal.EnumLiteMap<CancelReason> internalGetValueMap() {
        return internalValueMap;
    }

    @Deprecated
    public static CancelReason valueOf(int i) {
        return forNumber(i);
    }

    public static CancelReason valueOf(Descriptors.EnumValueDescriptor enumValueDescriptor) {
        if (enumValueDescriptor.getType() == getDescriptor()) {
            return enumValueDescriptor.getIndex() == -1 ? UNRECOGNIZED : VALUES[enumValueDescriptor.getIndex()];
        }
        throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }

    @Override
    public final Descriptors.EnumDescriptor getDescriptorForType() {
        return getDescriptor();
    }

    @Override
    public final int getNumber() {
        if (this != UNRECOGNIZED) {
            return this.value;
        }
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }

    @Override
    public final Descriptors.EnumValueDescriptor getValueDescriptor() {
        if (this != UNRECOGNIZED) {
            // Uses ordinal() as the index into the descriptor's values, which holds only while the
            // declared constant order matches the proto order.
            return getDescriptor().getValues().get(ordinal());
        }
        throw new IllegalStateException("Can't get the descriptor of an unrecognized enum value.");
    }
}
