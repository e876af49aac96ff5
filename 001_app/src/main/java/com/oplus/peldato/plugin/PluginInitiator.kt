/*
 * Hooks a plugin implementation into application startup and initialization.
 */
package com.oplus.peldato.plugin

import android.app.Application
import android.content.Context

interface PluginInitiator {
    fun onApplicationCreate(application: Application)

    fun initialize(context: Context)
}
