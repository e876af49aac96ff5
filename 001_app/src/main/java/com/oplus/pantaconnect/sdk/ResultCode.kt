package com.oplus.pantaconnect.sdk

/** How a request to the service ended; the number is the value on the wire. */
enum class ResultCode(val number: Int) {
    UNKNOWN(0),
    SUCCESS(1),
    ERROR(2),
    CANCELLED(3);

    companion object {
        /** The code with this wire number; numbers no code has read as UNKNOWN. */
        @JvmStatic
        fun forNumber(number: Int): ResultCode = entries.firstOrNull { it.number == number } ?: UNKNOWN
    }
}
