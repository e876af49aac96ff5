package com.oplus.peldato.bluetooth

import com.google.gson.reflect.TypeToken
import com.oplus.peldato.bluetooth.rs_adapter.RSScanFilter

/**
 * [TypeToken] of a [List] of [RSScanFilter].
 */
class RSInvokeBluetoothAdapterStartScanFilters: TypeToken<List<RSScanFilter>>()
