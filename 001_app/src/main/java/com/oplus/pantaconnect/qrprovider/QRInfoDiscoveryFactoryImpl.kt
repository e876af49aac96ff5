/*
 * Supplies the QRInfoDiscovery implementation as a QrInfoWorker built around the Context
 * registered in the service container.
 */
package com.oplus.pantaconnect.qrprovider

import android.content.Context
import androidx.annotation.Keep
import app.di3.ServiceContainer
import device.config.QrInfoWorker
import di.definition.DefinitionException
import qrinfo.QRInfoDiscovery
import qrinfo.QRInfoDiscoveryFactory

@Keep
internal class QRInfoDiscoveryFactoryImpl : QRInfoDiscoveryFactory {
    override fun build(): QRInfoDiscovery {
        val context by lazy {
            // Evaluated as soon as it is passed to QrInfoWorker below, so resolution happens on
            // each build call; a missing registration throws DefinitionException.
            ServiceContainer.scope.registry.resolve(Context::class.java) ?: throw DefinitionException(
                "can not resolve class: ${Context::class.java.name}"
            )
        }
        return QrInfoWorker(context)
    }
}
