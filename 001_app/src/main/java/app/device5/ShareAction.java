/*
 * Maps the wire numbers 0 to 6 of a share-action enum to constants and back, with UNRECOGNIZED
 * standing in for any number outside that set. forNumber is the lookup behind both the deprecated
 * valueOf(int) and the EnumLiteMap returned by internalGetValueMap, and it returns null for
 * unknown numbers. Descriptor lookups in valueOf(EnumValueDescriptor) and getValueDescriptor index
 * by position, so the order of the constants must match the descriptor's value order.
 */
package app.device5;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * <pre>
 * 共享行为
 * </pre>
 */
public enum ShareAction implements ProtocolMessageEnum {
    /**
     * <pre>
     * 共享屏幕
     * </pre>
     *
     * <code>SCREEN_CAST = 0;</code>
     */
    SCREEN_CAST(0),
    /**
     * <pre>
     * 共享文件
     * </pre>
     *
     * <code>SHARE_FILE = 1;</code>
     */
    SHARE_FILE(1),
    /**
     * <pre>
     * 共享图片
     * </pre>
     *
     * <code>SHARE_IMAGE = 2;</code>
     */
    SHARE_IMAGE(2),
    /**
     * <pre>
     * 共享屏幕
     * </pre>
     *
     * <code>SCREEN_RELAY = 3;</code>
     */
    SCREEN_RELAY(3),
    /**
     * <pre>
     * 共享数据
     * </pre>
     *
     * <code>DATA_RELAY = 4;</code>
     */
    DATA_RELAY(4),
    /**
     * <pre>
     * 空行为
     * </pre>
     *
     * <code>EMPTY_ACTION = 5;</code>
     */
    EMPTY_ACTION(5),
    /**
     * <pre>
     * 游戏邀请
     * </pre>
     *
     * <code>GAME_INVITATION = 6;</code>
     */
    GAME_INVITATION(6),
    /**
     * Not a wire value: its -1 only fills the value field, and getNumber and getValueDescriptor
     * throw for it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     * 共享屏幕
     * </pre>
     *
     * <code>SCREEN_CAST = 0;</code>
     */
    public static final int SCREEN_CAST_VALUE = 0;
    /**
     * <pre>
     * 共享文件
     * </pre>
     *
     * <code>SHARE_FILE = 1;</code>
     */
    public static final int SHARE_FILE_VALUE = 1;
    /**
     * <pre>
     * 共享图片
     * </pre>
     *
     * <code>SHARE_IMAGE = 2;</code>
     */
    public static final int SHARE_IMAGE_VALUE = 2;
    /**
     * <pre>
     * 共享屏幕
     * </pre>
     *
     * <code>SCREEN_RELAY = 3;</code>
     */
    public static final int SCREEN_RELAY_VALUE = 3;
    /**
     * <pre>
     * 共享数据
     * </pre>
     *
     * <code>DATA_RELAY = 4;</code>
     */
    public static final int DATA_RELAY_VALUE = 4;
    /**
     * <pre>
     * 空行为
     * </pre>
     *
     * <code>EMPTY_ACTION = 5;</code>
     */
    public static final int EMPTY_ACTION_VALUE = 5;
    /**
     * <pre>
     * 游戏邀请
     * </pre>
     *
     * <code>GAME_INVITATION = 6;</code>
     */
    public static final int GAME_INVITATION_VALUE = 6;
    /**
     * Delegates to forNumber, so unknown numbers map to null.
     */
    private static final Internal.EnumLiteMap<
            ShareAction> internalValueMap =
            new Internal.EnumLiteMap<ShareAction>() {
                public ShareAction findValueByNumber(int number) {
                    return ShareAction.forNumber(number);
                }
            };
    /**
     * Cached once because values() clones the array on every call; valueOf indexes it by
     * descriptor position.
     */
    private static final ShareAction[] VALUES = values();
    /**
     * Wire number of the constant; -1 for UNRECOGNIZED.
     */
    private final int value;

    private ShareAction(int value) {
        this.value = value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ShareAction valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Unknown numbers, for example 7 or -1, return null rather than UNRECOGNIZED.
     */
    public static ShareAction forNumber(int value) {
        switch (value) {
            case 0:
                return SCREEN_CAST;
            case 1:
                return SHARE_FILE;
            case 2:
                return SHARE_IMAGE;
            case 3:
                return SCREEN_RELAY;
            case 4:
                return DATA_RELAY;
            case 5:
                return EMPTY_ACTION;
            case 6:
                return GAME_INVITATION;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap<ShareAction>
    internalGetValueMap() {
        return internalValueMap;
    }

    public static final Descriptors.EnumDescriptor
    getDescriptor() {
        // Index 0 is the first enum type declared in NfcProto's file descriptor.
        return NfcProto.descriptor.getEnumTypes().get(0);
    }

    public static ShareAction valueOf(Descriptors.EnumValueDescriptor desc) {
        // A value descriptor that belongs to any other enum type is rejected.
        if (desc.getType() != getDescriptor()) {
            throw new IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
        }
        // An index of -1 marks a value unknown to the descriptor; any other index is a position in
        // VALUES.
        if (desc.getIndex() == -1) {
            return UNRECOGNIZED;
        }
        return VALUES[desc.getIndex()];
    }

    @Override
    public final Descriptors.EnumDescriptor
    getDescriptorForType() {
        return getDescriptor();
    }

    @Override
    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException(
                    "Can't get the number of an unknown enum value.");
        }
        return value;
    }

    @Override
    public final Descriptors.EnumValueDescriptor
    getValueDescriptor() {
        if (this == UNRECOGNIZED) {
            throw new IllegalStateException(
                    "Can't get the descriptor of an unrecognized enum value.");
        }
        // ordinal() serves as the descriptor index, which holds only while declaration order
        // matches the descriptor; UNRECOGNIZED, declared last, is excluded above.
        return getDescriptor().getValues().get(ordinal());
    }
}
