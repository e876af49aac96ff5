/*
 * Wraps a native SD-WAN client in a Kotlin object. Construction asks the native layer for an
 * integer handle, and each instance method passes that handle to the matching PgySdwanClientNative
 * call. Events travel the other way: native code calls callFromCppSingleParam or the direct on...
 * forwarders, and they hand each event to the one listener. The companion's functions take no
 * handle and need no client instance.
 */
package com.brivatia.vpnnativelib

import androidx.annotation.Keep

@Keep
class PgySdwanClient(
    serverAddr: String,
    serverPort: Int,
    option: Int,
    listener: PgySdwanClientListener
) {

    private val nativeInstance = PgySdwanClientNative()
    /**
     * Assigned once in init from the non-null constructor argument, before the native handle is
     * created, so the listener!! calls below find it set.
     */
    private val listener: PgySdwanClientListener?
    private var handle = 0
    /**
     * Routes one native event by its name. For events that take no argument, obj is ignored. For
     * the others, obj is cast to the listener's parameter type, and a null or mismatched obj makes
     * the cast throw before the listener is reached.
     */
    fun callFromCppSingleParam(call_type: String, obj: Any?) {
        when (call_type) {
            "onBypassChanged" -> {
                listener!!.onBypassChanged(obj as Array<PgySdwanDefs.PgySdwanBypassRoute?>)
                return
            }
            "onError" -> {
                listener!!.onError(obj as String)
                return
            }
            "onLogin" -> {
                listener!!.onLogin(obj as PgySdwanDefs.PgySdwanCliSession)
                return
            }
            "onVncLoading" -> {
                listener!!.onVncLoading()
                return
            }
            "onGroupInfoUpdate" -> {
                listener!!.onGroupInfoUpdate(obj as Array<PgySdwanDefs.PgySdwanGroup?>)
                return
            }
            "onForceRelogin" -> {
                listener!!.onForceRelogin()
                return
            }
            "onGroupSuccess" -> {
                listener!!.onGroupSuccess()
                return
            }
            "onPasswdChanged" -> {
                listener!!.onPasswdChanged()
                return
            }
            "onLogout" -> {
                listener!!.onLogout(obj as String)
                return
            }
            "onMemberAdd" -> {
                listener!!.onMemberAdd(obj as PgySdwanDefs.PgySdwanMember)
                return
            }
            "onMemberDel" -> {
                listener!!.onMemberDel(obj as PgySdwanDefs.PgySdwanMember)
                return
            }
            "onUpdateResource" -> {
                listener!!.onUpdateResource(obj as String)
                return
            }
            "onGroupNameChanged" -> {
                listener!!.onGroupNameChanged(obj as String)
                return
            }
            "onMemberUpdate" -> {
                listener!!.onMemberUpdate(obj as Array<PgySdwanDefs.PgySdwanMember?>)
                return
            }
            "onVncLoad" -> {
                listener!!.onVncLoad(obj as Boolean)
                return
            }
        }
        // Any call_type not matched above only reaches stdout; the listener is not told.
        println("unknown+++++++++++++cb callFromCpp! call_type: $call_type obj: $obj")
    }

    /**
     * Each read of these properties goes back to native code with the current handle and caches
     * nothing, so two reads can return different values.
     */
    val status: String
        get() = nativeInstance.GetStatus(handle)
    val session: PgySdwanDefs.PgySdwanCliSession
        get() = nativeInstance.GetSession(handle)
    val stage: PgySdwanDefs.PgySdwanCliStage
        get() = nativeInstance.GetStage(handle)
    val isValid: Boolean
        get() = nativeInstance.IsValid(handle)
    val groups: Array<PgySdwanDefs.PgySdwanGroup>
        get() = nativeInstance.GetGroups(handle)

    fun getGroupMembers(group_id: Long): Array<PgySdwanDefs.PgySdwanMember> {
        return nativeInstance.GetGroupMembers(handle, group_id)
    }

    val bypassRoutes: Array<PgySdwanDefs.PgySdwanBypassRoute>
        get() = nativeInstance.GetBypassRoutes(handle)

    /**
     * Passes both ids through unchanged, with the group id before the slot id, as in this method's
     * signature.
     */
    fun getTraffics(group_id: Long, slot_id: Long): PgySdwanDefs.PgySdwanMemberTraffic {
        return nativeInstance.GetTraffics(handle, group_id, slot_id)
    }

    fun loginByAccount(
        account: String,
        passwd: String,
        chId: String,
        remember: Boolean
    ) {
        nativeInstance.LoginByAccount(handle, account, passwd, chId, remember)
    }

    fun relogin(force: Boolean, reconnect: Boolean) {
        nativeInstance.Relogin(handle, force, reconnect)
    }

    fun logout() {
        nativeInstance.Logout(handle)
    }

    fun destroy() {
        nativeInstance.DestroyPgySdwanClient(handle)
    }

    fun setDeviceCode(code: String) {
        nativeInstance.SetDeviceCode(handle, code)
    }

    fun setBroadcastSupport(b: Boolean) {
        nativeInstance.SetBroadcastSupport(handle, b)
    }

    fun setAutoReconnect(b: Boolean) {
        nativeInstance.SetAutoReconnect(handle, b)
    }

    fun useExternalTuntapFd(fd: Int) {
        nativeInstance.UseExternalTuntapFd(handle, fd)
    }

    /**
     * The arguments are forwarded by position, so status, stage, extra and loginRet arrive as the
     * listener's ret, bRetry, bforce and e.
     */
    fun onLoginError(status: String, stage: Int, extra: Boolean, loginRet: Int) {
        return listener!!.onLoginError(status, stage, extra, loginRet)
    }

    /**
     * The same listener method is also reached through callFromCppSingleParam's "onMemberUpdate"
     * branch, so either path delivers the same event.
     */
    fun onMemberUpdate(members: Array<PgySdwanDefs.PgySdwanMember?>) {
        listener!!.onMemberUpdate(members)
    }

    fun onBypassChanged(routes: Array<PgySdwanDefs.PgySdwanBypassRoute?>) {
        listener!!.onBypassChanged(routes)
    }

    /**
     * Forwarded by position: isDelete becomes the listener's third argument, whatever that
     * parameter is called.
     */
    fun onMemberModify(member: PgySdwanDefs.PgySdwanMember, extra: Long, isDelete: Boolean) {
        listener!!.onMemberModify(member, extra, isDelete)
    }

    fun onGroupInfoUpdate(groups: Array<PgySdwanDefs.PgySdwanGroup?>) {
        listener!!.onGroupInfoUpdate(groups)
    }

    fun onMemberConnectTypeChanged(member_id: Long, extra: Int, relay: Int) {
        listener!!.onMemberConnectTypeChanged(member_id, extra, relay)
    }

    fun onGroupDisconnect(code: Int, isForceLogout: Boolean, extra: Boolean, loginRet: Int) {
        listener!!.onGroupDisconnect(code, isForceLogout, extra, loginRet)
    }

    /**
     * These calls use no handle, so they work before any client is constructed.
     */
    companion object {
        fun setupLog(logpath: String, logfile: String, size: Int, level: Int) {
            PgySdwanClientNative.SetupLog(logpath, logfile, size, level)
        }

        val version: String
            get() = PgySdwanClientNative.GetVersion()
        val gitCommit: String
            get() = PgySdwanClientNative.GetGitCommit()

        fun initHttpCall() {
            PgySdwanClientNative.InitHttpCall()
        }

        fun uninitHttpCall() {
            PgySdwanClientNative.UninitHttpCall()
        }

        fun setupDnsCached(dns: String?, a: Int, b: Int): Boolean {
            return PgySdwanClientNative.SetupDnsCached(dns, a, b)
        }

        fun setSdkLicense(license: String?, licenseKey: String?) {
            PgySdwanClientNative.SetSdkLicense(license, licenseKey)
        }
    }

    /**
     * The listener is set first, so any callback issued while CreatePgySdwanClientHandle runs with
     * this already finds a listener to call.
     */
    init {
        this.listener = listener
        handle = nativeInstance.CreatePgySdwanClientHandle(this)
    }
}
