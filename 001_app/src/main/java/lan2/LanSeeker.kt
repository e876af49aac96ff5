/*
 * Drives the seeker side of a LAN link to one peer device. executeConnect starts a connection in a
 * coroutine once hasPeerAddr is set, execute closes the link through ConnectChannel, and
 * executeNetworkLost sends a loss message and schedules an AP disconnect. A private state,
 * starting at IDLE, moves through LOGICAL_CONNECTING, DISCONNECTING and DISCONNECTED via
 * setSeekerState, and blocks a repeated close.
 */
package lan2

import android.text.TextUtils
import app.contract.DeviceType2
import app.di3.ServiceContainer
import hex.maskIdentifier
import app.logging2.ConnectionLog
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import di.definition.DefinitionException
import kotlinx.coroutines.launch

/**
 * LAN 查找器
 * 负责查找和管理局域网连接
 */
class LanSeeker(peerDeviceId: String, peerDeviceType: DeviceType2) : LanOperator(ConnectRole.SEEKER, peerDeviceType, peerDeviceId) {

    private val peerDeviceId: String

    private val deviceType2: DeviceType2

    /**
     * Held as a Lazy, so the registry lookup and any DefinitionException happen only when value is
     * first read.
     */
    internal val dbrService = lazy {
        ServiceContainer.root.registry.getOrNull(DataBusRouterWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DataBusRouterWrapper::class.java.name)
    }

    //  LAN 状态机
    private var state: LanState

    /** True once the LAN link is disconnecting or disconnected. */
    val isClosed: Boolean
        get() = state == LanState.DISCONNECTING || state == LanState.DISCONNECTED

    init {
        this.peerDeviceId = peerDeviceId
        this.deviceType2 = peerDeviceType
        this.state = LanState.IDLE
    }

    internal var retryCount = 1;

    /** Set while the local WLAN is available, cleared when it is lost; connects wait for it. */
    var hasPeerAddr = false

    /**
     * 发起 LAN 连接
     */
    fun executeConnect(dvd: String, addr: String) {
        // Returns without changing state when hasPeerAddr is false, so nothing is launched until
        // the WLAN has been marked available.
        if (!hasPeerAddr) {
            ConnectionLog.logConnectionWarning("Lan_Seeker", "Lan_Track, executeConnect, but WLAN is not available")
            return
        }
        // port is read once here, so the launched coroutine uses the value current at call time.
        val connectPort = port
        val maskedDvd = maskIdentifier(dvd)
        val maskedAddr = maskIdentifier(addr)
        ConnectionLog.logConnectionInfo("Lan_Seeker", "Lan_Track, LanSeeker executeConnect, dvd= $maskedDvd, addr= $maskedAddr, deviceType= $deviceType2, port= $connectPort")
        // A PC peer for which isAvailable is already true is left alone; other device types
        // connect regardless of isAvailable.
        if (deviceType2 == DeviceType2.PC && isAvailable) {
            ConnectionLog.logConnectionWarning("Lan_Seeker", "executeConnect,  but pc p2p connected")
            return
        }
        setSeekerState(LanState.LOGICAL_CONNECTING)
        // Cancelling the stored job before assigning the new one means a second call stops the
        // first call's connect job, and only the newest runs on through this handle.
        ConnectChannel.lanHandle?.cancel()
        ConnectChannel.lanHandle = ConnectChannel.scope.launch {
            // Calls the four-argument executeConnect overload, with address before device id, not
            // this method.
            executeConnect(addr, dvd, deviceType2, connectPort)
        }
    }

    /**
     * 当不再需要局域网连接时执行此方法
     */
    override fun execute() {
        val addr = peerAddr
        if (TextUtils.isEmpty(addr)) {
            ConnectionLog.logConnectionWarning("Lan_Seeker", "curSeeker executeDisconnect, but addr is empty!")
            return
        }
        // Same guard as the provider: once DISCONNECTING or DISCONNECTED, no second closeLan is
        // issued.
        if (state == LanState.DISCONNECTING || state == LanState.DISCONNECTED) {
            ConnectionLog.logConnectionWarning("Lan_Seeker", "curSeeker state is disconnecting or disconnected, won't disconnect again!")
            return
        }
        ConnectionLog.logConnectionInfo("Lan_Seeker", "Lan_Track, curSeeker executeDisconnect, addr= ${maskIdentifier(addr)}")
        setSeekerState(LanState.DISCONNECTING)
        ConnectChannel.closeLan(peerDeviceId, addr)
        setSeekerState(LanState.DISCONNECTED)
    }

    fun executeNetworkLost(dvd: String, curSeekerApInfo: ApInfo?) {
        // Unlike the provider, a null info is accepted and treated like incomplete info, returning
        // before any message or disconnect.
        if (curSeekerApInfo == null || curSeekerApInfo.isIncomplete) {
            ConnectionLog.logConnectionError("LanSeeker, executeNetworkLost, but localApInfo is wrong!")
            return
        }
        ConnectionLog.logConnectionInfo("Lan_Seeker", "LanSeeker executeNetworkLost dvd= ${maskIdentifier(dvd)}, localApInfo= $curSeekerApInfo")
        LanMsgExecutor.sendLanLost(dvd, curSeekerApInfo)
        AsyncTaskRunner.postDelayed(::disconnectAp, "disconnectAp", 300)
    }

    /**
     * 设置搜索器状态
     */
    fun setSeekerState(state: LanState) {
        ConnectionLog.logConnectionDebug("Lan_Seeker", "Lan_Track , setSeekerState, original state=" + this.state.getString() + ", new state=" + state.getString() + " , dvd=" + maskIdentifier(peerDvd))
        this.state = state
    }

    override fun toString(): String {
        return "LanSeeker{ mPeerDvd=' " + maskIdentifier(this.peerDeviceId) + ", mDeviceType= " + this.deviceType2 + ", mOperatorType= " + this.operatorType.getString() + ", mLanState= " + this.state.getString() + "}"
    }
}
