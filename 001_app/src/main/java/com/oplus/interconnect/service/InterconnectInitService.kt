/*
 * Runs a one-shot NFC share initialization on an IO coroutine each time the service is started. It
 * works out the NFC share support flags and writes them to settings, briefly starts and stops the
 * BLE agent listener, and starts the agent controller once the NFC adapter is available.
 * onStartCommand also registers a receiver for the vendor boot-completed broadcast, which reruns
 * the same initialization and then, after a delay, tries to end the process. Killing is allowed
 * only when nothing is sharing and no activities are counted, the count coming from a lifecycle
 * callback registered in onCreate.
 */
package com.oplus.interconnect.service

import android.app.Application
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.os.IBinder
import androidx.core.content.ContextCompat
import agent.AgentController
import agent.AgentListener
import app.di2.ReleaseUICallBack
import app.di3.ServiceContainer
import app.dialog3.NfcUtil
import app.device6.DeviceInfoUtil
import app.logging.ServiceLogger
import app.nfc.ContextProvider
import app.nfc.NfcFeatureUtil
import app.torrimex.ShareEventListener
import di.definition.DefinitionException
import interconnect.share.DeviceStateChecker
import interconnect.share.DeviceStateHelper
import interconnect.share.NfcEventRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nfc.settings.NearInteractionSettings

private const val TAG = "InterconnectInitService"
private const val ACTION_OPLUS_BOOT_COMPLETED = "oplus.intent.action.BOOT_COMPLETED"
/**
 * Three seconds, waited after the boot-time reinitialization before killSelfProcess is tried.
 */
private const val KILL_SELF_PROCESS_DELAY = 3 * 1000L
private const val SERVICE_PROCESS_NAME = "com.heytap.accessory:service"
/**
 * One second pause before starting AgentController, taken only when iOS support is detected.
 */
private const val DELAY_DISCOVERY_INTERVAL = 1000L

class InterconnectInitService : Service() {
    /**
     * Shared by onStartCommand and the boot receiver, and each launches its own initialization run
     * on the IO pool.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Resolved from the container on first use and throws DefinitionException when no Context is
     * registered.
     */
    private val appContext: Context by lazy {
        ServiceContainer.root.instances.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
    /**
     * Counts live activities through lifecycle callbacks, and killSelfProcess will not kill while
     * getActivityNum() is above zero.
     */
    private val releaseUICallBack by lazy { ReleaseUICallBack() }

    //进行功能初始化
    private suspend fun initTorriMexFunctionSupport() {
        // When this check fails, no settings are written and stopSelf is not called from this
        // path.
        if (!DeviceStateHelper.isFeatureEnabled()) {
            ServiceLogger.logInfo(TAG, "is not system user, no need to create")
            return
        }
        val providedContext: Context by lazy(ContextProvider)
        NfcUtil.updateTouchInteractionsSupport(providedContext)
        val nfcSupport = NfcFeatureUtil.isNfcConnectSupported()
        val tapToShareSupported = NfcUtil.isTapToShareSupported()
        // 1 unless the support state query returns true
        val phoneShareSupport = if (nfcSupport && !DeviceStateChecker.isStateEnabled() && tapToShareSupported) {
            if (DeviceStateHelper.cyraraChannelManager.fetchSupportState().getOrNull() != true) 1 else 0
        } else {
            0
        }
        // Written before the nfcSupport check, so this setting is refreshed even when the service
        // then shuts down.
        NearInteractionSettings.setSettingValue(appContext, phoneShareSupport, "nfc_phone_share_support_settings")
        ServiceLogger.logInfo(TAG, "init tap share support: $nfcSupport")
        // Without NFC connect support, the known-state flag is set to 0 and the service stops and
        // tries to kill its process at once, skipping the listener and iOS steps.
        if (!nfcSupport) {
            NearInteractionSettings.setSettingValue(appContext, 0, "settings_nfc_know_state")
            stopSelf()
            killSelfProcess()
            return
        }

        val bleDiscoverManager = AgentListener.instance
        bleDiscoverManager.start()
        // AgentListener.stop() is what registers the compat SCP processor (see OplusShareDiscovery).
        bleDiscoverManager.stop()
        NearInteractionSettings.setSettingValue(appContext, 1, "settings_nfc_know_state")

        // && short-circuits here. On pads the adapter wait returns true at once, and on phones an
        // adapter that never appears makes supportIos false without checking the iOS flags.
        val supportIos = waitNfcAdapterReady() && if (DeviceInfoUtil.isPad()) {
            NfcUtil.isPadSupportIos()
        } else {
            NfcFeatureUtil.isIosShareSupported() || NfcFeatureUtil.isIosTouchingShareSupported()
        }
        ServiceLogger.logInfo(TAG, "init ios tap share support: $supportIos")
        if (supportIos) {
            kotlinx.coroutines.delay(DELAY_DISCOVERY_INTERVAL)
            AgentController.getInstance().start()
        }

        // Reached whether or not the agent controller was started.
        stopSelf()
    }

    private fun killSelfProcess() {
        val pid = android.os.Process.myPid()
        // All three must hold: ShareEventListener reports unsupported, no NfcEventRepository
        // instance exists and no activity is counted. Otherwise the process keeps running.
        if (!ShareEventListener.get().isSupported() && NfcEventRepository.instance == null && releaseUICallBack.getActivityNum() <= 0) {
            ServiceLogger.logFatal(TAG, "kill self process: $pid")
            android.os.Process.killProcess(pid)
        } else {
            ServiceLogger.logFatal(TAG, "is sharing or have share agent, ignore kill self process")
        }
    }

    //注册开机完成广播，收到后重新初始化，延时后结束进程
    private fun listenBootCompleted() {
        // inject context first
        val moduleContext: Context by lazy {
            ServiceContainer.root.instances.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                ServiceLogger.logInfo(TAG, "receive boot completed")
                // Unregistered on first delivery, so each registration runs the boot work at most
                // once. Each onStartCommand registers a new receiver.
                moduleContext.unregisterReceiver(this)
                scope.launch {
                    initTorriMexFunctionSupport()
                    delay(KILL_SELF_PROCESS_DELAY)
                    killSelfProcess()
                }

            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_OPLUS_BOOT_COMPLETED)
        // Registered on the container-resolved Context, the same one onReceive unregisters from,
        // and marked not exported.
        ContextCompat.registerReceiver(moduleContext, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)

    }

    private fun registerUICallback(){
        application.registerActivityLifecycleCallbacks(releaseUICallBack)
    }

    private suspend fun waitNfcAdapterReady(): Boolean {
        if (DeviceInfoUtil.isPad()) return true
        // Three attempts, ten seconds apart. If the adapter stays null, the delay also follows the
        // last failure, so about 30 seconds pass before false is returned. An exception from
        // getDefaultAdapter counts as a failed attempt.
        for (retryTimes in 3 downTo 1) {
            try {
                if (NfcAdapter.getDefaultAdapter(appContext) != null) {
                    return true
                }
            } catch (ignore: Exception) {
            }
            // Logs the attempts left: 2, 1, then 0.
            ServiceLogger.logError(TAG, "nfc adapter not ready, retry times:${retryTimes - 1}")
            delay(1000L * 10)
        }
        return false
    }

    override fun onBind(intent: Intent?): IBinder? {
        ServiceLogger.logVerbose(TAG, "onBind")
        return null
    }

    override fun onCreate() {
        super.onCreate()
        ServiceLogger.logInfo(TAG, "onCreate")
        // Activity tracking is registered only in the process with this name.
        if(Application.getProcessName() == SERVICE_PROCESS_NAME){
            ServiceLogger.logInfo(TAG, "registerUICallback")
            registerUICallback()
        }
    }

    override fun onDestroy() {
        ServiceLogger.logInfo(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ServiceLogger.logInfo(TAG, "onStartCommand: intent=$intent")
        listenBootCompleted()
        scope.launch {
            initTorriMexFunctionSupport()
        }
        // The system does not restart the service after its process is killed.
        return START_NOT_STICKY
    }
}
