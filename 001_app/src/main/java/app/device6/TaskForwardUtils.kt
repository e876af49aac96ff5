/*
 * Turns a device dialog's primary click event into a launch of another app's component.
 * forwardClickEvent first checks whether the target system app is disabled and, if so, only posts
 * a notification leading to its settings page. Otherwise it builds an intent from the event's
 * action, package and forward map, adds the connection's IP and hex device id, resolves the
 * component by type and hands the first match to startComponent. When nothing resolves and the
 * type is not default, it opens the target app's store page in the first enabled market app. The
 * Context comes lazily from the service container through ContextProvider.
 */
package app.device6

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.annotation.RequiresApi
import app.codec.CommonUtils
import app.device5.DeviceInfo2
import app.device5.ProtocolDeviceViewData
import app.statistics2.DialogStatistics
import connection.AgentConnectResult
import encoding.ByteCodec
import encoding.Encoding
import encoding.ParsingUtils
import com.oplus.peldato.appcore.R
import log2.AppCoreLog
import log2.UiLog

object TaskForwardUtils {
    private const val TAG = "TaskForwardUtils"
    /**
     * Initialised on the first read of context, so the container must hold a Context before any
     * method here runs.
     */
    val contextLazy: Lazy<Context> = CommonUtils.lazyInit(ContextProvider.instance)

    /**
     * Needs API 33 because it uses the Flags-object overloads of the PackageManager queries.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun forwardClickEvent(deviceInfo: DeviceInfo2, mergedEnabled: Boolean, connectResult: AgentConnectResult?) {
        val clickEvent = deviceInfo.protocolDeviceViewData.primaryClickEvent
        val appPackage = clickEvent.componentPackage
        var disabled = false
        // Any lookup failure, such as an uninstalled package, is swallowed, so disabled stays
        // false and the forward goes on.
        try {
            // MATCH_DISABLED_COMPONENTS lets getApplicationInfo return disabled apps instead of
            // failing, so the enabled check below can see them.
            val appFlag2 = PackageManager.ApplicationInfoFlags.of(PackageManager.MATCH_DISABLED_COMPONENTS.toLong())
            AppCoreLog.logDebugTagged(TAG, "check disabled package: $appPackage")
            val tempInfo = context.packageManager.getApplicationInfo(appPackage, appFlag2)
            // 检查系统应用是否被禁用
            if (!tempInfo.enabled && (tempInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) {
                AppCoreLog.logWarningTagged(TAG, "$appPackage is disabled")
                disabled = true
            }
        } catch (e: Throwable) {
        }
        if (disabled) {
            // 显示建议启用应用的通知, 点击跳转到应用详情页
            val title: String = context.getString(R.string.mba_force_enable_notification_suggest_open_title, getAppLabel(appPackage))
            val content: String = context.getString(R.string.mba_force_enable_app_forbidden_detail, getAppLabel(appPackage), getAppLabel(context.packageName))
            val appSettingsIntent = Intent()
            appSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appSettingsIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            appSettingsIntent.data = Uri.fromParts("package", appPackage, null)
            // Restricting resolution to the settings package makes the notification open the
            // app-details screen for the disabled package.
            appSettingsIntent.setPackage("com.android.settings")
            // Android 12 and later require a mutability flag; FLAG_UPDATE_CURRENT replaces the
            // extras of an existing PendingIntent with the same request code 0.
            val pendingIntent: PendingIntent =  PendingIntent.getActivity(context, 0, appSettingsIntent, (PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            NotificationUtil.showNotification(title, content, "", 20210, "mba_force_enable_suggest_channel", "mba", pendingIntent)
            // The forward is skipped entirely; the user must enable the app first.
            return
        }

        val packageManager = context.packageManager
        var forwardExtra: Bundle? = null
        val extraMap = clickEvent.forwardBundleMap
        // Forward entries become string extras, except extra_launch_type, which is converted by
        // ParsingUtils.parseIntOrDefault with 0 passed as the default.
        if (!extraMap.isNullOrEmpty()) {
            forwardExtra = Bundle().apply {
                extraMap.forEach {
                    val key = it.key
                    val value = it.value
                    when (key) {
                        "extra_launch_type" -> {
                            putInt(key, ParsingUtils.parseIntOrDefault(0, value))
                        }
                        else -> {
                            putString(key, value)
                        }
                    }
                }
            }
        }

        // 传 ip
        if (connectResult?.connectionInfo?.deviceIp != null) {
            // The bundle is created on demand, so the IP alone is enough to attach extras even
            // when the forward map was empty.
            forwardExtra = forwardExtra ?: Bundle()
            forwardExtra?.putString("extra_provider_ip", connectResult.connectionInfo?.deviceIp)
        }
        // 传 deviceId
        if (connectResult?.connectionInfo?.deviceId != null) {
            forwardExtra = forwardExtra ?: Bundle()
            with(connectResult.connectionInfo?.deviceId) {
                // The raw device id bytes are sent hex-encoded under extra_device_id, covering the
                // whole array from offset 0.
                forwardExtra?.putString("extra_device_id", this?.let { ByteCodec.encode(it, 0, it.size, Encoding.HexEncoding) })
            }
        }
        UiLog.logDebugTagged(TAG, "forward information: $forwardExtra,${clickEvent.componentAction},${clickEvent.componentType}")
        // The event's action string becomes the intent action; the target package is set below,
        // depending on merge mode.
        val intent = Intent(clickEvent.componentAction)
        // 是否转发到合并后的 linker 包
        var isNewMerge = false
        // 读取合并标识
        if (clickEvent.componentPackage.equals("com.oplus.synergy")) {
            // The merge flag is read only for this target package, from the linker package's
            // application meta-data. A missing package or missing meta-data lands in the catch and
            // keeps isNewMerge false.
            val context = AppContextHolder.getAppContext()
            try {
                val packageManager = context.packageManager
                if (packageManager != null) {
                    val mergeFlag = packageManager.getApplicationInfo("com.oplus.linker", PackageManager.GET_META_DATA).metaData.getBoolean("heysynergy_op_merge")
                    AppCoreLog.logDebugTagged(TAG, "merge flag result -> : $mergeFlag")
                    if (mergeFlag) {
                        isNewMerge = true
                    }
                }
            } catch (e: Exception) {
                AppCoreLog.logDebugTagged(TAG, "get package error$e")
            }
        }

        // 合并模式下转发到 linker
        if (isNewMerge) {
            intent.setPackage("com.oplus.linker")
        } else {
            intent.setPackage(clickEvent.componentPackage)
        }
        // NEW_TASK is needed because activities are started from a non-activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (forwardExtra != null) {
            intent.putExtras(forwardExtra)
        }
        // Only these two model ids get sceneType 2; other models send no sceneType extra.
        deviceInfo.protocolDeviceViewData?.modelId?.let {
            if (it == "93CA67" || it == "4D6B3B") {
                UiLog.logDebugTagged(TAG, "set mac type")
                intent.putExtra("sceneType", 2)
            }
        }
        // The component type picks which PackageManager query resolves the intent. An unknown
        // type, including default, yields an empty list and falls to the else branch below.
        val resolveInfo = when (clickEvent.componentType) {
            "service" -> {
                val mode = PackageManager.ResolveInfoFlags.of(PackageManager.GET_SERVICES.toLong())
                packageManager.queryIntentServices(intent, mode)
            }
            "broadcast receiver" -> {
                val mode = PackageManager.ResolveInfoFlags.of(PackageManager.GET_RECEIVERS.toLong())
                packageManager.queryBroadcastReceivers(intent, mode)
            }
            "activity" -> {
                val mode = PackageManager.ResolveInfoFlags.of(PackageManager.GET_ACTIVITIES.toLong())
                packageManager.queryIntentActivities(intent, mode)
            }
            else -> {
                listOf<ResolveInfo>()
            }
        }

        // Only the first match is launched. The statistics code is 3 when mergedEnabled is true
        // and 2 otherwise, and it is reported with the event's package even if the intent was
        // redirected. It is uploaded even when the launch fails, because startComponent only logs
        // failures.
        if (resolveInfo.isNotEmpty()) {
            startComponent(intent, resolveInfo[0], clickEvent)
            if (mergedEnabled) {
                DialogStatistics.uploadNotifyAppStatistics(3, clickEvent.componentPackage)
            } else {
                DialogStatistics.uploadNotifyAppStatistics(2, clickEvent.componentPackage)
            }
        } else {
            // The default type starts the intent as built, with no component bound.
            if (clickEvent.componentType == "default") {
                startComponent(intent, null, clickEvent)
            } else {
                val marketUri = Uri.parse(String.format("market://details?id=%s", appPackage))
                val marketIntent = Intent(Intent.ACTION_VIEW, marketUri)
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Market lookups and launches use MarketUtils.context rather than this object's
                // context.
                val packageManager = MarketUtils.context.packageManager
                var pi: PackageInfo? = null
                // 判断应用市场是否存在
                try {
                    // The market package name comes from a string resource; an empty resource
                    // skips the lookup and leaves pi null.
                    var marketName = MarketUtils.context.getString(R.string.af_oplus_market)
                    if (marketName.isNotEmpty()) {
                        pi = packageManager.getPackageInfo(marketName, PackageManager.PackageInfoFlags.of(PackageManager.GET_ACTIVITIES.toLong()))
                        AppCoreLog.logDebugTagged("OplusMarket", "packageInfo:$pi")
                    }
                } catch (e: Throwable) {
                    AppCoreLog.logWarningTagged("OplusMarket", "oplus market not found, ${e.message}")
                }
                // The first market is used only when it is installed and enabled; returning after
                // the launch keeps the second market from being tried.
                if (pi != null && pi.applicationInfo != null && pi.applicationInfo!!.enabled) {
                    marketIntent.setPackage(pi.packageName)
                    MarketUtils.context.startActivity(marketIntent)
                    return
                }
                // 无可用市场,跳转到 Google 市场
                val packageManager2 = MarketUtils.context.packageManager
                // Fallback: the second market package from resources opens an https details page.
                // If it is missing or disabled, nothing is launched and the click has no visible
                // effect.
                var pi2: PackageInfo? = null
                try {
                    val marketName = MarketUtils.context.getString(R.string.af_google_market)
                    if (marketName.isNotEmpty()) {
                        pi2 = packageManager2.getPackageInfo(marketName, PackageManager.PackageInfoFlags.of(PackageManager.GET_ACTIVITIES.toLong()))
                    }

                    if (pi2 != null && pi2.applicationInfo != null && pi2.applicationInfo!!.enabled) {
                        val googelMarketUri = Intent(Intent.ACTION_VIEW)
                        googelMarketUri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        googelMarketUri.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage))
                        googelMarketUri.setPackage(marketName)
                        MarketUtils.context.startActivity(googelMarketUri)
                    }
                } catch (e: Throwable) {
                    AppCoreLog.logWarningTagged("OplusMarket", "jumpToGoogleMarket failed, ${e.message}")
                }
            }
        }
    }

    /**
     * Binds the intent to the resolved component and starts it the way its type requires:
     * foreground service, broadcast or activity; default starts the intent unbound. Launch
     * failures are logged and swallowed, so callers never see them, and an unknown type does
     * nothing.
     */
    fun startComponent(intent: Intent, info: ResolveInfo?, clickEvent: ProtocolDeviceViewData.DialogClickEvent) {
        when (clickEvent.componentType) {
            "service" -> {
                // Services resolve through serviceInfo, while receivers and activities both expose
                // activityInfo, hence the different fields below. A null info gives empty package
                // and class names.
                val pkg: String = info?.serviceInfo?.packageName ?: ""
                val className: String = info?.serviceInfo?.name ?: ""
                intent.setComponent(ComponentName(pkg, className))
                try {
                    // startForegroundService obliges the started service to call startForeground
                    // shortly afterwards, which is that service's duty.
                    context.startForegroundService(intent)
                } catch (e: Throwable) {
                    AppCoreLog.logWarningTagged(TAG, "forward to other app failed, ${e.message}")
                }
            }
            "broadcast receiver" -> {
                val pkg: String = info?.activityInfo?.packageName ?: ""
                val className: String = info?.activityInfo?.name ?: ""
                intent.setComponent(ComponentName(pkg, className))
                try {
                    context.sendBroadcast(intent)
                } catch (e : Throwable) {
                    AppCoreLog.logWarningTagged(TAG, "forward to other app failed, ${e.message}")
                }
            }
            "activity" -> {
                val pkg: String = info?.activityInfo?.packageName ?: ""
                val className: String = info?.activityInfo?.name ?: ""
                intent.setComponent(ComponentName(pkg, className))
                try {
                    context.startActivity(intent)
                } catch (e: Throwable) {
                    AppCoreLog.logWarningTagged(TAG, "forward to other app failed, ${e.message}")
                }
            }
            "default" -> {
                try {
                    context.startActivity(intent)
                } catch (e: Throwable) {
                    AppCoreLog.logWarningTagged(TAG, "forward to other app failed, ${e.message}")
                }
            }
        }
    }

    /**
     * Each read goes through contextLazy, so the Context is resolved once, on first access.
     */
    val context: Context
        get() = contextLazy.value

    /**
     * Returns the user-visible label of a package, or an empty string if the package is unknown or
     * the lookup fails in any way.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun getAppLabel(appPackage: String): String {
        return try {
            val appFlag = PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
            val applicationInfo = context.packageManager.getApplicationInfo(appPackage, appFlag)
            context.packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: Throwable) {
            ""
        }
    }
}
