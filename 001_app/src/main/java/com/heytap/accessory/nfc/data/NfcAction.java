/*
 * Lists the actions SCREEN_CAST through DATA_RELAY with wire numbers 0 to 4, plus UNRECOGNIZED
 * (-1) for values outside that set. Maps between the constants, their numbers and the enum
 * descriptor held by NfcDataProto, with forNumber backing the value map given to the protobuf
 * runtime.
 */
package com.heytap.accessory.nfc.data;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum NfcAction implements ProtocolMessageEnum {
    SCREEN_CAST(0),
    SHARE_FILE(1),
    SHARE_IMAGE(2),
    SCREEN_RELAY(3),
    DATA_RELAY(4),
    UNRECOGNIZED(-1);

    public static final int DATA_RELAY_VALUE = 4;
    public static final int SCREEN_CAST_VALUE = 0;
    public static final int SCREEN_RELAY_VALUE = 3;
    public static final int SHARE_FILE_VALUE = 1;
    public static final int SHARE_IMAGE_VALUE = 2;
    /**
     * Cached once because values() returns a new array copy on each call; valueOf indexes into it
     * by descriptor index.
     */
    private static final NfcAction[] VALUES = values();
    private static final Internal.EnumLiteMap<NfcAction> internalValueMap = new Internal.EnumLiteMap<NfcAction>() {
        @Override
        public NfcAction findValueByNumber(int number) {
            return NfcAction.forNumber(number);
        }
    };
    private final int value;

    NfcAction(int value) {
        this.value = value;
    }

    @Override
    public final int getNumber() {
        // UNRECOGNIZED has no wire number, so asking for it throws.
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return this.value;
    }

    @Deprecated
    public static NfcAction valueOf(int number) {
        return forNumber(number);
    }

    public static NfcAction forNumber(int number) {
        if (number == 0) {
            return SCREEN_CAST;
        }
        if (number == 1) {
            return SHARE_FILE;
        }
        if (number == 2) {
            return SHARE_IMAGE;
        }
        if (number == 3) {
            return SCREEN_RELAY;
        }
        // Any number other than 0 to 4, including -1, gives null rather than UNRECOGNIZED.
        if (number != 4) {
            return null;
        }
        return DATA_RELAY;
    }

    public static Internal.EnumLiteMap<NfcAction> internalGetValueMap() {
        return internalValueMap;
    }

    @Override
    public final Descriptors.EnumValueDescriptor getValueDescriptor() {
        if (this == UNRECOGNIZED) {
            throw new IllegalStateException("Can't get the descriptor of an unrecognized enum value.");
        }
        // Relies on the constants being declared in the same order as the descriptor's values, so
        // ordinal equals descriptor index; reordering the constants would break this.
        return getDescriptor().getValues().get(ordinal());
    }

    @Override
    public final Descriptors.EnumDescriptor getDescriptorForType() {
        return getDescriptor();
    }

    public static final Descriptors.EnumDescriptor getDescriptor() {
        // The first enum type declared in the NfcDataProto file descriptor.
        return NfcDataProto.getDescriptor().getEnumTypes().get(0);
    }

    public static NfcAction valueOf(Descriptors.EnumValueDescriptor enumValueDescriptor) {
        if (enumValueDescriptor.getType() != getDescriptor()) {
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
        }
        // Index -1 maps to UNRECOGNIZED; other indexes select by declaration order, e.g. index 3
        // gives SCREEN_RELAY.
        return enumValueDescriptor.getIndex() == -1 ? UNRECOGNIZED : VALUES[enumValueDescriptor.getIndex()];
    }
}
