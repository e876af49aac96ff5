/*
 * Sends status broadcasts to companion components and decides whether a watch counts as connected.
 * Airplane-mode broadcasts target an explicit receiver in the given package. Unlock broadcasts
 * carry whether the device is secured, and are sent only while isWatchConnected finds a qualifying
 * device or service. Both broadcasts require receivers to hold a named permission.
 */
package app.statussync

import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import appcontext.AppContext as AppContextHolder
import di.definition.DefinitionException
import app.di3.ServiceContainer
import log2.AppCoreLog
import app.peer.ForwardingConnection
import app.peer.ForwardingPeerService
import app.peer.ServiceDescription

class StatusSyncUtils {

    /**
     * This is read once, when the instance is created. The airplane-mode path checks it for null
     * before use.
     */
    private val mContext = AppContextHolder.getContext()

    /**
     * 通过广播同步飞行模式状态
     */
    fun sendAirplaneModeBroadcast(appName: String) {
        AppCoreLog.debug(TAG, "sendBroadcast")
        // These checks return without sending when the package name is empty, so no broadcast goes
        // out with an incomplete component.
        if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(ACTION_BROADCAST_RECEIVER)
            || TextUtils.isEmpty(ACTION_BROADCAST)
        ) {
            AppCoreLog.error(TAG, "parameter error, appName = $appName" + ", receiver = $ACTION_BROADCAST_RECEIVER, action = $ACTION_BROADCAST")
            return
        }
        if (mContext == null) {
            AppCoreLog.error(TAG, "mContext == null")
            return
        }
        val intent = Intent()
        // The explicit component limits delivery to that receiver class inside the package named
        // by appName.
        intent.setComponent(ComponentName(appName, ACTION_BROADCAST_RECEIVER))
        intent.setAction(ACTION_BROADCAST)
        intent.setFlags(0x20)
        // With a receiver permission, only receivers that hold that permission get the intent.
        mContext.sendBroadcast(intent, "oplus.permission.OPLUS_COMPONENT_SAFE")
        AppCoreLog.debug(TAG, "airplane mode change broadcast sent")
    }

    fun sendUnlockBroadcast(action: String) {
        if (TextUtils.isEmpty(action)) {
            AppCoreLog.error(TAG, "action is null")
            return
        }
        // Without a qualifying connected watch the method returns early, so no unlock state is
        // sent.
        if (!isWatchConnected()) {
            AppCoreLog.debug(TAG, "watch is disconnected, do not send broadCast")
            return
        }
        val mKeyguardManager =
            mContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // isDeviceSecure reports whether a PIN, pattern, password or locked SIM protects the
        // device.
        val isDvSecured = mKeyguardManager.isDeviceSecure

        val intent = Intent(action)
        intent.setClassName("com.oplus.linker", "com.oplus.linker.unlock.OnetScreenUnlockReceiver")
        intent.setFlags(0x20)
        intent.putExtra("key_is_screen_password_enable", isDvSecured)
        AppCoreLog.debug(TAG, "sendUnlockOrPasswdBroadCast action = $action, isDvSecured: $isDvSecured")
        mContext.sendBroadcast(intent, "oplus.permission.OPLUS_COMPONENT_SAFE")
    }

    companion object {

        private const val TAG = "StatusSyncUtils"

        private const val ACTION_BROADCAST_RECEIVER =
            "com.oplus.synergy.broadcastreceiver.OnetAirplaneModeReceiver"

        private const val ACTION_BROADCAST = "com.oplus.synergy.action.action_airplane_mode"

        /**
         * This is a lazily created shared instance. The constructor is still public, so other
         * instances can exist.
         */
        val instance by lazy { StatusSyncUtils() }

        // 获取手表是否已连接
        @JvmStatic
        fun isWatchConnected(): Boolean {
            // Every failure inside is caught, including a missing registry entry or a failing peer
            // query, and the method returns false instead of throwing.
            return try {
                val peerAccessoryList =
                    ServiceContainer.current.graph.registry.getOrNull(ForwardingConnection::class.java)
                        ?: throw DefinitionException("can not resolve class: " + ForwardingConnection::class.java.name)
                val connectedDevices = peerAccessoryList.getConnectedDevices()
                AppCoreLog.debug(TAG, "peerAccessoryList : $connectedDevices")

                connectedDevices.forEach {
                    // A device matches here only when both the device type and the transport type
                    // equal these literal codes. The first match returns true at once.
                    if (it.deviceType == 1 && (it.transportType == 0 || it.transportType == 1)) {
                        AppCoreLog.debug(TAG, "watch is connected")
                        return true
                    }
                    // A device of this type counts only if the peer service lists a service whose
                    // profile id matches. That service is resolved again for each such device.
                    if (it.deviceType == 7) {
                        val peerService =
                            ServiceContainer.current.graph.registry.getOrNull(ForwardingPeerService::class.java)
                                ?: throw DefinitionException("can not resolve class: " + ForwardingPeerService::class.java.name)
                        val serviceList = peerService.listServices()
                        AppCoreLog.debug(TAG, "serviceList ：$serviceList")
                        serviceList.forEach { service ->
                            if ("app:unite.smart.unlock" == (service as? ServiceDescription)?.profileId) {
                                AppCoreLog.debug(TAG, "watch is connected")
                                return true
                            }
                        }
                    }
                }
                AppCoreLog.debug(TAG, "watch is disconnected")
                false
            } catch (e: Exception) {
                AppCoreLog.error(TAG, "oaf getConnectedServiceList() error: ${e.message}")
                false
            }
        }
    }
}
