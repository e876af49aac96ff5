/*
 * Declares the SDK operations the manager forwards: configuration, release, callback registration,
 * version lookup, joining or leaving a network group, supplying an external tuntap descriptor, and
 * listing members.
 */
package com.oplus.peldato.pgy.base

import com.oplus.peldato.pgy.IPgySdWanNetworkCallbackListener
import com.oplus.peldato.pgy.model.PgySdWanClientMember

interface IPgySdWanNetwork {
    fun setDeviceCode(code: String)

    fun initSdkConfig(key: String, value: String)

    fun releaseSdk()

    fun setCloudSdkCallback(listener: IPgySdWanNetworkCallbackListener)

    fun getSdkVersion(): String

    fun connectNetworkGroup(loginId: String, password: String, mac: String)

    fun disconnectNetworkGroup()

    fun useExternalTuntapFd(fd: Int)

    fun getGroupMembers(groupId: Long): List<PgySdWanClientMember>
}
