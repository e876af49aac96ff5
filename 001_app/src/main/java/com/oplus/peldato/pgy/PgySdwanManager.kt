/*
 * Wraps a single native SDWAN client object that talks to the SDK over loopback RPC ports. It
 * turns the SDK's group, member and session objects, and their integer IPs, into app model types.
 * initPgySdk creates the client and sets the license. Later calls, such as login, logout and
 * member lookup, act on that client and are skipped while it is null. releasePgySdk destroys the
 * client and clears it. SDK events arrive through the private sdwanListener, which logs every
 * event and forwards the group, member, login and error events to the single registered listener.
 * Every SDK call catches and logs Throwable instead of rethrowing.
 */
package com.oplus.peldato.pgy

import android.annotation.SuppressLint

import com.oplus.peldato.pgy.model.PgySdWanClientGroup
import com.oplus.peldato.pgy.model.PgySdWanClientMember
import com.oplus.peldato.pgy.model.PgySdWanClientSession
import com.brivatia.vpnnativelib.PgySdwanClient
import com.brivatia.vpnnativelib.PgySdwanClientListener
import com.brivatia.vpnnativelib.PgySdwanDefs
import com.brivatia.vpnnativelib.PgySdwanDefs.PgySdwanBypassRoute
import com.brivatia.vpnnativelib.PgySdwanDefs.PgySdwanCliSession
import com.brivatia.vpnnativelib.PgySdwanDefs.PgySdwanGroup
import com.brivatia.vpnnativelib.PgySdwanDefs.PgySdwanMember

import app.di3.ServiceContainer as LogDispatcher

import hex.maskIdentifier

import java.nio.ByteBuffer

import log.SmartNetworkingLog

import logging.LogLevel

import privacy.maskIp

private const val TAG = "PgySdwanManager-quavafen"

class PgySdwanManager {

    companion object {
        /**
         * The default synchronized lazy creates exactly one manager on first access.
         */
        private val INSTANCE: Lazy<PgySdwanManager> = lazy { PgySdwanManager() }

        /**
         * Masks a signed byte to 0..255. For example, byte -64 becomes 192.
         */
        private const val CONVERT_NUMBER_BIT = 0xff
        private const val SHIFT_NUMBER = 4

        /**
         * ByteBuffer writes big-endian, so index 0 holds the int's most significant byte. The
         * lowest byte (index 3) becomes the first octet.
         */
        private const val ADDRESS_INDEX_4 = 0
        private const val ADDRESS_INDEX_3 = 1
        private const val ADDRESS_INDEX_2 = 2
        private const val ADDRESS_INDEX_1 = 3

        /**
         * The loopback address and ports are passed to the PgySdwanClient constructor.
         */
        private const val RPC_BIND_ADDRESS = "127.0.0.1"
        private const val RPC_PORT = 50001
        private const val RPC_EVENT_PORT = 50002

        val instance: PgySdwanManager
            get() = INSTANCE.value
    }

    /**
     * Null before initPgySdk and again after a release that succeeds.
     */
    private var client: PgySdwanClient? = null
    /**
     * Holds a single listener; SDK events that arrive while it is null are logged and dropped.
     */
    private var pgyListener: IPgySdWanNetworkCallbackListener? = null

    /**
     * String.format uses the default locale here.
     */
    @SuppressLint("DefaultLocale")
    private fun convertIp(ip: Long): String {
        val intValue = ip.toInt()
        val buffer = ByteBuffer.allocate(4).putInt(intValue)
        val bytes = buffer.array()
        val a = bytes[ADDRESS_INDEX_1].toInt() and CONVERT_NUMBER_BIT
        val b = bytes[ADDRESS_INDEX_2].toInt() and CONVERT_NUMBER_BIT
        val c = bytes[ADDRESS_INDEX_3].toInt() and CONVERT_NUMBER_BIT
        val d = bytes[ADDRESS_INDEX_4].toInt() and CONVERT_NUMBER_BIT
        return String.format("%d.%d.%d.%d", a, b, c, d)
    }

    private fun setSdkLicense(licenseKey: String, licenseSecret: String) {
        SmartNetworkingLog.d(TAG, "setSdkLicense:$licenseKey, $licenseSecret")
        // The license is set statically on the client class and does not depend on the client
        // instance.
        PgySdwanClient.setSdkLicense(licenseKey, licenseSecret)
    }

    fun getPgySdkVersion(): String {
        // Read statically, so it works before initPgySdk.
        return PgySdwanClient.version
    }

    fun initPgySdk(licenseKey: String, licenseSecret: String) {
        SmartNetworkingLog.d(TAG, "initPgySdk")
        try {
            // Creates the client only once. Later calls just set the license again.
            if (client == null) {
                // If the constructor throws, client stays null and the license is not set. All
                // later calls then do nothing.
                client = PgySdwanClient(
                    RPC_BIND_ADDRESS,
                    RPC_PORT,
                    RPC_EVENT_PORT,
                    sdwanListener
                )
            }
            setSdkLicense(licenseKey, licenseSecret)
        } catch (t: Throwable) {
            LogDispatcher.logger.log(LogLevel.ERROR, TAG, "initPgySdk error:$t")
        }
    }

    fun releasePgySdk() {
        SmartNetworkingLog.d(TAG, "releasePgySdk")
        try {
            // Logs a warning when no client exists. If destroy throws, the next line is skipped,
            // so client keeps its old value.
            client?.destroy() ?: SmartNetworkingLog.w(TAG, "pgy client not exist, ignore releasePgySdk")
            client = null
        } catch (t: Throwable) {
            LogDispatcher.logger.log(LogLevel.ERROR, TAG, "releasePgySdk error:$t")
        }
    }

    fun setDeviceCode(deviceCode: String) {
        SmartNetworkingLog.d(TAG, "setDeviceCode:$deviceCode")
        try {
            // Does nothing quietly when there is no client, so this call must come after
            // initPgySdk.
            client?.setDeviceCode(deviceCode)
        } catch (t: Throwable) {
            LogDispatcher.logger.log(LogLevel.ERROR, TAG, "setDeviceCode error:$t")
        }
    }

    fun useExternalTuntapFd(fd: Int) {
        SmartNetworkingLog.d(TAG, "useExternalTuntapFd:$fd")
        try {
            client?.useExternalTuntapFd(fd)
        } catch (t: Throwable) {
            LogDispatcher.logger.log(LogLevel.ERROR, TAG, "useExternalTuntapFd error:$t")
        }
    }

    fun setPgySdkCallback(pgyListener: IPgySdWanNetworkCallbackListener) {
        // Overwrites the previous listener; only the latest one receives events.
        this.pgyListener = pgyListener
    }

    fun doLogin(account: String, password: String, licenseKey: String) {
        // The password and license key are masked in the log; the account is written as is.
        SmartNetworkingLog.d(TAG, "doLogin:$account,${password.maskIdentifier()},${licenseKey.maskIdentifier()}")
        try {
            client?.loginByAccount(account, password, licenseKey, false)
                ?: SmartNetworkingLog.w(TAG, "pgy client not exist, ignore doLogin")
        } catch (t: Throwable) {
            LogDispatcher.logger.log(LogLevel.ERROR, TAG, "doLogin error:$t")
        }
    }

    fun doLogout() {
        SmartNetworkingLog.d(TAG, "doLogout")
        try {
            client?.logout()
                ?: SmartNetworkingLog.w(TAG, "pgy client not exist, ignore doLogout")
        } catch (t: Throwable) {
            LogDispatcher.logger.log(LogLevel.ERROR, TAG, "doLogout error:$t")
        }
    }

    fun getGroupMembers(groupId: Long): List<PgySdWanClientMember> {
        SmartNetworkingLog.d(TAG, "getGroupMembers:$groupId")
        // Gives an empty list when there is no client or the SDK returns null. If an exception
        // happens partway through, the members converted before it stay in the list.
        return mutableListOf<PgySdWanClientMember>().apply {
            try {
                client?.getGroupMembers(groupId)?.forEach {
                    add(it.convertWANClientMember())
                }
            } catch (t: Throwable) {
                LogDispatcher.logger.log(LogLevel.ERROR, TAG, "getGroupMembers error:$t")
            }
        }
    }

    /**
     * These extension functions are members, so they can only be called on a PgySdwanManager
     * receiver. The virtual IP and mask go through convertIp, and the SDK enums are reduced to
     * their int values.
     */
    fun PgySdwanDefs.PgySdwanCliSession.convertPgyClientSession(): PgySdWanClientSession {
        return PgySdWanClientSession(
            memberId,
            userId,
            account,
            uid,
            nick,
            srvState.value,
            srvLevel.value,
            expireDate,
            enabledGroup,
            convertIp(virtualIp),
            convertIp(virtualMask),
            groupId,
            groupName
        )

    }

    fun PgySdwanDefs.PgySdwanGroup.convertPgyClientGroup(): PgySdWanClientGroup {
        return PgySdWanClientGroup(
            tp?.value,
            groupId,
            userId,
            name,
            supportBroadcast,
            supportMulticast
        )
    }

    fun PgySdwanDefs.PgySdwanMember.convertWANClientMember(): PgySdWanClientMember {
        return PgySdWanClientMember(
            id,
            mac,
            name,
            nick,
            convertIp(virtualIp),
            online,
            (tunnelType ?: PgySdwanDefs.PgySdwanTunnelType.PGY_SDWAN_TUNNEL_TYPE_FORWARD).value
        )
    }

    /**
     * Built as a property initializer, so it is ready before initPgySdk hands it to the client
     * constructor.
     */
    private val sdwanListener: PgySdwanClientListener = object : PgySdwanClientListener {
        // The events from here through onBypassChanged are logged only and never reach
        // pgyListener.
        override fun onGroupNameChanged(newName: String) {
            SmartNetworkingLog.d(TAG, "onGroupNameChanged$newName")
        }

        override fun onVncLoad(enabledVncStatus: Boolean) {
            SmartNetworkingLog.d(TAG, "onVncLoad:$enabledVncStatus")
        }

        override fun onVncLoading() {
            SmartNetworkingLog.d(TAG, "onVncLoading")
        }

        override fun onUpdateResource(resource: String) {
            SmartNetworkingLog.d(TAG, "onUpdateResource$resource")
        }

        override fun onForceRelogin() {
            SmartNetworkingLog.d(TAG, "onForceRelogin")
        }

        override fun onPasswdChanged() {
            SmartNetworkingLog.d(TAG, "onPasswdChanged")
        }

        override fun onBypassChanged(bypassRoutes: Array<PgySdwanBypassRoute?>) {
            SmartNetworkingLog.d(TAG, "onBypassChanged:${bypassRoutes?.size}")
        }

        override fun onGroupDisconnect(
            groupId: Int,
            shouldRelaunch: Boolean,
            isModify: Boolean,
            errorCode: Int
        ) {
            SmartNetworkingLog.d(TAG, "onGroupDisconnect$groupId")
            // shouldRelaunch goes to the listener's waitRelaunch and isModify goes to lostGroup.
            pgyListener?.onGroupDisconnect(groupId, shouldRelaunch, isModify, errorCode)
        }

        override fun onMemberModify(
            member: PgySdwanMember,
            modifyFlags: Long,
            isAuthShutdown: Boolean
        ) {
            SmartNetworkingLog.d(TAG, "onMemberModify${member?.name}")
            // The single changed member is wrapped in a list so it can reuse onMemberUpdate.
            // modifyFlags and isAuthShutdown are dropped.
            val updates = mutableListOf<PgySdWanClientMember>()
            member?.convertWANClientMember()?.let {
                updates.add(it)
            }
            pgyListener?.onMemberUpdate(updates)
        }

        override fun onError(msg: String) {
            SmartNetworkingLog.d(TAG, "onError:$msg")
            pgyListener?.onError(msg)
        }

        override fun onGroupInfoUpdate(allGroups: Array<PgySdwanGroup?>) {
            SmartNetworkingLog.d(TAG, "onGroupInfoUpdate:${allGroups?.size}")
            val list = mutableListOf<PgySdWanClientGroup>()
            // Null groups are skipped, so the forwarded list can be shorter than allGroups.
            allGroups?.forEach { group ->
                group?.let {
                    list.add(it.convertPgyClientGroup())
                }
            }
            pgyListener?.onGroupInfoUpdate(list)
        }

        override fun onLogout(msg: String) {
            SmartNetworkingLog.d(TAG, "onLogout:$msg")
            pgyListener?.onLogout(msg)
        }

        override fun onMemberUpdate(members: Array<PgySdwanMember?>) {
            SmartNetworkingLog.d(TAG, "onMemberUpdate:${members?.size}")
            val updates = mutableListOf<PgySdWanClientMember>()
            // Null members are skipped; an array of [m1, null, m2] forwards two entries.
            members?.forEach { member ->
                member?.let {
                    updates.add(it.convertWANClientMember())
                }
            }
            pgyListener?.onMemberUpdate(updates)
        }

        override fun onMemberAdd(newMember: PgySdwanMember) {
            SmartNetworkingLog.d(TAG, "onMemberAdd${newMember?.name}")
            pgyListener?.onMemberAdd(newMember?.convertWANClientMember())
        }

        override fun onMemberDel(delMember: PgySdwanMember) {
            SmartNetworkingLog.d(TAG, "onMemberDel${delMember?.name}")
            pgyListener?.onMemberDel((delMember?.convertWANClientMember()))
        }

        override fun onLoginError(
            key: String,
            errorCode: Int,
            errorCode2: Boolean,
            value: Int
        ) {
            SmartNetworkingLog.d(TAG, "onLoginError:$key,$errorCode")
            // The arguments are swapped into the listener's (code, msg) order: the SDK's key
            // string becomes msg. errorCode2 and value are not forwarded.
            pgyListener?.onLoginError(errorCode, key)
        }

        override fun onMemberConnectTypeChanged(
            memberId: Long,
            newConnectType: Int,
            userVal: Int
        ) {
            SmartNetworkingLog.d(TAG, "onMemberConnectTypeChanged")
            pgyListener?.onMemberConnectTypeChanged(memberId, newConnectType, userVal)
        }

        override fun onLogin(session: PgySdwanCliSession) {
            // Only the virtual IP is converted and masked; the mask is logged as its raw number.
            SmartNetworkingLog.d(
                TAG,
                "onLogin:${convertIp(session?.virtualIp ?: 0).maskIp()}," +
                    "${session?.virtualMask}"
            )
            pgyListener?.onLogin(session?.convertPgyClientSession())
        }

        override fun onGroupSuccess() {
            SmartNetworkingLog.d(TAG, "onGroupSuccess")
            pgyListener?.onGroupSuccess()
        }
    }
}
