/*
 * Drives the provider side of a LAN link for one peer device. Network events arrive through
 * executeBtConnected, executeNetworkChanged and executeNetworkLost, which send availability or
 * loss messages through LanMsgExecutor, while execute closes the link through ConnectChannel. A
 * private state, starting at IDLE, records disconnect progress and stops a second close once
 * DISCONNECTING or DISCONNECTED is reached.
 */
package lan2

import android.text.TextUtils
import app.contract.DeviceType2
import app.di3.ServiceContainer
import hex.maskIdentifier
import app.logging2.ConnectionLog
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import di.definition.DefinitionException

/**
 * LAN 提供者
 * 负责管理局域网连接的状态
 */
class LanProvider(deviceId: String, peerDevice: DeviceType2) : LanOperator(ConnectRole.PROVIDER, peerDevice, deviceId) {

    private val deviceId: String
    private var state: LanState

    /** True once the LAN link is disconnecting or disconnected. */
    val isClosed: Boolean
        get() = state == LanState.DISCONNECTING || state == LanState.DISCONNECTED

    private val dbrService = lazy {
        ServiceContainer.root.registry.getOrNull(DataBusRouterWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DataBusRouterWrapper::class.java.name)
    }

    init {
        this.deviceId = deviceId
        this.state = LanState.IDLE
    }

    /**
     * Sends the same availability message as executeNetworkChanged; the two differ only in their
     * log text.
     */
    fun executeBtConnected(dvd: String, curProviderApInfo: ApInfo) {
        ConnectionLog.logConnectionInfo("Lan_Provider", "executeBtConnected, dvd=${maskIdentifier(dvd)}, apInfo=$curProviderApInfo")
        // 通知局域网可用
        LanMsgExecutor.sendLanAvailable(dvd, curProviderApInfo)
    }

    //当网络发生变更
    fun executeNetworkChanged(dvd: String, apInfo: ApInfo) {
        ConnectionLog.logConnectionInfo("Lan_Provider", "executeNetworkChanged, dvd=${maskIdentifier(dvd)}, apInfo=$apInfo")
        LanMsgExecutor.sendLanAvailable(dvd, apInfo)
    }

    /**
     * 当不再需要局域网连接时执行此方法
     */
    override fun execute() {
        // Returns early without touching state when the peer address is empty, so a later call
        // that has an address can still close the link.
        val addr = peerAddr
        if (TextUtils.isEmpty(addr)) {
            ConnectionLog.logConnectionWarning("Lan_Provider", "curProvider executeDisconnect, but addr is empty!")
            return
        }
        if (state == LanState.DISCONNECTING || state == LanState.DISCONNECTED) {
            ConnectionLog.logConnectionWarning("Lan_Provider", "curProvider state is disconnecting or disconnected, won't disconnect again!")
            return
        }
        ConnectionLog.logConnectionInfo("Lan_Provider", "Lan_Track, curProvider executeDisconnect, addr=${maskIdentifier(addr)}")
        // State is DISCONNECTING while closeLan runs and DISCONNECTED after it returns; either
        // value makes later calls stop at the check above.
        setProviderState(LanState.DISCONNECTING)
        ConnectChannel.closeLan(deviceId, addr)
        setProviderState(LanState.DISCONNECTED)
    }

    fun executeNetworkLost(dvd: String, curProviderApInfo: ApInfo) {
        // Incomplete info, meaning an empty address, netmask or SSID, aborts before any message is
        // sent or any disconnect is scheduled.
        if (curProviderApInfo.isIncomplete) {
            ConnectionLog.logConnectionWarning("Lan_Provider", "LanProvider, executeNetworkLost, but localApInfo is invalid!")
            return
        }
        ConnectionLog.logConnectionInfo("Lan_Provider", "LanProvider executeNetworkLost dvd= ${maskIdentifier(dvd)}, localApInfo=$curProviderApInfo")
        LanMsgExecutor.sendLanLost(dvd, curProviderApInfo)
        // disconnectAp is queued with a delay of 300 only after the loss message has been handed
        // to LanMsgExecutor.
        AsyncTaskRunner.postDelayed(::disconnectAp, "disconnectAp", 300)
    }

    /**
     * 设置提供者状态
     */
    internal fun setProviderState(curProviderState: LanState) {
        ConnectionLog.logConnectionDebug("Lan_Provider", "Lan_Track , setProviderState, original state= ${state.getString()}, new state= ${curProviderState.getString()}, dvd= ${maskIdentifier(peerDvd)}")
        state = curProviderState
    }
}
