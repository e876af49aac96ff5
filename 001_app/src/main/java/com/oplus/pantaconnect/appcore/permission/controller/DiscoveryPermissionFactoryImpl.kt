/*
 * Hands a DelegateFactory caller a new ServiceLocator as its PermissionDelegate on every build
 * call; the context is unused.
 */
package com.oplus.pantaconnect.appcore.permission.controller

import android.content.Context
import androidx.annotation.Keep
import net.welmetro.DelegateFactory
import delegate.PermissionDelegate
import app.di.ServiceLocator

@Keep
class DiscoveryPermissionFactoryImpl : DelegateFactory {
    override fun build(context: Context): PermissionDelegate {
        return ServiceLocator()
    }
}
