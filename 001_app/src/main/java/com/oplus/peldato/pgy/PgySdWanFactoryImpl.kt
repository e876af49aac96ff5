/*
 * Makes a new PgySdWanProvider on each build call, so every provider shares the one
 * PgySdwanManager instance.
 */
package com.oplus.peldato.pgy

import android.content.Context

import androidx.annotation.Keep

import com.oplus.peldato.pgy.base.IPgySdWanNetwork
import com.oplus.peldato.pgy.base.IPgySdWanNetworkFactory

@Keep
class PgySdWanFactoryImpl : IPgySdWanNetworkFactory {
    override fun build(context: Context): IPgySdWanNetwork {
        return PgySdWanProvider(context)
    }
}
