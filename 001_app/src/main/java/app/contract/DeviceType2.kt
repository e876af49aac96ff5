package app.contract

/**
 * The kind of a device. The code is the device's major type number (as DeviceTypes.fromMajor
 * reads it): ALL is 0, an unknown device UNSPECIFIED.
 */
enum class DeviceType2(val code: Int) {
    UNSPECIFIED(-82),
    ALL(0),
    SMART_WATCH(1),
    TWS_HEADPHONES(3),
    NECK_MOUNTED_HEADPHONES(4),
    TV(5),
    PC(6),
    BRACELET(7),
    PHONE(8),
    PAD(10),
    MACBOOK(11),
    IMAC(12),
    IPHONE(13),
    APPLE_WATCH(14);

    /** The code, under the names that packets and dialogs give it. */
    val value: Int get() = code
    val major: Int get() = code
    val type: Int get() = code
    val category: Int get() = code

    /** The constant's name, as logs and view data show it. */
    val displayName: String get() = name
    val typeName: String get() = name
}
