package com.oplus.pantaconnect.sdk.internal.discovery

/** What a device advertisement carries: the discovery model id, or a fast-pair model id, account or device id. */
internal enum class AdvertiseType {
    DISCOVERY_MODEL_ID,
    FAST_PAIR_MODEL_ID,
    FAST_PAIR_ACCOUNT,
    FAST_PAIR_DEVICE_ID
}
