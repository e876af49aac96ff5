package com.heytap.smarthome.api.autoscan.heythings.udp;

/**
 * The discovery request datagram that HeyThings devices answer. It has the same frame as the
 * answer: a flag byte saying which optional fields follow (none here), a command byte, then the
 * payload (empty for a discovery request).
 */
public final class DiscoveryDeviceReq {
    /** No optional pid, did or payload fields. */
    public static final byte FLAGS_NONE = 0x00;
    /** The command byte of a discovery request. */
    public static final byte CMD_DISCOVERY = 0x01;

    private DiscoveryDeviceReq() {
    }

    public static byte[] getMsg() {
        return new byte[]{FLAGS_NONE, CMD_DISCOVERY};
    }
}
