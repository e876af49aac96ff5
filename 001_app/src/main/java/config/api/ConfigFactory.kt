/*
 * Declares one factory that builds eight configuration objects. The builders for app,
 * password-switch, notification, asset-copy and updater config need an Android Context, while the
 * ability, feature and wait-list builders take none.
 */
package config.api

import android.content.Context

/**
 * 工厂模式构建配置
 */
interface ConfigFactory {
    fun build(context: Context): AppConfig2

    fun buildAbilityConfig(): AbilityConfig

    fun buildPasswordSwitchStateConfig(context: Context): PasswordSwitchConfig

    fun buildNotificationConfig(context: Context): NotificationConfig

    fun buildZalmeFenCopy(context: Context): AssetResourceCopy

    fun buildUpdater(context: Context): Updater

    fun buildOplusFeatureConfig(): OplusFeatureConfig

    fun buildWaitListCache(): WaitListCache
}
