package com.oplus.pantaconnect.sdk

/** The part of the service a failed request belongs to; the number is the value on the wire. */
enum class ErrorCode(val number: Int) {
    ERROR_CODE_UNKNOWN(0),
    ERROR_CODE_FOR_CONNECTION(1),
    ERROR_CODE_FOR_DISCOVERY(2),
    ERROR_CODE_FOR_TRANSPORT(3),
    ERROR_CODE_FOR_DATA_BUS(4),
    ERROR_CODE_FOR_DEVICE_MANAGER(5),
    ERROR_CODE_FOR_NETWORK_MANAGER(6);

    companion object {
        /** The code with this wire number; numbers no code has read as ERROR_CODE_UNKNOWN. */
        @JvmStatic
        fun forNumber(number: Int): ErrorCode = entries.firstOrNull { it.number == number } ?: ERROR_CODE_UNKNOWN
    }
}
