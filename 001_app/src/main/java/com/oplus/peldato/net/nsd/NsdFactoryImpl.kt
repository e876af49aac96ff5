/*
 * Supplies NSD wrapper objects and takes the Context lazily from the service container.
 */
package com.oplus.peldato.net.nsd

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import androidx.annotation.Keep
import app.di3.ServiceContainer
import di.definition.DefinitionException
import app.service.NoopProvider
import nsdapi.DefaultNsdManager
import app.service.NsdFactory
import nsdapi.NsdManagerProvider
import nsdapi.NsdServiceInfoProvider

@Keep
class NsdFactoryImpl : NsdFactory {
    // Resolved from the service container on first use.
    private val context by lazy {
        ServiceContainer.instance.core.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    fun createManager(): NsdManagerProvider {
        // The Wi-Fi and connectivity factories use as? here, but this cast is non-null, so a
        // missing NSD service throws NullPointerException. The first access also throws
        // DefinitionException if no Context is registered.
        val manager = context.getSystemService(Context.NSD_SERVICE) as NsdManager
        return DefaultNsdManager()
    }

    fun createServiceInfo(): NsdServiceInfoProvider {
        val info = NsdServiceInfo()
        return NoopProvider()
    }
}
