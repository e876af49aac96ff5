/*
 * Builds a SettingsStore for the given Context by returning a new SettingImpl on every call; @Keep
 * retains it.
 */
package com.oplus.peldato.settingslib

import android.content.Context
import androidx.annotation.Keep
import settings.SettingImpl
import settings.SettingsBuilder
import settings.SettingsStore

@Keep
class SettingsFactoryImpl : SettingsBuilder {
    override fun build(context: Context): SettingsStore {
        return SettingImpl(context)
    }
}
