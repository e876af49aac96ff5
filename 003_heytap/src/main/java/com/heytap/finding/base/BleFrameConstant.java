/*
 * Holds the fixed numbers for building and reading the BLE advertising frames: two 16-bit service
 * UUIDs, a 31-byte payload limit, frame tags and lengths per curve, connect-flag bytes and
 * device-type codes. The UUID strings are computed once, when the class loads, from UUID_FORMAT
 * and the magic numbers.
 */
package com.heytap.finding.base;

public class BleFrameConstant {
    public static final int MAGIC_NUMBER_UUID_FIRST = 0x46;  /*'F'*/
    public static final int MAGIC_NUMBER_UUID_LAST = 0x69;  /*'i'*/
    /**
     * Shift binds tighter than OR, so this is (0x46 << 8) | 0x69 = 0x4669.
     */
    public static final int MAGIC_NUMBER_FINDING_Fi = MAGIC_NUMBER_UUID_FIRST << 8 | MAGIC_NUMBER_UUID_LAST;

    public static final int MAGIC_NUMBER_FINDING_b = 0x62;  /*'b'*/
    public static final int MAGIC_NUMBER_FINDING_di = 0x6469;  /*'di'*/

    /*donot change this format*/
    public static final String UUID_FORMAT = "0000%04x-0000-1000-8000-00805f9b34fb";

    /**
     * %04x pads to four lowercase hex digits, giving "00004669-0000-1000-8000-00805f9b34fb" here
     * and "00006469-…" for di below.
     */
    public static final String UUID_ADVERTISE_SERVICE_Fi = String.format(UUID_FORMAT, MAGIC_NUMBER_FINDING_Fi);
    public static final String UUID_ADVERTISE_SERVICE_di = String.format(UUID_FORMAT, MAGIC_NUMBER_FINDING_di);

    /**
     * 0x1f is 31 bytes, the size of a legacy BLE advertising payload.
     */
    public static final int ADVERTISE_DATA_LENGTH_LIMIT = 0x1f;
    public static final int TAG_VERSION = 0x00;

    public static final int FLAG_SHUTDOWN_ADV = 0x01;

    /**
     * 0x16 is the Bluetooth advertising-data type for service data with a 16-bit UUID.
     */
    public static final int ADVERTISE_SERVICE_DATA = 0x16;
    public static final int TAG_ADVERTISE_LENGTH = 27;

    public static final int TAG_SECP256R1_FIRST_HALF = 0x40;
    public static final int TAG_SECP256R1_SECOND_HALF = 0x60;
    public static final int TAG_SECP160R1 = 0x20;

    /**
     * The two secp256r1 halves together carry 7 + 26 = 33 bytes. The shutdown form of secp160r1 is
     * one byte longer than the plain 21.
     */
    public static final int SECP256R1_FIRST_HALF_LENGTH = 7;
    public static final int SECP256R1_SECOND_HALF_LENGTH = 26;
    public static final int SECP160R1_LENGTH = 21;
    public static final int SECP160R1_LENGTH_SHUTDOWN = 22;

    public static final int BROADCAST_CONNECT_LENGTH = 0x02;
    public static final int BROADCAST_CONNECT_FLAG_TYPE = 0x01;
    public static final int BROADCAST_CONNECT_FLAG_ENABLE = 0x01;
    public static final int BROADCAST_CONNECT_FLAG_DISABLE = 0x00;

    public static final int BROADCAST_DEVICE_TYPE_SMART_WATCH = 0x01;
    public static final int BROADCAST_DEVICE_TYPE_PHONE = 0x02;
    public static final int BROADCAST_DEVICE_TYPE_PAD = 0x03;
    public static final int BROADCAST_DEVICE_TYPE_WIRELESS_HEADSET = 0x05;
    public static final int BROADCAST_DEVICE_TYPE_ELECTRON_BIKE = 0x06;
}
