/*
 * Forwards each SDK call to an optional IPgySdWanNetwork delegate. With a null delegate, commands
 * do nothing and queries return empty defaults instead of failing.
 */
package com.oplus.peldato.pgy.action

import com.oplus.peldato.pgy.IPgySdWanNetworkCallbackListener
import com.oplus.peldato.pgy.base.IPgySdWanNetwork
import com.oplus.peldato.pgy.model.PgySdWanClientMember

class PgySdWanNetworkManager(private val delegate: IPgySdWanNetwork?) {
    fun setDeviceCode(code: String) {
        delegate?.setDeviceCode(code)
    }

    fun initSdkConfig(key: String, value: String) {
        delegate?.initSdkConfig(key, value)
    }

    fun releaseSdk() {
        delegate?.releaseSdk()
    }

    fun setCloudSdkCallback(listener: IPgySdWanNetworkCallbackListener) {
        delegate?.setCloudSdkCallback(listener)
    }

    /**
     * Returns an empty string when there is no delegate.
     */
    fun getSdkVersion(): String {
        return delegate?.getSdkVersion() ?: ""
    }

    fun connectNetworkGroup(loginId: String, password: String, mac: String) {
        delegate?.connectNetworkGroup(loginId, password, mac)
    }

    fun disconnectNetworkGroup() {
        delegate?.disconnectNetworkGroup()
    }

    fun useExternalTuntapFd(fd: Int) {
        delegate?.useExternalTuntapFd(fd)
    }

    /**
     * With no delegate, a new empty ArrayList is returned, so callers can iterate without a null
     * check.
     */
    fun getGroupMembers(groupId: Long): List<PgySdWanClientMember> {
        return delegate?.getGroupMembers(groupId) ?: arrayListOf()
    }
}
