/*
 * Builds an IPgySdWanNetwork implementation from an Android Context.
 */
package com.oplus.peldato.pgy.base

import android.content.Context

interface IPgySdWanNetworkFactory {
    fun build(context: Context): IPgySdWanNetwork
}
