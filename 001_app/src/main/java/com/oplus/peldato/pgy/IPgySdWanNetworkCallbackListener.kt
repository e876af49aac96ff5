/*
 * Defines the callbacks that PgySdwanManager calls after turning SDK objects into app model types.
 * One listener is registered at a time. Nullable parameters carry whatever the SDK delivered, and
 * the group and member lists arrive with null entries already removed.
 */
package com.oplus.peldato.pgy

import com.oplus.peldato.pgy.model.PgySdWanClientGroup
import com.oplus.peldato.pgy.model.PgySdWanClientMember
import com.oplus.peldato.pgy.model.PgySdWanClientSession

/**
 * PgySdkCallback
 */
interface IPgySdWanNetworkCallbackListener {

    fun onMemberConnectTypeChanged(memberId: Long, newConnectType: Int, userVal: Int)

    fun onLoginError(code: Int, msg: String?)

    fun onLogin(session: PgySdWanClientSession?)

    fun onLogout(reason: String?)

    fun onGroupInfoUpdate(groups: List<PgySdWanClientGroup>)

    fun onGroupDisconnect(groupId: Int, waitRelaunch: Boolean, lostGroup: Boolean, errorCode: Int)

    fun onMemberAdd(member: PgySdWanClientMember?)

    fun onMemberDel(member: PgySdWanClientMember?)

    fun onMemberUpdate(members: List<PgySdWanClientMember>)

    fun onGroupSuccess()

    fun onError(message: String?)
}
