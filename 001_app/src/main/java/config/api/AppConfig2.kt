/*
 * Declares read access to app-wide settings as plain values, boolean switches, string sets and
 * maps, with setters only for locale and device name. Among the functions, only priority,
 * versionCode, sessionToken and deviceProfile may return null, so callers must check those. The
 * store property defaults to null, so implementations need not override it.
 */
package config.api

import com.oplus.peldato.appcore.config.model.data.DbsTopicProfile
import peldato.config.LanRusConfig

/**
 * 应用配置
 */
interface AppConfig2 {
    /**
     * One of the only two setters here; every other function reads a value.
     */
    fun setLocale(code: String)

    fun setDeviceName(name: String)

    fun isWatchdogEnabled(): Boolean

    fun isPrivacyAccepted(): Boolean

    /**
     * Nullable with no declared default, so callers must handle null.
     */
    fun priority(): Int?

    fun region(): String

    fun versionCode(): Int?

    fun retryCount(): Int

    fun batchSize(): Int

    fun timeoutSeconds(): Int

    fun cacheExpiry(): Long

    fun lastSyncTime(): Long

    fun maxConnections(): Int

    fun pollInterval(): Int

    fun serverUrl(): String

    /**
     * Typed Any?, so callers must null-check and cast before using the token.
     */
    fun sessionToken(): Any?

    fun isDebugMode(): Boolean

    fun isFirstLaunch(): Boolean

    fun isLoggedIn(): Boolean

    fun isSyncEnabled(): Boolean

    fun isDarkTheme(): Boolean

    fun isNotificationEnabled(): Boolean

    fun isAutoUpdate(): Boolean

    fun isAnalyticsOptIn(): Boolean

    fun isTelemetryEnabled(): Boolean

    fun isCompressionEnabled(): Boolean

    fun isSecureTransport(): Boolean

    fun isBackgroundAllowed(): Boolean

    fun isMetered(): Boolean

    fun isRoaming(): Boolean

    fun isAllowMobileData(): Boolean

    fun isWifiOnly(): Boolean

    fun isSilentMode(): Boolean

    fun isEncrypted(): Boolean

    fun isLegacyMode(): Boolean

    fun isVerbose(): Boolean

    fun isReadOnly(): Boolean

    fun isOfflineReady(): Boolean

    fun deviceName(): String

    fun getWhitelist(): Set<String>

    fun getBlacklist(): Set<String>

    fun getEnabledTopics(): Set<String>

    fun featureFlags(): Set<String>

    fun tags(): Set<String>

    fun blockedPackages(): Set<String>

    fun extraParams(): Map<String, String>

    fun topicProfiles(): Map<String, DbsTopicProfile>

    /**
     * The only nullable non-primitive profile here; callers must null-check it.
     */
    fun deviceProfile(): LanRusConfig?

    fun getDeviceList(): ArrayList<*>

    /** Where the cloud registration keeps its state; null for a configuration that keeps none. */
    val store: RegisterStateStore?
        get() = null

}
