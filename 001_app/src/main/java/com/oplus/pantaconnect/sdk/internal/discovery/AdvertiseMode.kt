package com.oplus.pantaconnect.sdk.internal.discovery

/** How often a device advertisement goes out, from lowest latency to lowest power. */
internal enum class AdvertiseMode {
    LOW_LATENCY,
    BALANCED,
    LOW_POWER
}
