package com.oplus.utrace.sdk.internal

import com.oplus.utrace.lib.SdkConfigData

/**
 * SdkConfigHolder under the short names the config task uses: b is the current config, c the core
 * state (the last query answered).
 */
internal object a_2 {
    var b: SdkConfigData
        get() = SdkConfigHolder.config
        set(value) {
            SdkConfigHolder.config = value
        }

    var c: Boolean
        get() = SdkConfigHolder.coreState
        set(value) {
            SdkConfigHolder.coreState = value
        }
}
