package com.oplus.peldato.bluetooth

import com.google.gson.reflect.TypeToken
import com.oplus.pantaconnect.bluetooth.rs_adapter.RSScanSettings

/**
 * [TypeToken] of [RSScanSettings].
 */
class RSInvokeBluetoothAdapterStartScanSettings: TypeToken<RSScanSettings>()
