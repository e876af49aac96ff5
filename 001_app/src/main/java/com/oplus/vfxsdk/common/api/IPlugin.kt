/*
 * Plugin lifecycle: create with context, key, value and uniform, then load data, then destroy.
 */
package com.oplus.vfxsdk.common.api

import android.content.Context
import com.oplus.vfxsdk.common.Uniform

interface IPlugin<T, K, V> {

    fun create(context: Context, key: K, value: V, uniform: Uniform)

    fun load(data: T)

    fun destroy()


}
