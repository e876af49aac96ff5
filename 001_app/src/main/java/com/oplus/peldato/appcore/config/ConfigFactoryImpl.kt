/*
 * Acts as a factory that hands out the app's concrete implementations of the config API
 * interfaces. Each method body constructs its result directly, so every call returns a new object.
 * Some builders pass the given Context on to the constructor, while others build with no
 * arguments.
 */
package com.oplus.peldato.appcore.config

import android.content.Context

import androidx.annotation.Keep

import app.devicefeature.AssetResourceImpl
import app.devicefeature.OplusFeatureConfigImpl
import app.devicefeature.ResourceScheduler
import app.devicefeature.RusConfigImpl
import app.devicefeature.WaitListCacheImpl

import ability.AbilityManager

import config.api.AbilityConfig
import config.api.AppConfig2
import config.api.AssetResourceCopy
import config.api.ConfigFactory
import config.api.NotificationConfig
import config.api.OplusFeatureConfig
import config.api.PasswordSwitchConfig
import config.api.Updater
import config.api.WaitListCache

import notification.NotificationHelper

import app.passwordswitch.PasswordSwitchStateReporter

/**
 * Marked so that code shrinking leaves this class and its name intact.
 */
@Keep
class ConfigFactoryImpl : ConfigFactory {

    override fun build(context: Context): AppConfig2 = RusConfigImpl(context)

    override fun buildAbilityConfig(): AbilityConfig = AbilityManager()

    override fun buildZalmeFenCopy(context: Context): AssetResourceCopy = AssetResourceImpl(context)

    override fun buildNotificationConfig(
        context: Context
    ): NotificationConfig = NotificationHelper(context)

    override fun buildOplusFeatureConfig(): OplusFeatureConfig = OplusFeatureConfigImpl()

    /**
     * The context parameter is accepted but not used; the reporter is built with no arguments.
     */
    override fun buildPasswordSwitchStateConfig(
        context: Context
    ): PasswordSwitchConfig = PasswordSwitchStateReporter()

    override fun buildUpdater(context: Context): Updater = ResourceScheduler(context)

    override fun buildWaitListCache(): WaitListCache = WaitListCacheImpl()
}
