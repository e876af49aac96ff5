/*
 * Implements IPgySdWanNetwork by passing each call to the process-wide PgySdwanManager instance,
 * so all providers share one SDK client and one listener. initSdkConfig must run first: until it
 * does, the device code, tunnel fd and login calls do nothing.
 */
package com.oplus.peldato.pgy

import android.content.Context

import com.oplus.peldato.pgy.base.IPgySdWanNetwork
import com.oplus.peldato.pgy.model.PgySdWanClientMember

class PgySdWanProvider(private val context: Context) : IPgySdWanNetwork {

    override fun getSdkVersion(): String {
        return PgySdwanManager.instance.getPgySdkVersion()
    }

    override fun initSdkConfig(licenseKey: String, licenseSecret: String) {
        PgySdwanManager.instance.initPgySdk(licenseKey, licenseSecret)
    }

    override fun releaseSdk() {
        PgySdwanManager.instance.releasePgySdk()
    }

    override fun setDeviceCode(deviceCode: String) {
        PgySdwanManager.instance.setDeviceCode(deviceCode)
    }

    override fun useExternalTuntapFd(fd: Int) {
        PgySdwanManager.instance.useExternalTuntapFd(fd)
    }

    /**
     * Replaces any earlier listener, including one set through another provider.
     */
    override fun setCloudSdkCallback(cb: IPgySdWanNetworkCallbackListener) {
        PgySdwanManager.instance.setPgySdkCallback(cb)
    }

    /**
     * Connecting to a network group is an account login. The results come back through the
     * listener's onLogin or onLoginError.
     */
    override fun connectNetworkGroup(account: String, password: String, licenseKey: String) {
        PgySdwanManager.instance.doLogin(account, password, licenseKey)
    }

    override fun disconnectNetworkGroup() {
        PgySdwanManager.instance.doLogout()
    }

    override fun getGroupMembers(groupId: Long): List<PgySdWanClientMember> {
        return PgySdwanManager.instance.getGroupMembers(groupId)
    }
}
