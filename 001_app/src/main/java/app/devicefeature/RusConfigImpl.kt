/*
 * Implements AppConfig2 by answering each query from one of several sources: the preference stores
 * behind OafRusHolder and OnetRusHolder, Android system, secure and global settings, system
 * services, app resources, and objects resolved from ServiceContainer. Most methods read their
 * source again on every call and keep nothing. The exceptions are two flags kept in fields. A
 * high-load flag is driven by two event-bus topics registered at construction, with a 10-second
 * confirmation on the main thread. A game-mode flag is seeded from a global setting, and its
 * listeners are registered the first time isSilentMode runs; setDeviceName and setLocale write
 * keys that deviceName and region read back.
 */
package app.devicefeature

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.UserManager
import android.provider.Settings
import app.codec.CommonUtils
import app.contract.CloudDiscoveryVersion as CloudDiscoveryVersion2
import app.contract.DeviceType2
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.jaltalor.OafRusHolder
import app.jaltalor.OnetRusHolder
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.config.model.data.DbsTopicProfile
import com.oplus.wrapper.app.ActivityManager
import com.oplus.wrapper.os.UserHandle
import config.api.AppConfig2
import config.api.RegisterStateStore
import di.definition.DefinitionException
import provider.IphoneLinkerSettings
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import log2.AppCoreLog
import logging.Logger2
import peldato.config.DeviceFeatureReader
import peldato.config.LanRusConfig
import peldato.config.SupportedLinkReader
import peldato.config.SystemSettingsReader
import remote.ServiceUnavailableException
import sysevent.SysEventTopic
import verbose.Verbose

/**
 * 中转类，统一管理远程和本地配置
 */
class RusConfigImpl(private val context: Context) : AppConfig2 {
    /** The cloud registration state, in this app's own preferences file. */
    override val store: RegisterStateStore? by lazy {
        RegisterStateStore(context.getSharedPreferences("net_register_state", Context.MODE_PRIVATE))
    }

    /**
     * Written by event-bus callbacks and read by isSilentMode callers, so it is volatile to make
     * updates visible across threads.
     */
    @Volatile
    private var gameModeEnabled: Boolean = false
    /**
     * Becomes true only after the start topic has stayed active for 10 seconds, and is cleared at
     * once by the stop topic. isAutoUpdate returns this field.
     */
    private var highLoad: Boolean = false
    /**
     * Guards the one-time game-mode setup in isSilentMode. compareAndSet lets only the first
     * caller read the setting and register the listeners, so repeated calls never add duplicate
     * subscriptions.
     */
    private val gameModeChecked = AtomicBoolean(false)
    /**
     * The first use is in init, so constructing this class throws DefinitionException when the
     * container cannot resolve an EventBusRegistry.
     */
    private val eventBus: EventBusRegistry by lazy {
        ServiceContainer.scope.registry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
    /**
     * True between a start event and a stop event. It is also the lock object for both topic
     * handlers and the delayed check, so a stop cannot run while a pending check is deciding.
     */
    private val highLoadActive = AtomicBoolean(false)
    /**
     * The delayed checks run on the main thread. removeCallbacksAndMessages(null) clears
     * everything posted to this handler, and the only posts here are these checks.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // A start event only marks high load as active and schedules a check 10 seconds later (10
        // * 1000L = 10000 ms). The check re-reads highLoadActive, so a stop event inside that
        // window keeps highLoad false. A stop event removes every pending check, older ones
        // included.
        eventBus.register(SysEventTopic.Topic36) { _, _ ->
            synchronized(highLoadActive) {
                highLoadActive.set(true)
                // 高负载持续 10 秒后才视为持续高负载
                Runnable {
                    synchronized(highLoadActive) {
                        if (highLoadActive.get()) {
                            highLoad = true
                        }
                    }
                }.apply {
                    // Example: a start at t=0 posts a check for t=10 s, and a second start at t=4
                    // s posts another for t=14 s. With no stop, the first check sets highLoad and
                    // the second sets it again.
                    mainHandler.postDelayed(this, 10 * 1000L)
                }
            }
        }
        eventBus.register(SysEventTopic.Topic37) { _, _ ->
            synchronized(highLoadActive) {
                highLoadActive.set(false)
                mainHandler.removeCallbacksAndMessages(null)

                highLoad = false
            }
        }
    }

    /**
     * Returns the confirmed high-load flag, not a live reading, so it stays false during the first
     * 10 seconds of any high-load period.
     */
    override fun isAutoUpdate(): Boolean {
        AppCoreLog.d("ConfigImpl", "is system under  continuous high load now: $highLoad")
        return highLoad
    }

    override fun lastSyncTime(): Long {
        // Fetched from the store's current config on every call; nothing is cached here.
        return OnetRusHolder.getStore().getConfig().senselessAdvDurationMsForPhone
    }

    override fun setDeviceName(status: String) {
        //设置本地status缓存
        val editor = OafRusHolder.getStore().preferences.edit()
        // Same key that deviceName reads. apply writes asynchronously.
        editor.putString("cloud_discovery_active_status", status)
        editor.apply()
    }

    /**
     * A null default lets a missing key become a fresh empty mutable set instead of null; the same
     * pattern applies to the other string-set getters below.
     */
    override fun blockedPackages(): Set<String> {
        return OafRusHolder.getStore().preferences.getStringSet(
            "oaf_rus_ban_model_set",
            null
        )
            ?: mutableSetOf()
    }

    override fun retryCount(): Int {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns the
        // last battery intent without subscribing to it.
        val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val batteryStatus = context.registerReceiver(null, intentFilter, Context.RECEIVER_EXPORTED);
        // Gives 1 only for BATTERY_STATUS_CHARGING. Full, discharging, unknown, and a null intent
        // (where the comparison with null fails) all give 0.
        return if (
            batteryStatus?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING) 1 else 0
    }

    override fun getWhitelist(): Set<String> {
        return OafRusHolder.getStore().preferences.getStringSet(
            "oaf_rus_block_apps",
            null
        )
            ?: mutableSetOf()
    }

    override fun extraParams(): Map<String, String> {
        // Expects a JSON object of string to string, e.g. {"a":"b"} gives mapOf("a" to "b"). A
        // missing key, malformed JSON (logged) and a parse result of null all end as an empty map.
        return OafRusHolder.getStore().preferences.getString(
            "oaf_rus_plugin_entrance_plugin_map",
            null
        )?.let {
            try {
                // The anonymous TypeToken subclass keeps the generic Map<String, String> type at
                // runtime so Gson knows the target.
                Gson().fromJson<Map<String, String>>(it, object : TypeToken<Map<String, String>>() {}.type)
            } catch (e: JsonSyntaxException) {
                Logger2.e(
                    "GsonParser",
                    "gson map parser failed, error: ${e.message}"
                )

                null
            }
        }
            ?: emptyMap()
    }

    override fun isNotificationEnabled(): Boolean {

        // Any value other than 1, including a missing setting (default 0), counts as disabled.
        return Settings.System.getInt(context.contentResolver, "solleto_state", 0) == 1
    }

    override fun isVerbose(): Boolean {
        // True only when the Verbose service is connected, reports enabled, and isDebugMode is
        // true. Because of &&, isDebugMode is evaluated only when the first part holds.
        return try {
            // The lazy delegate is local, so the container is queried again on every call. A
            // failed resolution throws DefinitionException, which the catch turns into false.
            val verbose: Verbose by lazy {
                ServiceContainer.scope.registry.resolve(Verbose::class.java)
                    ?: throw DefinitionException("can not resolve class: " + Verbose::class.java.name)
            }
            val service = verbose.service
            // 服务未连接时视为失败
            val state = if (service != null) {
                Result.success(service.isEnabled())
            } else {
                Result.failure(ServiceUnavailableException())
            }
            state.getOrNull() == true && isDebugMode()
        } catch (ignored: Exception) {
            false
        } catch (ignored: Error) {
            false
        }
    }

    override fun setLocale(deviceId: String) {
        AppCoreLog.d(
            "ConfigImpl",
            "quavafen - setLocalRemoteDeviceId, cloud_discovery_local_remote_device_id, $deviceId"
        )
        val editor = OafRusHolder.getStore().preferences.edit()
        // Same key that region reads back.
        editor.putString("cloud_discovery_local_remote_device_id", deviceId)
        editor.apply()
    }

    override fun isLoggedIn(): Boolean {
        // The usb_feature preference is one half of the result; the other half is the device
        // support check below.
        val remote = OafRusHolder.getStore().preferences.getBoolean(
            "usb_feature", false
        )
        val connectionState: DeviceFeatureReader by lazy {
            ServiceContainer.scope.registry.resolve(DeviceFeatureReader::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceFeatureReader::class.java.name)
        }
        val deviceInfo: DeviceMgrWrapper by lazy {
            ServiceContainer.scope.registry.resolve(DeviceMgrWrapper::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
        }
        // Pads need the pad feature without the pad limit, and every other device type needs only
        // the PC feature. Failed Results count as false through getOrNull. Example: a pad with
        // feature true and limited true gives false.
        val isPcSupport = (if (deviceInfo.device.deviceType == DeviceType2.PAD) {
            // 平板需支持该功能且未受限
            val padFeature = connectionState.isPadConnectFeature().getOrNull() == true
            val padLimited = connectionState.isPadConnectLimited().getOrNull() == true
            padFeature && !padLimited
        } else {
            connectionState.isPcConnectFeature().getOrNull() == true
        })
        // isPcSupport is computed before this &&, so both lazy lookups run and can throw even when
        // the preference is false.
        return remote && isPcSupport
    }

    override fun serverUrl(): String {
        // A missing key and a stored null both become the empty string.
        return OafRusHolder.getStore().preferences.getString(
            "oaf_rus_ocs_auth_public_key", ""
        ) ?: ""
    }

    override fun maxConnections(): Int {
        // Returns 0 when unset; the stored value is returned with no range check. batchSize reads
        // a sibling key the same way.
        return OafRusHolder.getStore().preferences.getInt(
            "oaf_rus_ble_scan_count_limit_per_one_hour",
            0
        )
    }

    override fun cacheExpiry(): Long {
        return OnetRusHolder.getStore().getConfig().senselessAdvDurationMs
    }

    override fun region(): String {
        // Reads the key written by setLocale and gives an empty string when nothing is stored.
        val localDeviceId = OafRusHolder.getStore().preferences.getString(
            "cloud_discovery_local_remote_device_id",
            ""
        ) ?: ""
        AppCoreLog.d(
            "ConfigImpl", "quavafen - getLocalRemoteDeviceId, $localDeviceId"
        )
        return localDeviceId
    }

    override fun isAllowMobileData(): Boolean {
        return OafRusHolder.getStore().preferences.getBoolean(
            "oaf_rus_is_support_heythings", false
        )
    }

    override fun isPrivacyAccepted(): Boolean {
        // Resolved on first access to the local lazy delegate, so each call queries the container
        // again.
        val supportedLinkReader: SupportedLinkReader by lazy {
            ServiceContainer.scope.registry.resolve(SupportedLinkReader::class.java)
                ?: throw DefinitionException("can not resolve class: " + SupportedLinkReader::class.java.name)
        }
        lazy {
            ServiceContainer.scope.registry.resolve(SystemSettingsReader::class.java)
                ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
        }
        // True when the foreground activity's package is in the supported-links set, or when its
        // class name is among the delegate's enabled topics. With no top activity, both lookups
        // use null and fail against sets of strings, so the result is false.
        val topActivityName = CommonUtils.getTopActivityComponent()
        val filter: Set<String> = supportedLinkReader.getSupportedLinks()
        if (filter.contains(topActivityName?.packageName)) {
            return true
        }
        // A null delegate gives an empty set, so only the package check can succeed.
        val entries = supportedLinkReader.delegate?.getEnabledTopics() ?: emptySet()
        if (entries.contains(topActivityName?.className)) {
            return true
        }
        return false
    }

    override fun isFirstLaunch(): Boolean {
        // True while the screen is interactive; false when PowerManager is unavailable.
        return (context.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isInteractive
            ?: false
    }

    override fun versionCode(): Int {
        // An integer resource, so its value depends only on the resource configuration and never
        // on stored preferences.
        return context.resources.getInteger(R.integer.manufacturerId)
    }

    override fun sessionToken(): Result<CloudDiscoveryVersion2> {
        return try {
            val versionStr = OafRusHolder.getStore().preferences.getString(
                "cloud_discovery_version", ""
            ) ?: ""
            AppCoreLog.d(
                "ConfigImpl", "local cloud discovery version is $versionStr"
            )
            // Parses "major.minor". "3.1" becomes CloudDiscoveryVersion2(3, 1), and "3.1.7" gives
            // the same because extra parts are ignored. A missing value splits to [""] and toInt
            // throws, while "3" fails on index 1; both cases are logged and returned as a failure.
            val workingVsersion = versionStr.split(".")
            Result.success(
                CloudDiscoveryVersion2(
                    workingVsersion[0].toInt(), workingVsersion[1].toInt()
                )
            )
        } catch (e: Exception) {
            AppCoreLog.e("ConfigImpl", "getCloudDiscoveryVersion failed, error is ${e.message}")
            Result.failure(e)
        } catch (e: Error) {
            AppCoreLog.e("ConfigImpl", "getCloudDiscoveryVersion failed, error is ${e.message}")
            Result.failure(e)
        }
    }

    override fun isSilentMode(): Boolean {
        // After the first call the global setting is never read again, and the flag changes only
        // through the two topic handlers. Only the string "1" means enabled; any other value or a
        // missing setting reads as disabled.
        if (gameModeChecked.compareAndSet(false, true)) {
            // 首次检查游戏模式
            gameModeEnabled = Settings.Global.getString(
                context.contentResolver,
                "debug_gamemode_value"
            ) == "1"

            // 监听游戏模式开启事件
            eventBus.register(SysEventTopic.Topic55) { _, _ ->
                gameModeEnabled = true
            }

            // 监听游戏模式关闭事件
            eventBus.register(SysEventTopic.Topic54) { _, _ ->
                gameModeEnabled = false
            }
        }

        return gameModeEnabled
    }

    override fun priority(): Int? {
        var threshold: Int? = null
        try {
            val value = OafRusHolder.getStore().preferences.getString(
                "oaf_rus_signal_threshold", ""
            )
            // Returns null when the key is missing, empty, or not a base-10 Int, because toInt
            // throws NumberFormatException and the exception is caught. Example: "-75" gives -75
            // and "abc" gives null.
            threshold = (value ?: "").toInt()
        } catch (ignored: Exception) {
        } catch (ignored: Error) {
        }
        return threshold
    }

    override fun timeoutSeconds(): Int {
        val appContext: Context by lazy {
            ServiceContainer.scope.registry.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
        // Returns the battery charge percentage from BATTERY_PROPERTY_CAPACITY, using the
        // container's Context instead of the constructor one. Nothing handles a null service, so a
        // missing service throws.
        return appContext.getSystemService(
            Context.BATTERY_SERVICE
        ).let { it as BatteryManager }
            .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    override fun isSecureTransport(): Boolean {
        // Returns true unless the stored int is exactly 1, so a missing key (0) or any other value
        // gives true. isWatchdogEnabled follows the same rule for its key.
        return (OafRusHolder.getStore().preferences.getInt("oaf_rus_nfc_connect_setting", 0) != 1)
    }

    override fun getBlacklist(): Set<String> {
        return OafRusHolder.getStore().preferences.getStringSet(
            "oaf_rus_default_filter", null
        )
            ?: mutableSetOf()
    }

    override fun deviceName(): String {

        return OafRusHolder.getStore().preferences.getString(
            "cloud_discovery_active_status", ""
        ) ?: ""
    }

    override fun isDarkTheme(): Boolean {
        val userManager = context.getSystemService(
            Context.USER_SERVICE
        ) as? UserManager
        // True only when running as the system user; false when UserManager is unavailable.
        return userManager?.isSystemUser ?: false
    }

    override fun batchSize(): Int {
        return OafRusHolder.getStore().preferences.getInt(
            "oaf_rus_ble_scan_count_limit_per_ten_minutes", 0
        )
    }

    override fun featureFlags(): Set<String> {
        return OafRusHolder.getStore().preferences.getStringSet(
            "oaf_rus_plugin_signature_md5_list", null
        )
            ?: mutableSetOf()
    }

    override fun isTelemetryEnabled(): Boolean {
        return OafRusHolder.getStore().preferences.getBoolean(
            "support_fusion_p2p", false
        )
    }

    override fun isReadOnly(): Boolean {
        val value = IphoneLinkerSettings.SecureSettingsKeys.getInt(
            context.contentResolver, "iphone_linker_disabled", -1
        )
        // The setting defaults to -1 when absent, so a missing setting also gives true; only an
        // explicit 0 yields false.
        return value != 0
    }

    override fun isRoaming(): Boolean {
        val appContext: Context by lazy {
            ServiceContainer.scope.registry.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
        // Device-protected storage can be read before the user first unlocks after boot. It is a
        // separate preferences file from the credential-protected one, so values written elsewhere
        // in normal storage are not seen here.
        val localeProviders = appContext.createDeviceProtectedStorageContext()

        val soTrafficpreReminder = localeProviders.getSharedPreferences(
            "oaf_config_status", Context.MODE_PRIVATE
        )
        // Defaults to true when the key has never been written.
        return soTrafficpreReminder.getBoolean("traffic_remind", true)
    }

    override fun isMetered(): Boolean {
        return OnetRusHolder.getStore().getConfig().supportSenselessConnectionFeature
    }

    override fun isCompressionEnabled(): Boolean {
        // True when the setting is 0 or missing, and false for any nonzero value. The next two
        // methods instead require an exact 1.
        return (Settings.System.getInt(context.contentResolver, "oplus_deep_sleep_status", 0) == 0)
    }

    override fun isOfflineReady(): Boolean {
        return (Settings.Secure.getInt(context.contentResolver, "key_settings_keyboard_connect_state", 0) == 1)
    }

    override fun isWifiOnly(): Boolean {
        return (Settings.System.getInt(context.contentResolver, "support_seamless_audio_switch", 0) == 1)
    }

    override fun tags(): Set<String> {
        return OafRusHolder.getStore().preferences.getStringSet(
            "oaf_rus_plugin_black_list", null
        ) ?: mutableSetOf()
    }

    override fun getDeviceList(): ArrayList<String> {
        val appContext: Context by lazy {
            ServiceContainer.scope.registry.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
        val array1 = ArrayList<String>()
        // getIdentifier returns 0 when no string of that name exists in that package, and the code
        // then falls back to the default Locale. Example: en_US gives ["values-en",
        // "values-en-rUS"].
        val identifier = appContext.resources.getIdentifier(
            "language_values_exam", "string", "oplus"
        )
        if (identifier == 0) {
            array1.add(0, "values-" + Locale.getDefault().language)
            array1.add(1, array1[0] + "-r" + Locale.getDefault().country)
            return array1
        }
        try {
            val string = appContext.resources.getString(identifier)
            // Expects "lang-region": "zh-CN" gives values-zh and values-zh-rCN. A value without a
            // dash throws at array[1] after the first entry was added, so only the language entry
            // is returned. If getString throws, the list comes back empty.
            val array = string.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            array1.add(0, "values-" + array[0])
            array1.add(1, array1[0] + "-r" + array[1])
        } catch (ignore: Exception) {
            //ignored
        }
        return array1
    }

    override fun pollInterval(): Int {
        // Returns 200 when the key is unset.
        return OafRusHolder.getStore().preferences.getInt(
            "oaf_rus_scan_wifi_speed_sp", 200
        )
    }

    override fun deviceProfile(): LanRusConfig {
        return OnetRusHolder.getStore().getConfig().run {
            // Copies sixteen LAN fields of the current config into LanRusConfig by position, so
            // this order must match its constructor parameters.
            LanRusConfig(
                lanDelay,
                lanSupportedBandwidth,
                lanPacketLossRate,
                lanRssi,
                lanHighestRssi,
                lanHighestDelay,
                lanHighestPacketLossRate,
                lanHighestSupportedBandwidth,
                lanMiddleRssi,
                lanMiddleDelay,
                lanMiddlePacketLossRate,
                lanMiddleSupportedBandwidth,
                lanLowRssi,
                lanLowDelay,
                lanLowPacketLossRate,
                lanLowSupportedBandwidth,
            )
        }
    }

    override fun topicProfiles(): Map<String, DbsTopicProfile> {
        return OnetRusHolder.getStore().getConfig().dbsTopicMap
    }

    override fun isAnalyticsOptIn(): Boolean {
        // True while the device is in Doze idle mode; false when PowerManager is unavailable.
        return (context.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isDeviceIdleMode
            ?: false
    }

    override fun isEncrypted(): Boolean {
        return OafRusHolder.getStore().preferences.getBoolean(
            "oaf_rus_enable_background_scan", false
        )
    }

    override fun isBackgroundAllowed(): Boolean {
        val appContext: Context by lazy {
            ServiceContainer.scope.registry.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
        val wifiManager = appContext.getSystemService(
            Context.WIFI_SERVICE
        ) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        // WifiInfo frequency is in MHz. The range 2400 to 2500 inclusive covers the 2.4 GHz band,
        // so a 5 GHz link such as 5180 gives false.
        val frequency = wifiInfo.frequency
        // 2.4G 频段
        return (2400 <= frequency && frequency < 2501)
    }

    override fun isSyncEnabled(): Boolean {
        // Starts as true, so if the current-user lookup throws (an Exception or any other
        // Throwable), the method reports true. Otherwise it is true only for USER_SYSTEM.
        var result = true
        try {
            val userId = ActivityManager.getCurrentUser()
            AppCoreLog.d("ConfigImpl", "isAdminUser userid : $userId")
            result = (userId == UserHandle.USER_SYSTEM)
        } catch (e: Exception) {
            AppCoreLog.e("ConfigImpl", "isAdminUser Exception : ${e.message}")
        } catch (e: Throwable) {
            AppCoreLog.e("ConfigImpl", "isAdminUser Throwable : ${e.message}")
        }
        return result
    }

    override fun getEnabledTopics(): Set<String> {
        // toMutableSet copies the stored set before the add, so the set returned by
        // SharedPreferences is never changed. The picker activity is always included, even when
        // the key is missing.
        val blockActivities =
            OafRusHolder.getStore().preferences.getStringSet("oaf_rus_block_activities", null)?.toMutableSet()
                ?: mutableSetOf()
        blockActivities.add("com.oplus.wirelesssettings.bluetooth.DevicePickerActivity")
        return blockActivities

    }

    override fun isDebugMode(): Boolean {
        // isVerbose also depends on this resource flag, so it can never be true when this is
        // false.
        return context.resources.getBoolean(R.bool.af_is_foreign)
    }

    override fun isWatchdogEnabled(): Boolean {
        return OafRusHolder.getStore().preferences.getInt("oaf_rus_nfc_near_unlock", 0) != 1
    }

    override fun isLegacyMode(): Boolean {
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // True while the keyguard is showing and locked. The cast here is non-null, unlike the
        // other service lookups in this class.
        return keyguardManager.isKeyguardLocked
    }

}
