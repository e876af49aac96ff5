/*
 * Decides how a P2P connection attempt continues by reading the decision stored in the shared
 * ConnectorOptions and asking the P2P manager for the current group. For the WifiP2pDecision path
 * it builds a ConnectionMesh itself: the client's device address when this side is GC, or the
 * owner IP when this side is GO. For the PcDecision and DirectDecision paths, each callback either
 * ends with a result or sets `next`, and sometimes the `next` of the reused sub-chains, and then
 * yields null. continueWithNext hands such a null on to whichever chain was wired last. The
 * callback APIs are bridged to coroutines through suspendCancellableCoroutine, and every resume is
 * guarded by `cont.isActive`.
 */
package connect.chain

import app.wifip2p.P2pDeviceInfo
import app.wifip2p.P2pGroup
import app.wifip2p.WifiP2pManagerBridge
import app.logging2.ConnectionLog
import connection.connector.ConnectionMesh
import connection.connector.ConnectorOptions
import connect.error.ChainException as ChainError
import connect.error.ChainException as ChainQuitError
import app.pad.P2pConnectFailedException as ChainCodeError
import p2p.negotiation.DirectDecision
import p2p.negotiation.GroupRole
import p2p.negotiation.P2pNegoParameters
import p2p.negotiation.PcDecision
import p2p.negotiation.WifiP2pDecision
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import java.util.Locale
import kotlin.coroutines.resume

/**
 * 查询并分析 P2P 组群信息 Chain.
 */
class RequestGroupInfoChain(private val context: ConnectorOptions) : P2pChain() {

    /**
     * All five sub-chains are built once per instance, and those that take options get the same
     * ConnectorOptions. Their `next` links are rewired by the checks below on each run, so the
     * route a run takes depends on the last assignment made before its continuation resumes.
     */
    internal val peerDiscoveryChain = DiscoverPeerChain(context)
    internal val terminalChain      = RemoveGroupChain()
    private val gcCheckChain       = CreateGroupChain(context)
    private val goCheckChain       = WaitGcChain(context)
    internal val goDirectChain      = ConnectChain(context)

    /**
     * WifiP2pDecision results are returned as they are and never go to `next`. The PC and DIRECT
     * checks may yield null, meaning "continue with the chain just wired", so they pass through
     * continueWithNext. Any other decision type, including null, fails at once.
     */
    override suspend fun handle(): Result<ConnectionMesh> {
        val decision = context.decision
        return when (decision) {
            is WifiP2pDecision -> doP2pCheck(decision)
            is PcDecision      -> continueWithNext(doPcCheck(decision))
            is DirectDecision  -> continueWithNext(doDirectCheck(decision))
            else               -> Result.failure(ChainError("decision is error"))
        }
    }

    /**
     * Stores the negotiated parameters that handle() reads back from the shared context, so this
     * must run before handle() or an earlier decision is used.
     */
    override fun handleDecision(decision: P2pNegoParameters) {
        context.decision = decision
    }

    /**
     * Handles three cases: a failure is passed through unchanged, a non-null mesh ends the chain
     * with success, and a null success delegates to `next`. A null success with no `next` set
     * becomes a ChainError.
     */
    private suspend fun continueWithNext(result: Result<ConnectionMesh?>): Result<ConnectionMesh> {
        result.getOrElse { return Result.failure(it) }
            ?.let { return Result.success(it) }
        return next?.handle() ?: Result.failure(ChainError("Haven't set next chain after request group info"))
    }

    // ── DIRECT 组网检查 ────────────────────────────────────────────────────────

    private suspend fun doDirectCheck(decision: DirectDecision): Result<ConnectionMesh?> {
        // Only GC and GO are valid roles here; any other role is logged and reported as a failure.
        return when (decision.groupRole) {
            GroupRole.GC  -> findGcDirect(decision)
            GroupRole.GO  -> findGoDirect(decision)
            else          -> {
                ConnectionLog.logConnectionInfoWithTag(
                    "RequestGroupInfoChain-p2ptrack",
                    "p2p Param is invalid, GroupRole is Default"
                )
                Result.failure(ChainError("GroupRole is error"))
            }
        }
    }

    // ── WIFIP2P 组网检查 ───────────────────────────────────────────────────────

    private suspend fun doP2pCheck(decision: WifiP2pDecision): Result<ConnectionMesh> {
        return when (decision.groupRole) {
            GroupRole.GC -> {
                // A failure from findGc returns early. On success the client's device address
                // becomes the mesh address, and the frequency, SSID and passphrase come straight
                // from the decision.
                val deviceInfo = findGc(decision).getOrElse { return Result.failure(it) }
                Result.success(
                    ConnectionMesh(
                        address    = deviceInfo.deviceAddress,
                        operatingFreq = decision.operatingFreq,
                        ssid       = decision.networkName,
                        passphrase = decision.passphrase
                    )
                )
            }
            GroupRole.GO -> {
                // This scope is separate from the caller's coroutine, so the 150 ms Go-data probe
                // runs alongside findGo below rather than before it.
                val goCheckScope = CoroutineScope(Dispatchers.IO)
                val goOldVersionDeferred = CompletableDeferred<Boolean>()

                // With no connection there is nothing to probe, so the deferred is completed with
                // true right away and the await below does not block.
                val connection = context.connection
                if (connection == null) {
                    ConnectionLog.logConnectionInfoWithTag(
                        "RequestGroupInfoChain-p2ptrack",
                        "connection is null, find Go directly"
                    )
                    goOldVersionDeferred.complete(true)
                } else {
                    ConnectionLog.logConnectionInfoWithTag(
                        "RequestGroupInfoChain-p2ptrack",
                        "connection is NOT null, wait Go info"
                    )
                    goCheckScope.launch {
                        // The value is true when Go data arrives within 150 ms. It is also true
                        // when the timeout makes withTimeoutOrNull return null, or when getGoData
                        // throws. It is false only when getGoData returns null in time.
                        val isOldVersion = runCatching { withTimeoutOrNull(150L) {
                            val goData = connection.getGoData()
                            ConnectionLog.logConnectionInfoWithTag(
                                "RequestGroupInfoChain-p2ptrack",
                                "received Go data, Go is old version OAF"
                            )
                            goData != null
                        } ?: true }.getOrDefault(true)   // 超时则默认为旧版本
                        goOldVersionDeferred.complete(isOldVersion)
                    }
                }

                // The IP lookup runs while the probe may still be in flight. If it fails, the
                // method returns without waiting for the deferred.
                val ip = findGo().getOrElse { return Result.failure(it) }
                val mesh = ConnectionMesh(
                    address       = decision.peerMac,
                    ip            = ip,
                    operatingFreq = decision.operatingFreq,
                    ssid          = decision.networkName,
                    passphrase    = decision.passphrase
                )

                // The mesh is returned only after the probe has finished, so this call can take up
                // to about 150 ms longer than findGo alone.
                goOldVersionDeferred.await()         // 等待旧版本判断完成
                Result.success(mesh)
            }
            else -> Result.failure(ChainError("GroupRole is error"))
        }
    }

    // ── PC 组网检查 ───────────────────────────────────────────────────────────

    private suspend fun doPcCheck(decision: PcDecision): Result<ConnectionMesh?> {
        ConnectionLog.logConnectionInfoWithTag(
            "RequestGroupInfoChain-p2ptrack",
            "start do pc check"
        )
        // The group query is callback based. Every branch resumes at most once, and only while the
        // continuation is active, so a cancelled caller is never resumed.
        return suspendCancellableCoroutine { cont ->
            getP2pManager()
                .onSuccess { manager ->
                    manager.requestGroupInfo(object : WifiP2pManagerBridge.GroupInfoCallback {
                        override fun onResult(group: P2pGroup?) {
                            if (group == null) {
                                ConnectionLog.logConnectionInfoWithTag(
                                    "RequestGroupInfoChain-p2ptrack",
                                    "no group, discover peers"
                                )
                                // `next` is assigned before resuming, so continueWithNext reads
                                // the new route when it receives the null result.
                                next = peerDiscoveryChain   // 无组，通过 PDC 模式组网
                                if (cont.isActive) cont.resume(Result.success(null))
                                return
                            }
                            ConnectionLog.logConnectionInfoWithTag(
                                "RequestGroupInfoChain-p2ptrack",
                                "group is $group"
                            )
                            // A missing peer MAC becomes an empty string. Unless the owner address
                            // also strips to an empty string, the length check in
                            // isMacAddressMatched rejects it.
                            val decisionMac = decision.peerMac ?: ""
                            val groupOwnerMac = group.owner.deviceAddress
                            // On a match, RequestGroupInfoListener receives this chain, the
                            // continuation and the group, and it is left to resume the
                            // continuation from the connection-info callback.
                            if (isMacAddressMatched(decisionMac, groupOwnerMac)) {
                                // MAC 匹配：查询 connection info
                                manager.requestConnectionInfo(
                                    RequestGroupInfoListener(this@RequestGroupInfoChain, cont, group)
                                )
                            } else {
                                ConnectionLog.logConnectionWarningTagged(
                                    "RequestGroupInfoChain-p2ptrack",
                                    "mac addresses are NOT matched, p2p conflict, decisionMac:$decisionMac, GoMac:$groupOwnerMac"
                                )
                                // The outcome of a MAC conflict depends on the request packet.
                                // With an empty p2pMacAddress the route becomes terminalChain
                                // followed by peerDiscoveryChain; otherwise the attempt ends with
                                // a ChainException.
                                if (context.quavaFenRequestPacket.p2pMacAddress.isEmpty()) {
                                    // 特殊处理：如果MAC为空，重置，先尝试PDC
                                    terminalChain.next = peerDiscoveryChain
                                    next = terminalChain
                                    if (cont.isActive) cont.resume(Result.success(null))
                                } else {
                                    // p2p 冲突，退出
                                    if (cont.isActive) {
                                        cont.resume(Result.failure(ChainQuitError("p2p conflict, quit.")))
                                    }
                                }
                            }
                        }
                    })
                }
                .onFailure { if (cont.isActive) cont.resume(Result.failure(it)) }
        }
    }

    /** 忽略大小写与冒号（含全角冒号）比较 MAC 地址，长度相同时最多允许 2 个字符不同。 */
    private fun isMacAddressMatched(decisionMac: String, groupOwnerMac: String): Boolean {
        // Both addresses are lowercased, then ASCII and full-width colons are removed. For
        // example, "AA:BB:CC:DD:EE:FF" and "aa:bb:cc:dd:ee:0f" both become 12 characters that
        // differ at one position, so they count as matched.
        val first = decisionMac.lowercase(Locale.getDefault()).replace(":", "").replace("\uff1a", "")
        val second = groupOwnerMac.lowercase(Locale.getDefault()).replace(":", "").replace("\uff1a", "")
        // Stripped strings of different lengths never match. Equal lengths are compared position
        // by position, with no shifting.
        if (first.length != second.length) return false
        var diffCount = 0
        for (i in first.indices) {
            if (first[i] != second[i]) {
                diffCount++
            }
        }
        // Up to two differing positions are tolerated, so "aabbccddeeff" against "aabbccddee00"
        // (two differences) matches, while three differences do not.
        return diffCount <= 2
    }

    // ── 查找目标 GC（WIFIP2P） ────────────────────────────────────────────────

    private suspend fun findGc(decision: WifiP2pDecision): Result<P2pDeviceInfo> {
        // This check runs before any manager call, so a missing target MAC fails without querying
        // the group.
        if (decision.targetGcMac == null) {
            ConnectionLog.logConnectionErrorWithTag(
                "RequestGroupInfoChain-p2ptrack",
                "gc mac not found"
            )
            return Result.failure(ChainError("gc mac not found"))
        }

        return suspendCancellableCoroutine { cont ->
            getP2pManager()
                .onSuccess { manager ->
                    manager.requestGroupInfo(object : WifiP2pManagerBridge.GroupInfoCallback {
                        override fun onResult(group: P2pGroup?) {
                            if (group == null) {
                                ConnectionLog.logConnectionErrorWithTag(
                                    "RequestGroupInfoChain-p2ptrack",
                                    "group not found"
                                )
                                if (cont.isActive) {
                                    // A missing group is reported as a P2pConnectFailedException
                                    // with code 6, the same code used when the client is not
                                    // found.
                                    cont.resume(Result.failure(ChainCodeError("group not found", 6)))
                                }
                                return
                            }
                            if (group.clientList.isNotEmpty()) {
                                for (client in group.clientList) {
                                    // The target is lowercased with Locale.ROOT but the client
                                    // address is compared as reported, so a client listed with
                                    // uppercase hex digits is not found.
                                    if (decision.targetGcMac?.lowercase(Locale.ROOT) == client.deviceAddress) {
                                        if (cont.isActive) cont.resume(Result.success(client))
                                        return
                                    }
                                }
                            }
                            // Reached when the client list is empty or no entry matched.
                            if (cont.isActive) {
                                cont.resume(Result.failure(ChainCodeError("didn't find the gc in the client list", 6)))
                            }
                        }
                    })
                }
                .onFailure { if (cont.isActive) cont.resume(Result.failure(it)) }
        }
    }

    // ── 查找 GC（DIRECT） ────────────────────────────────────────────────────

    private suspend fun findGcDirect(decision: DirectDecision): Result<ConnectionMesh?> {
        return suspendCancellableCoroutine { cont ->
            getP2pManager()
                .onSuccess { manager ->
                    manager.requestGroupInfo(object : WifiP2pManagerBridge.GroupInfoCallback {
                        override fun onResult(group: P2pGroup?) {
                            // When no group exists, gcCheckChain is run next, followed by
                            // goCheckChain.
                            if (group == null) {
                                gcCheckChain.next = goCheckChain          // 无组 -> 创建组 -> 等待 GC
                                next = gcCheckChain
                                if (cont.isActive) cont.resume(Result.success(null))
                                return
                            }
                            val wifiGroup = group
                            // The device is a client of some group, so the route first runs
                            // terminalChain, then gcCheckChain and goCheckChain.
                            if (!wifiGroup.isGroupOwner) {
                                // 1. 本设备是 GC（已经是 GC）
                                ConnectionLog.logConnectionWarningWithTag(
                                    "RequestGroupInfoChain-p2ptrack",
                                    "this device is a GC"
                                )
                                // The links are set from the tail backward, so the whole route is
                                // in place before `next` points at its head.
                                gcCheckChain.next = goCheckChain
                                terminalChain.next = gcCheckChain
                                next = terminalChain
                                if (cont.isActive) cont.resume(Result.success(null))
                            } else {
                                // 2. 本设备是 GO（已经是 GO）
                                if (wifiGroup.networkName != decision.networkName ||
                                    wifiGroup.passphrase != decision.passphrase
                                ) {
                                    ConnectionLog.logConnectionWarningWithTag(
                                        "RequestGroupInfoChain-p2ptrack",
                                        "networkName and passphrase are NOT matched"
                                    )
                                    // Same route as the GC case: a group with different
                                    // credentials is torn down before the group is rebuilt and
                                    // awaited.
                                    gcCheckChain.next = goCheckChain
                                    terminalChain.next = gcCheckChain
                                    next = terminalChain
                                    if (cont.isActive) cont.resume(Result.success(null))
                                } else if (wifiGroup.frequency != decision.operatingFreq) {
                                    ConnectionLog.logConnectionWarningWithTag(
                                        "RequestGroupInfoChain-p2ptrack",
                                        "frequency is NOT matched"
                                    )
                                    // The credentials match but the band differs, so the same
                                    // teardown and rebuild route is used.
                                    gcCheckChain.next = goCheckChain
                                    terminalChain.next = gcCheckChain
                                    next = terminalChain
                                    if (cont.isActive) cont.resume(Result.success(null))
                                } else {
                                    ConnectionLog.logConnectionWarningWithTag(
                                        "RequestGroupInfoChain-p2ptrack",
                                        "same GO exist"
                                    )
                                    // An identical group already exists, so creation is skipped
                                    // and only goCheckChain runs.
                                    next = goCheckChain
                                    if (cont.isActive) cont.resume(Result.success(null))
                                }
                            }
                        }
                    })
                }
                .onFailure { if (cont.isActive) cont.resume(Result.failure(it)) }
        }
    }

    // ── 查找 GO IP（WIFIP2P） ─────────────────────────────────────────────────

    private suspend fun findGo(): Result<String> {
        // This only confirms that a group exists. The IP itself comes from GoIpListener, which
        // owns the continuation and must resume it from the connection-info callback.
        return suspendCancellableCoroutine { cont ->
            getP2pManager()
                .onSuccess { manager ->
                    manager.requestGroupInfo(object : WifiP2pManagerBridge.GroupInfoCallback {
                        override fun onResult(group: P2pGroup?) {
                            if (group == null) {
                                ConnectionLog.logConnectionErrorWithTag(
                                    "RequestGroupInfoChain-p2ptrack",
                                    "group not found"
                                )
                                if (cont.isActive) {
                                    // Uses the same code 6 failure as findGc, so WifiP2pDecision
                                    // callers cannot tell which lookup failed from the code alone.
                                    cont.resume(Result.failure(ChainCodeError("group not found", 6)))
                                }
                                return
                            }
                            // 通过 GoIpListener 等待 onConnectionInfoAvailable 回调
                            manager.requestConnectionInfo(GoIpListener(cont))
                        }
                    })
                }
                .onFailure { if (cont.isActive) cont.resume(Result.failure(it)) }
        }
    }

    // ── 查找 GO（DIRECT） ────────────────────────────────────────────────────

    private suspend fun findGoDirect(decision: DirectDecision): Result<ConnectionMesh?> {
        // The decision id is converted to a string once and used both as a log prefix and as the
        // peerMac argument of GoIpFallbackListener.
        val decisionIdStr = decision.id.toString()
        return suspendCancellableCoroutine { cont ->
            getP2pManager()
                .onSuccess { manager ->
                    manager.requestGroupInfo(object : WifiP2pManagerBridge.GroupInfoCallback {
                        override fun onResult(group: P2pGroup?) {
                            if (group == null) {
                                // Without a group, goDirectChain runs directly with no teardown
                                // step.
                                next = goDirectChain                      // 无组
                                if (cont.isActive) cont.resume(Result.success(null))
                                return
                            }
                            val wifiGroup = group
                            // Here the role is the reverse of findGcDirect: being the group owner
                            // while the decision says GO still forces terminalChain, then
                            // goDirectChain.
                            if (wifiGroup.isGroupOwner) {
                                // 1. 本设备是 GO（已经是 GO）
                                ConnectionLog.logConnectionWarningWithTag(
                                    "RequestGroupInfoChain-p2ptrack",
                                    "$decisionIdStr this device is a GO"
                                )
                                // As in findGcDirect, the tail is linked before `next` points at
                                // terminalChain, so the chain resumed by the null result is
                                // complete.
                                terminalChain.next = goDirectChain
                                next = terminalChain
                                if (cont.isActive) cont.resume(Result.success(null))
                            } else {
                                // 2. 本设备是 GC（已经是 GC）
                                if (wifiGroup.networkName != decision.networkName ||
                                    wifiGroup.passphrase != decision.passphrase
                                ) {
                                    ConnectionLog.logConnectionWarningWithTag(
                                        "RequestGroupInfoChain-p2ptrack",
                                        "$decisionIdStr networkName or passphrase is NOT matched"
                                    )
                                    // The device is a client, but of a group with other
                                    // credentials, so the same teardown route is used.
                                    terminalChain.next = goDirectChain
                                    next = terminalChain
                                    if (cont.isActive) cont.resume(Result.success(null))
                                } else {
                                    // 3. 同一 GO：以实际频率继续获取 GO IP
                                    val goAddress = group.owner.deviceAddress
                                    // The owner's device name is read here but not passed on. Only
                                    // the owner address and the group's actual frequency reach the
                                    // listener.
                                    val goDeviceName = group.owner.deviceName
                                    val realFreq = wifiGroup.frequency
                                    ConnectionLog.logConnectionWarningWithTag(
                                        "RequestGroupInfoChain-p2ptrack",
                                        "$decisionIdStr in same GO, freq from ${decision.operatingFreq} to $realFreq"
                                    )
                                    // Control passes to GoIpFallbackListener, which receives this
                                    // chain and the continuation and is responsible for resuming
                                    // it. The frequency comes from the live group, so a decision
                                    // of 2412 against a group on 5180 yields 5180.
                                    manager.requestConnectionInfo(
                                        GoIpFallbackListener(
                                            peerMac       = decisionIdStr,
                                            chain         = this@RequestGroupInfoChain,
                                            continuation  = cont,
                                            decision      = decision,
                                            address       = goAddress,
                                            operatingFreq = realFreq          // 实际频率来自 GroupInfo，而非 decision.operatingFreq
                                        )
                                    )
                                }
                            }
                        }
                    })
                }
                .onFailure { if (cont.isActive) cont.resume(Result.failure(it)) }
        }
    }
}
