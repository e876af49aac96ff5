package com.oplus.pantaconnect.agents;

/**
 * The link type of an agent connection as the SDK sends it; the number is the value on the wire
 * and equals the declaration index. UNRECOGNIZED stands for a number no type has.
 */
public enum ConnectType {
    GATT(0),
    SPP(1),
    SPP_INSECURE(2),
    P2P(3),
    WLAN(4),
    USB(5),
    RTC_CONNECT(6),
    NETWORK_SETUP(7),
    TV_WLAN_P2P(8),
    CLOUD(9),
    UNRECOGNIZED(-1);

    private final int number;

    ConnectType(int number) {
        this.number = number;
    }

    public int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return number;
    }

    /** The type with this number, or null when no type has it. */
    public static ConnectType forNumber(int number) {
        for (ConnectType type : values()) {
            if (type != UNRECOGNIZED && type.number == number) {
                return type;
            }
        }
        return null;
    }
}
