/*
 * Protobuf enum of cancellation reasons that maps wire numbers 0 to 6 onto constants and back,
 * with UNRECOGNIZED standing in for numbers it does not know. Number lookups all go through
 * forNumber, while descriptor lookups resolve against the fifth enum type in NfcProto's file
 * descriptor. The constant order has to match the descriptor's value order, because ordinals are
 * used as descriptor indexes.
 */
package app.device5;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CancelReason implements ProtocolMessageEnum {
    SCREEN_SHOT_PERMISSION(0),
    USER_CANCEL(1),
    BT_DISCONNECTED(2),
    WLAN_OFF(3),
    APP_CANCEL(4),
    SOLLETO_PERMISSION_REJECT(5),
    ACTIVE_REJECT(6),
    /**
     * Sentinel with number -1. getNumber and getValueDescriptor throw for it instead of returning
     * a value.
     */
    UNRECOGNIZED(-1);
    
    public static final int ACTIVE_REJECT_VALUE = 6;
    public static final int APP_CANCEL_VALUE = 4;
    public static final int BT_DISCONNECTED_VALUE = 2;
    public static final int SOLLETO_PERMISSION_REJECT_VALUE = 5;
    public static final int SCREEN_SHOT_PERMISSION_VALUE = 0;
    public static final int USER_CANCEL_VALUE = 1;
    public static final int WLAN_OFF_VALUE = 3;
    /**
     * Delegates to forNumber, so a number with no constant yields null here, not UNRECOGNIZED.
     */
    private static final Internal.EnumLiteMap<CancelReason> internalValueMap = new Internal.EnumLiteMap() {

        @Override // com.google.protobuf.Internal.EnumLiteMap
        public final CancelReason findValueByNumber(int value) {
            return CancelReason.forNumber(value);
        }
    };
    private static final CancelReason[] VALUES = values();
    private final int value;

    private CancelReason(int i) {
        this.value = i;
    }

    public static CancelReason forNumber(int value) {
        switch (value) {
            case 0:
                return SCREEN_SHOT_PERMISSION;
            case 1:
                return USER_CANCEL;
            case 2:
                return BT_DISCONNECTED;
            case 3:
                return WLAN_OFF;
            case 4:
                return APP_CANCEL;
            case 5:
                return SOLLETO_PERMISSION_REJECT;
            case 6:
                return ACTIVE_REJECT;
            default:
                // Unknown numbers give null, so forNumber(7) and forNumber(-1) both return null
                // rather than UNRECOGNIZED.
                return null;
        }
    }

    public static final Descriptors.EnumDescriptor getDescriptor() {
        // Index 4 relies on the position of this enum among NfcProto's top-level enum types.
        return NfcProto.descriptor.getEnumTypes().get(4);
    }

    public static Internal.EnumLiteMap<CancelReason> internalGetValueMap() {
        return internalValueMap;
    }

    @Deprecated
    public static CancelReason valueOf(int value) {
        return forNumber(value);
    }

    public static CancelReason valueOf(Descriptors.EnumValueDescriptor enumValueDescriptor) {
        if (enumValueDescriptor.getType() == getDescriptor()) {
            // Descriptor index equals ordinal because the constants are declared in number order 0
            // to 6, so index 2 selects BT_DISCONNECTED.
            return enumValueDescriptor.getIndex() == -1 ? UNRECOGNIZED : VALUES[enumValueDescriptor.getIndex()];
        }
        throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }

    @Override // com.google.protobuf.ProtocolMessageEnum
    public final Descriptors.EnumDescriptor getDescriptorForType() {
        return getDescriptor();
    }

    @Override // com.google.protobuf.ProtocolMessageEnum, com.google.protobuf.Internal.EnumLite
    public final int getNumber() {
        if (this != UNRECOGNIZED) {
            return this.value;
        }
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }

    @Override // com.google.protobuf.ProtocolMessageEnum
    public final Descriptors.EnumValueDescriptor getValueDescriptor() {
        if (this != UNRECOGNIZED) {
            // UNRECOGNIZED has ordinal 7 and no descriptor entry, which is why the guard above
            // rejects it.
            return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
        }
        throw new IllegalStateException("Can't get the descriptor of an unrecognized enum value.");
    }
}
