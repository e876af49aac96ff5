/*
 * Receiver for value changes identified by a string key.
 */
package com.oplus.vfxsdk.common.parameter

import com.oplus.vfxsdk.common.ChannelData

interface IUpdate {

    fun updateValue(key: String, value: Any?)

    /**
     * Default ignores data and index, forwarding only key and value.
     */
    fun updateValueIndex(data: ChannelData?, key: String, value: Any, index: Int = 0){
        updateValue(key, value)
    }

}
