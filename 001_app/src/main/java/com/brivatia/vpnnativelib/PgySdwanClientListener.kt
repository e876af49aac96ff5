/*
 * Declares the callbacks that PgySdwanClient delivers. Some arrive through its string-dispatching
 * callFromCppSingleParam and others through its direct forwarders, and all of them are invoked on
 * the listener passed to the client's constructor. @Keep stops shrinking from removing or renaming
 * these methods.
 */
package com.brivatia.vpnnativelib

import androidx.annotation.Keep

@Keep interface PgySdwanClientListener {
    fun onVncLoading()
    fun onVncLoad(isopen: Boolean)
    fun onGroupInfoUpdate(groups: Array<PgySdwanDefs.PgySdwanGroup?>)
    fun onForceRelogin()
    fun onGroupSuccess()
    fun onPasswdChanged()
    fun onLoginError(ret: String, bRetry: Int, bforce: Boolean, e: Int)
    fun onLogin(session: PgySdwanDefs.PgySdwanCliSession)
    fun onLogout(ret: String)
    fun onBypassChanged(routes: Array<PgySdwanDefs.PgySdwanBypassRoute?>)
    fun onMemberAdd(member: PgySdwanDefs.PgySdwanMember)
    fun onGroupNameChanged(name: String)
    fun onError(ret: String)
    fun onUpdateResource(url: String)
    /**
     * Receives PgySdwanClient.onGroupDisconnect's code, isForceLogout, extra and loginRet in that
     * order.
     */
    fun onGroupDisconnect(group_id: Int, isForceLogou: Boolean, disconnectSystem: Boolean, errorCode: Int)
    fun onMemberUpdate(members: Array<PgySdwanDefs.PgySdwanMember?>)
    fun onMemberConnectTypeChanged(memberId: Long, connType: Int, lastError: Int)
    fun onMemberModify(member: PgySdwanDefs.PgySdwanMember, ts: Long, add: Boolean)
    fun onMemberDel(member: PgySdwanDefs.PgySdwanMember)
}
