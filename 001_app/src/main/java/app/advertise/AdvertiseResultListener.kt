package app.advertise

import app.contract.AdvertiseState

/** Hears from the BLE advertiser when advertising stops, and why. */
interface AdvertiseResultListener {
    fun onResult(state: AdvertiseState)
}
