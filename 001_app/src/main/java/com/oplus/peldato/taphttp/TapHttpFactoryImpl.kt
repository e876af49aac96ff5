/*
 * Implements TapHttpDelegateFactory by building a new TapHttpCore from the given Context on each
 * call.
 */
package com.oplus.peldato.taphttp

import android.content.Context

import androidx.annotation.Keep

import net.jalvovia.TapHttpCore
import net.jalvovia.TapHttpDelegate
import net.jalvovia.TapHttpDelegateFactory

@Keep
internal class TapHttpFactoryImpl : TapHttpDelegateFactory {
    override fun build(context: Context): TapHttpDelegate {
        return TapHttpCore(context)
    }
}
