/*
 * Declares the callbacks that the share flow reports to, from a found agent with its pair role,
 * through SCP and agent connections, to errors, requests, rejections, shared data, state changes
 * and responses; get() hands out the TorriMexManager held in the companion.
 */
package app.torrimex

import app.codec.CommonUtils
import app.share.ShareOperationEntity
import app.share2.ShareConnection
import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.share.sdk.InternalRejectShareParams
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpRemoteConnection
import interconnect.share.AgentListener
import nfc.result.NfcDiscResult
import nfc.result.NfcDiscResult.OplusNfcDiscResult
import nfc.strategy.PairRole

interface ShareEventListener {
    fun onShareAgentFound(
        nfcData: NfcDiscResult,
        role: PairRole,
        agent: Agent,
        isConnection: Boolean
    )

    /**
     * The connection callbacks take the narrower OplusNfcDiscResult, while agent discovery accepts
     * any NfcDiscResult.
     */
    fun onScpConnected(
        nfcData: OplusNfcDiscResult,
        compatSCPConnection: CompatScpRemoteConnection
    )

    fun onAgentConnected(
        nfcData: OplusNfcDiscResult,
        agent: Agent,
        shareConnection: ShareConnection
    )

    fun onError(msg: String)
    fun isSupported() : Boolean
    fun onRequest(agentListener: AgentListener)
    fun onRejectShare(param: InternalRejectShareParams)
    fun onSharedData(sharedData: SharedData)
    fun onStateChanged(entity: ShareOperationEntity)
    fun handleResponse(response: ResponseWrapper)

    companion object {
        private val listener = CommonUtils.lazyInit { TorriMexManager() }

        // The value is cast from the lazyInit holder to this interface.
        fun get(): ShareEventListener = listener.value as ShareEventListener
    }
}
