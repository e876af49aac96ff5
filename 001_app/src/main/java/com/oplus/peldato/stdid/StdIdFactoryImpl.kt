/*
 * Implements DeviceIdsFactory: each build call passes the Context to a new StdIdProvider.
 */
package com.oplus.peldato.stdid

import android.content.Context

import androidx.annotation.Keep

import app.util.DeviceIds
import app.util.DeviceIdsFactory
import app.util.StdIdProvider

@Keep
internal class StdIdFactoryImpl : DeviceIdsFactory {
    override fun build(context: Context): DeviceIds {
        return StdIdProvider(context)
    }
}
