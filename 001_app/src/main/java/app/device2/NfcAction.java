/*
 * Maps the protobuf enum's wire numbers 0 to 6 to constants, with UNRECOGNIZED (number -1)
 * standing for values outside that set. forNumber does the number-to-constant lookup, and both the
 * value map and the deprecated valueOf(int) delegate to it. The descriptor-based methods index by
 * ordinal and by descriptor index, so the declaration order of the constants must match the order
 * of values in the enum descriptor.
 */
package app.device2;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum NfcAction implements ProtocolMessageEnum {
    SCREEN_CAST(0),
    SHARE_FILE(1),
    SHARE_IMAGE(2),
    SCREEN_RELAY(3),
    DATA_RELAY(4),
    EMPTY_ACTION(5),
    GAME_INVITATION(6),
    UNRECOGNIZED(-1);

    public static final int DATA_RELAY_VALUE = 4;
    public static final int EMPTY_ACTION_VALUE = 5;
    public static final int GAME_INVITATION_VALUE = 6;
    public static final int SCREEN_CAST_VALUE = 0;
    public static final int SCREEN_RELAY_VALUE = 3;
    public static final int SHARE_FILE_VALUE = 1;
    public static final int SHARE_IMAGE_VALUE = 2;
    /**
     * Used by the protobuf runtime to resolve numbers while parsing, so numbers other than 0 to 6
     * yield null.
     */
    private static final Internal.EnumLiteMap<NfcAction> internalValueMap = new Internal.EnumLiteMap() {

        @Override // com.google.protobuf.Internal.EnumLiteMap
        public NfcAction findValueByNumber(int value) {
            return NfcAction.forNumber(value);
        }
    };
    /**
     * Cached because values() builds a new array on every call. Positions line up with descriptor
     * indexes only while declaration order matches the descriptor.
     */
    private static final NfcAction[] VALUES = values();
    private final int value;

    private NfcAction(int i) {
        this.value = i;
    }

    public static NfcAction forNumber(int value) {
        if (value == 0) {
            return SCREEN_CAST;
        }
        if (value == 1) {
            return SHARE_FILE;
        }
        if (value == 2) {
            return SHARE_IMAGE;
        }
        if (value == 3) {
            return SCREEN_RELAY;
        }
        if (value == 4) {
            return DATA_RELAY;
        }
        if (value == 5) {
            return EMPTY_ACTION;
        }
        // Any other number, such as 7 or -1, returns null rather than UNRECOGNIZED.
        if (value != 6) {
            return null;
        }
        return GAME_INVITATION;
    }

    public static final Descriptors.EnumDescriptor getDescriptor() {
        return NfcCompatProto.fileDescriptor.getEnumTypes().get(0);
    }

    public static Internal.EnumLiteMap<NfcAction> internalGetValueMap() {
        return internalValueMap;
    }

    @Deprecated
    public static NfcAction valueOf(int value) {
        return forNumber(value);
    }

    public static NfcAction valueOf(Descriptors.EnumValueDescriptor enumValueDescriptor) {
        if (enumValueDescriptor.getType() == getDescriptor()) {
            // Index -1 maps to UNRECOGNIZED. Otherwise the index selects by position, e.g. 2 gives
            // VALUES[2], which is SHARE_IMAGE.
            return enumValueDescriptor.getIndex() == -1 ? UNRECOGNIZED : VALUES[enumValueDescriptor.getIndex()];
        }
        throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }

    @Override // com.google.protobuf.Internal.EnumLite, com.google.protobuf.ProtocolMessageEnum
    public final Descriptors.EnumDescriptor getDescriptorForType() {
        return getDescriptor();
    }

    @Override // com.google.protobuf.Internal.EnumLite
    public final int getNumber() {
        // UNRECOGNIZED's -1 is never returned as a wire number.
        if (this != UNRECOGNIZED) {
            return this.value;
        }
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }

    @Override // com.google.protobuf.ProtocolMessageEnum
    public final Descriptors.EnumValueDescriptor getValueDescriptor() {
        if (this != UNRECOGNIZED) {
            // Ordinal doubles as the descriptor position, e.g. SCREEN_RELAY (ordinal 3) gives the
            // descriptor's fourth value.
            return getDescriptor().getValues().get(ordinal());
        }
        throw new IllegalStateException("Can't get the descriptor of an unrecognized enum value.");
    }
}
