/*
 * Maps the wire numbers 0 to 4 of a confirmation-state protobuf enum to Java constants and back,
 * and links each constant to its descriptor in NfcProto's file descriptor. Decoding a number
 * always goes through forNumber, because the internal value map and the deprecated valueOf(int)
 * both delegate to it. UNRECOGNIZED stands for numbers this enum does not know. It has no number
 * or descriptor of its own, so getNumber and getValueDescriptor throw for it.
 */
package app.device5;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum ConfirmState implements ProtocolMessageEnum {
    USER_REJECT(0),
    USER_ACCEPT(1),
    WAIT_USER(2),
    CANCEL_ANIMATION(3),
    WAIT_SENDER_CONFIRM(4),
    /**
     * UNRECOGNIZED only holds -1 as its stored value; forNumber(-1) returns null, not this
     * constant.
     */
    UNRECOGNIZED(-1);
    
    public static final int CANCEL_ANIMATION_VALUE = 3;
    public static final int USER_ACCEPT_VALUE = 1;
    public static final int USER_REJECT_VALUE = 0;
    public static final int WAIT_SENDER_CONFIRM_VALUE = 4;
    public static final int WAIT_USER_VALUE = 2;
    private static final Internal.EnumLiteMap<ConfirmState> internalValueMap = new Internal.EnumLiteMap<ConfirmState>() {
        @Override
        public final ConfirmState findValueByNumber(int number) {
            return ConfirmState.forNumber(number);
        }
    };
    /**
     * Cached result of values(), indexed by descriptor index in valueOf(EnumValueDescriptor),
     * which works only while declaration order matches the descriptor's value order.
     */
    private static final ConfirmState[] VALUES = values();
    private final int value;

    private ConfirmState(int value) {
        this.value = value;
    }

    /**
     * Returns null for any number outside 0 to 4. For example, forNumber(7) and forNumber(-1) are
     * both null, so callers must handle null rather than expect UNRECOGNIZED.
     */
    public static ConfirmState forNumber(int number) {
        if (number == 0) {
            return USER_REJECT;
        }
        if (number == 1) {
            return USER_ACCEPT;
        }
        if (number == 2) {
            return WAIT_USER;
        }
        if (number == 3) {
            return CANCEL_ANIMATION;
        }
        if (number != 4) {
            return null;
        }
        return WAIT_SENDER_CONFIRM;
    }

    public static final Descriptors.EnumDescriptor getDescriptor() {
        // get(3) picks this enum by its position among the enum types listed in NfcProto's file
        // descriptor.
        return (Descriptors.EnumDescriptor) NfcProto.fileDescriptor.getEnumTypes().get(3);
    }

    public static Internal.EnumLiteMap<ConfirmState> internalGetValueMap() {
        return internalValueMap;
    }

    @Deprecated
    public static ConfirmState valueOf(int number) {
        return forNumber(number);
    }

    /**
     * A descriptor of another enum type is rejected with IllegalArgumentException, and an index of
     * -1 yields UNRECOGNIZED.
     */
    public static ConfirmState valueOf(Descriptors.EnumValueDescriptor desc) {
        if (desc.getType() == getDescriptor()) {
            return desc.getIndex() == -1 ? UNRECOGNIZED : VALUES[desc.getIndex()];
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
            // Looks up by ordinal, which assumes the constants are declared in the same order as
            // the descriptor's values; UNRECOGNIZED is declared last and is excluded by the check
            // above.
            return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
        }
        throw new IllegalStateException("Can't get the descriptor of an unrecognized enum value.");
    }
}
