/*
 * Negotiates a Wi-Fi P2P group between a seeker and a provider device. On the seeker,
 * generateNegoConfirm merges both sides' P2pNegoParameter into a confirm. It chooses the group
 * owner from the go intents and builds candidate channels in the shared ChannelSelector. It prunes
 * them by supported-channel lists and peer capability masks, then scores them by bandwidth, group
 * state, recent scans, shielded channels and Bluetooth load to pick an operating frequency and
 * per-side statuses. Either role then turns the confirm into a WifiP2pDecision with
 * generateDecision, reading confirmedGO from its own side and creating or reusing group
 * credentials.
 */
package p2pinfo

import android.bluetooth.BluetoothProfile
import android.os.SystemClock
import p2p.negotiation.toP2pState
import app.logging2.ConnectionLog
import app.pair.error.PairRoleError
import app.wifi.ScanInfo
import app.wifi.WifiBridgeResolverH
import bluetooth3.BluetoothAdapterFactoryLoader
import bluetooth3.BluetoothPreparedImpl
import com.oplus.peldato.net.wifi.WifiFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import p2p.negotiation.GroupRole
import p2p.negotiation.P2pNegoConfirm
import p2p.negotiation.P2pNegoParameter
import p2p.negotiation.P2pStatus
import p2p.negotiation.WifiP2pDecision
import pair2.DeviceRole
import pairing.exceptions.InvalidMessageException
import kotlin.math.abs

/**
 * The role selects the branch in generateDecision and limits generateNegoConfirm to the seeker;
 * goIntent defaults to 8 for a seeker and 15 for any other role.
 */
class ChannelNegotiator(val role: DeviceRole, val goIntent: Byte = if (role == DeviceRole.SEEKER) 8.toByte() else 15.toByte()) {

    var manager: CoroutineScope? = null
    val scorer = P2pInfoCollector()
    /**
     * Candidate table keyed by frequency in MHz; generateNegoConfirm clears and refills it on each
     * call, and it keeps the last result until the next call.
     */
    val candidateTable = ChannelSelector()

    init {
        // the returned value is not kept
        CoroutineScope(Dispatchers.IO)
    }

    /**
     * Translates a confirm into this device's decision. confirmedGO 1 names the seeker as owner
     * and 2 the provider, so one byte means GO on one side and GC on the other. In both recognised
     * cases goStatus comes from the owner's status field and gcStatus from the client's. Both
     * arguments must be non-null, or InvalidMessageException(3, 1, null) is thrown.
     */
    @Throws(InvalidMessageException::class)
    fun generateDecision(confirm: P2pNegoConfirm?, parameter: P2pNegoParameter?): WifiP2pDecision {
        val decision: WifiP2pDecision
        if (confirm == null || parameter == null) {
            throw InvalidMessageException(3, 1, null)
        }
        when(role) {
            DeviceRole.SEEKER -> {
                decision = WifiP2pDecision()
                decision.operatingFreq = confirm.operatingFreq
                when(confirm.confirmedGO) {

                    1.toByte() -> {
                        decision.groupRole = GroupRole.GO
                        decision.goStatus = confirm.seekerStatus.toP2pState()
                        decision.gcStatus = confirm.providerStatus.toP2pState()
                    }

                    2.toByte() -> {
                        decision.groupRole = GroupRole.GC
                        decision.goStatus = confirm.providerStatus.toP2pState()
                        decision.gcStatus = confirm.seekerStatus.toP2pState()
                    }
                    else -> {
                        ConnectionLog.logConnectionError("generateDecisionForSeeker, mConfirmedGO error")
                    }
                }

                decision.targetGcMac = confirm.targetGcMac
                decision.peerMac = parameter.mac

                // As owner the seeker creates a new SSID and a passphrase from 16 random bytes
                // unless its goStatus is STATUS_IN_TARGET_GO, in which case the confirmed group's
                // name and password are reused; as client it always takes the confirmed ones.
                if (decision.groupRole == GroupRole.GO) {
                    if (decision.goStatus != P2pStatus.STATUS_IN_TARGET_GO) {
                        decision.networkName = P2pUtils.generateDirectSsid()
                        decision.passphrase = P2pUtils.randomBytes(16).toString(Charsets.UTF_8)
                    } else {
                        decision.networkName = confirm.groupSsid
                        decision.passphrase = confirm.groupPassWord
                    }
                } else {
                    decision.networkName = confirm.groupSsid
                    decision.passphrase = confirm.groupPassWord
                }
            }

             DeviceRole.PROVIDER -> {
                decision = WifiP2pDecision()
                when (confirm.confirmedGO) {

                    1.toByte() -> {
                        decision.groupRole = GroupRole.GC
                        decision.goStatus = confirm.seekerStatus.toP2pState()
                        decision.gcStatus = confirm.providerStatus.toP2pState()
                    }

                    2.toByte() -> {
                        decision.groupRole = GroupRole.GO
                        decision.goStatus = confirm.providerStatus.toP2pState()
                        decision.gcStatus = confirm.seekerStatus.toP2pState()
                    }
                    else -> {
                        ConnectionLog.logConnectionError("generateDecisionForProvider, mConfirmedGO error")
                    }

                }

                decision.targetGcMac = confirm.targetGcMac
                decision.operatingFreq = confirm.operatingFreq
                decision.peerMac = parameter.mac


                // Unlike the seeker branch, the provider sets credentials only when it is owner
                // and not STATUS_IN_TARGET_GO; otherwise networkName and passphrase stay as
                // WifiP2pDecision initialises them.
                if (decision.groupRole == GroupRole.GO) {
                    if (decision.goStatus != P2pStatus.STATUS_IN_TARGET_GO) {
                        decision.networkName = P2pUtils.generateDirectSsid()
                        decision.passphrase = P2pUtils.randomBytes(16).toString(Charsets.UTF_8)
                    }
                }

            }
        }

        return decision
    }

    /**
     * provider holds the peer's parameters and may be null; seeker holds the local ones. Returns a
     * confirm with the owner choice, operating frequency and both statuses, and rebuilds
     * candidateTable in place as a side effect.
     */
    fun generateNegoConfirm(provider: P2pNegoParameter?, seeker: P2pNegoParameter): P2pNegoConfirm {
        if (DeviceRole.SEEKER != role) { //只允许seeker调用
            throw PairRoleError()
        }
        ConnectionLog.logConnectionInfo("provider NegoParameter: $provider")

        // A null peer is replaced by a default P2pNegoParameter, so negotiation still finishes
        // using only local data.
        val peer = provider ?: P2pNegoParameter().apply {
            ConnectionLog.logConnectionError("getP2pNegoConfirm : peer is null, make it as default")
        }

        // 2: provider as GO, 1: seeker as GO
        var bestGO = if (peer.goIntent > seeker.goIntent) {
            // The peer's intent must be strictly greater; on a tie such as 8 against 8 the seeker
            // becomes owner.
            2
        } else {
            1
        }

        ConnectionLog.logConnectionInfo("peer go intent is ${peer.goIntent}, local go intent is ${seeker.goIntent}")

        val candidates = candidateTable.candidates
        // The table still holds the previous call's candidates, so it is cleared first; because
        // keys are frequencies, adding a frequency again replaces its candidate.
        candidates.clear()
        //选空余频道, 3个社交信道, 1/6/11
        //选peer和local的station连接的频道加入到空余频道里
        candidates[2412] = ChannelSelector.Candidate(2412, 0, 0)
        candidates[2437] = ChannelSelector.Candidate(2437, 0, 0)
        candidates[2462] = ChannelSelector.Candidate(2462, 0, 0)

        // A station frequency is added only when it is 2.4 GHz; a 5 GHz station frequency can only
        // remain if it is already among the 5 GHz candidates added below.
        if (P2pUtils.is24GHzChannel(seeker.connectedSTAFreq)) {
            candidates[seeker.connectedSTAFreq] = ChannelSelector.Candidate(seeker.connectedSTAFreq, 0, 0)
        }
        if (P2pUtils.is24GHzChannel(peer.connectedSTAFreq)) {
            candidates[peer.connectedSTAFreq] = ChannelSelector.Candidate(peer.connectedSTAFreq, 0, 0)
        }

        //如有5G支持的话, 把5G常用的频道作为candidate
        if (seeker.supportsBands() && peer.supportsBands()) {
            val wifiManager = lazy(WifiBridgeResolverH).value.createManager()
            // 5 GHz candidates are added only when both sides support the bands and Wi-Fi is
            // enabled or no manager was obtained.
            if (wifiManager == null || wifiManager.isWifiEnabled) {

                // The three frequencies from 5825 get 0 as last constructor argument while the
                // loop entries get 2. The loops yield 5180 to 5320, 5500 to 5720 and 5745 to 5805
                // in 20 MHz steps, since the steps never reach the bounds 5321, 5721 and 5806.
                candidates[5825] = ChannelSelector.Candidate(5825, 1, 0)
                candidates[5845] = ChannelSelector.Candidate(5845, 1, 0)
                candidates[5865] = ChannelSelector.Candidate(5865, 1, 0)
                for (i in 5180..5321 step 20) {
                    candidates[i] = ChannelSelector.Candidate(i, 1, 2)
                }
                for (i in 5500..5721 step 20) {
                    candidates[i] = ChannelSelector.Candidate(i, 1, 2)
                }
                for (i in 5745..5806 step 20) {
                    candidates[i] = ChannelSelector.Candidate(i, 1, 2)
                }
            }
        }
        // Two supported-channel lists, fetched with arguments 0 and 1, are merged into
        // globalFreqs, against which every candidate is checked.
        val mainCCList = (lazy(WifiBridgeResolverH).value as WifiFactory).createManager()?.getSupportedChannels(0)
        var peerCCList = (lazy(WifiBridgeResolverH).value as WifiFactory).createManager()?.getSupportedChannels(1)

        val globalFreqs = mutableSetOf<Int>()
        // Without the first list, 2412 to 2462 in 5 MHz steps, 11 frequencies, are used instead.
        if (mainCCList != null && mainCCList.isNotEmpty()) {
            globalFreqs.addAll(mainCCList.toTypedArray())
        } else {
            //没有信道列表时先使用2.4G的信道
            globalFreqs.addAll((2412..2463 step 5).toMutableList().toTypedArray())
        }
        var isPeerCCListAvailable = false
        if (peerCCList != null && peerCCList.isNotEmpty()) {
            globalFreqs.addAll(peerCCList.toTypedArray())
            isPeerCCListAvailable = true
        } else {
            //没有信道列表时先使用5G的信道
            globalFreqs.addAll(arrayOf(5180, 5200, 5220, 5240))
        }

        // A candidate outside globalFreqs is removed at once when the second list was available;
        // otherwise it is only disabled so the block below can still keep a 5 GHz station
        // frequency.
        val iterCandidate = candidates.entries.iterator()
        while (iterCandidate.hasNext()) {
            val entry = iterCandidate.next()
            val freq = entry.key
            if (!globalFreqs.contains(freq)) {
                if (isPeerCCListAvailable) {
                    iterCandidate.remove()
                } else {
                    candidates[freq]?.enabled = false
                }
            }

        }

        // Example without the second list: if the peer's station is on 5745 and candidate 5745 was
        // disabled, it is re-enabled; every candidate still disabled is then dropped.
        if (!isPeerCCListAvailable) {
            val freq1 = seeker.connectedSTAFreq
            val freq2 = peer.connectedSTAFreq
            val freq5FromConnectedSTA = intArrayOf(freq1, freq2)
                    .filter { freq -> P2pUtils.is5GHzChannel(freq) }
            freq5FromConnectedSTA.map { freq ->
                val candidate = candidates[freq]
                if (candidate != null && candidate.enabled.not()) {
                    candidates[freq]?.enabled = true
                }
            }
            val iterDisabled = candidates.entries.iterator()
            while (iterDisabled.hasNext()) {
                if (iterDisabled.next().value.enabled.not()) {
                    iterDisabled.remove()
                }
            }
        }

        candidateTable.logCandidates("after updateCandidateByCountryCode")
        //根据对方的能力更新candidate list
        val peerSupported24Freq = mutableSetOf<Int>()
        val peerSupported5gFreq = mutableSetOf<Int>()

        // Bits 0 to 12 of the 2.4 GHz mask map to 2412 plus 5 MHz per bit, and bit 13 to 2484; a
        // mask of 0x21 (bits 0 and 5) gives 2412 and 2437. A zero mask leaves the set empty.
        val supported24G = peer.supported2GChannels
        if (supported24G != 0) {
            for (bitPos in 0..13) {
                val bit = 1 shl bitPos
                if ((supported24G and bit) == bit) {
                    if (bitPos < 13) {
                        peerSupported24Freq.add(2412+bitPos*5)
                    } else {
                        peerSupported24Freq.add(2484)
                    }

                }
            }
        }

        val supported5G = peer.supported5GChannels
        if (supported5G != 0) {
            // The 5 GHz mask uses 27 bits, each an index into P2pUtils.channels5g.
            for (bitPos in 0..26) {
                val bit = 1 shl bitPos
                if ((bit and supported5G) == bit) {
                    peerSupported5gFreq.add(P2pUtils.channels5g[bitPos])
                }
            }
        }
        // Each band is filtered only when the peer declared at least one frequency in it, so a
        // zero mask keeps that band's candidates.
        if (peerSupported24Freq.size > 0 || peerSupported5gFreq.size > 0) {
            val itCandi = candidates.entries.iterator()
            while (itCandi.hasNext()) {
                val entry = itCandi.next()
                val freq = entry.key
                if (peerSupported24Freq.size > 0 && P2pUtils.is24GHzChannel(freq)) {
                    if (!peerSupported24Freq.contains(freq)) {
                        itCandi.remove()
                    }
                }
                if (peerSupported5gFreq.size > 0 && P2pUtils.is5GHzChannel(freq)) {
                    if (!peerSupported5gFreq.contains(freq)) {
                        itCandi.remove()
                    }
                }
            }
        }

        candidateTable.logCandidates("after updateCandidateByPeerSupportedParam")

        //计算双方共同支持的最大带宽
        val phyMode = when {
            // phyMode is the widest level both sides share: 2 if both support mode 4, else 1 if
            // both support mode 2, else 0.
            seeker.supportsPhyMode4() && peer.supportsPhyMode4() -> 2
            seeker.supportsPhyMode2() && peer.supportsPhyMode2() -> 1
            else -> 0
        }

        // Each candidate's maxBw is capped at phyMode and then rewarded: a loop candidate with
        // maxBw 2 under phyMode 1 drops to 1 and gains 50, level 2 gains 100, level 0 gains
        // nothing. The score log records reason 2 with the same amount.
        for (candidate in candidateTable.candidates.values) {
            if (candidate.maxBw > phyMode) {
                candidate.maxBw = phyMode.toByte()
            }
            when (candidate.maxBw) {
                1.toByte() -> {
                    candidate.score += 50
                    candidate.addScoreLog(2, 50)
                }
                2.toByte() -> {
                    candidate.score += 100
                    candidate.addScoreLog(2, 100)
                }
            }
        }

        // Group scoring gets each side's parameters and whether that side was chosen as owner.
        candidateTable.addGroupScore(seeker, bestGO == 1)
        candidateTable.addGroupScore(peer, bestGO == 2)

        //从ScanResults中得到能连接的组的信道的评分，并且信号强度和带宽有关系
        val curTime = SystemClock.elapsedRealtime()
        // Only ScanInfo entries of the configured networks are scored; a null list skips this step
        // with a log.
        val scanResults = (lazy(WifiBridgeResolverH).value as WifiFactory).createManager()?.configuredNetworks?.filterIsInstance<ScanInfo>()
        if (scanResults == null) {
            ConnectionLog.logConnectionError("scanResults is null")
        } else {
            // Scan results on either side's station frequency are never scored against candidates.
            for (result in scanResults) {
                if (curTime - result.timestamp / 1000L < 15000 // timestamp is in microseconds; only results of the last 15 seconds count
                        && result.level > -70 // is in the satisfaction range_value
                        && result.frequency != seeker.connectedSTAFreq &&
                        result.frequency != peer.connectedSTAFreq
                ) {

                    // Scan width 2 maps to level 2, width 1 to level 1 only on 5 GHz, and anything
                    // else to 0.
                    val current: Byte = when {
                        result.channelWidth == 2 -> {
                            2.toByte()
                        }
                        result.channelWidth == 1 && P2pUtils.is5GHzChannel(result.frequency) -> {
                            1.toByte()
                        }
                        else -> 0.toByte()
                    }
                    for (candidate in candidateTable.candidates.values) {
                        // The wider of scan and candidate level sets the 2.4 GHz overlap span: at
                        // most 22 MHz apart at level 0, else 44. Example: a level-0 scan on 2427
                        // reaches candidate 2412 (15 MHz apart) but not 2462 (35 MHz). On 5 GHz
                        // isChannelConflicting decides instead.
                        val bw = if (current >= candidate.maxBw) current else candidate.maxBw
                        if (P2pUtils.is24GHzChannel(result.frequency) && candidate.band == 0.toByte() && abs(result.frequency - candidate.freq) <= if (bw == 0.toByte()) 22 else 44) { // 2.4G Group
                            ChannelSelector.updateRssiScore(result, candidate)
                        } else if (P2pUtils.is5GHzChannel(result.frequency) && candidate.band == 1.toByte()) {

                            if (candidateTable.isChannelConflicting(bw, result.frequency, candidate.freq)) {
                                ChannelSelector.updateRssiScore(result, candidate)
                            }
                        }
                    }
                }
            }
        }

        //降低屏蔽列表频段的分数, 不能屏蔽, 还能连接, 只不过风险比较大, 也可能连不上
        val shieldList = (lazy(WifiBridgeResolverH).value as WifiFactory).createManager()?.supportedChannels2
        // Shielded frequencies lower candidates without removing them. A candidate that overlaps
        // any shielded frequency, by the scan step's rules but with its own maxBw, loses 40 if its
        // own frequency is listed and 30 otherwise; the break applies the penalty at most once per
        // candidate.
        if (shieldList != null && shieldList.isNotEmpty()) {
            for (candidate in candidateTable.candidates.values) {
                for (shieldFreq in shieldList) {
                    val bw = candidate.maxBw
                    if ((P2pUtils.is24GHzChannel(shieldFreq) && candidate.band == 0.toByte() && abs(shieldFreq - candidate.freq) <= if (bw == 0.toByte()) 22 else 44) || (P2pUtils.is5GHzChannel(shieldFreq) && candidate.band == 1.toByte() && candidateTable.isChannelConflicting(bw, shieldFreq, candidate.freq))) {
                        var flag = false
                        for (selectFreq in shieldList) {
                            if (selectFreq == candidate.freq) {
                               flag = true
                                break
                            }
                        }
                        if (flag) {
                            candidate.score -= 40
                            candidate.addScoreLog(5, -40)
                        } else {
                            candidate.score -= 30
                            candidate.addScoreLog(5, -30)
                        }
                        break
                    }
                }
            }
        }

        // lower the 2.4G frequencies scores for bluetooth
        var score = 0
        // Bluetooth load adds 10 when enabled and 30 for each of A2DP and headset when connected,
        // up to 70; profile states are read only after checkBluetoothPermissions passes.
        val _adapter = lazy(BluetoothAdapterFactoryLoader).value.buildBluetoothAdapter()
        // if BT is enabled, lower 10
        if (_adapter.isEnabled()) {
            score += 10
        }

        if (BluetoothPreparedImpl.getInstance().checkBluetoothPermissions() && _adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED) {
            score += 30
        }
        if (BluetoothPreparedImpl.getInstance().checkBluetoothPermissions() && _adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
            score += 30
        }

        // The total is subtracted from every 2.4 GHz candidate (band 0) and logged as reason 6; 5
        // GHz candidates are untouched. Example: Bluetooth on with a headset connected gives minus
        // 40.
        if (score > 0) { // minus the point for some 2.4G's channel
            candidateTable.candidates.values.filter {
                c ->
                c.band == 0.toByte()
            }.map {
                c ->
                c.score -= score
                c.addScoreLog(6, -score)
            }
        }

        // assistFreq is the station frequency of the side with the higher go intent, the seeker's
        // on a tie, and is used only to break score ties.
        val assistFreq =
            if (seeker.goIntent >= peer.goIntent) {
                seeker.connectedSTAFreq
            } else {
                peer.connectedSTAFreq
            }
        // Stage one takes the highest score, preferring a candidate on assistFreq among equal
        // scores; failing that, maxByOrNull gives the first maximum in map iteration order.
        val bestCandidate: ChannelSelector.Candidate? = candidateTable.candidates.values.maxByOrNull {
            c -> c.score
        }
        var validBestCandidate: ChannelSelector.Candidate? = null
        bestCandidate?.also {
            validBestCandidate = candidateTable.candidates.values
                    .filter { i -> i.score == it.score }
                    .filter { i -> i.freq == assistFreq }
                    .elementAtOrNull(0)
        }

        if(validBestCandidate == null){
            validBestCandidate = bestCandidate
        }

        // Stage two stays in the band of the stage-one pick and ranks by score plus
        // connectedScore. Its result is adopted only through the assistFreq filter, which searches
        // all candidates with that combined value; when none is on assistFreq, the stage-one pick
        // stays.
        val bestBand = validBestCandidate?.band
        val bandSelectedCandidate =
                candidateTable.candidates.values.filter {
                    i ->i.band.toInt() == bestBand?.toInt()
                }
        var validBestCandidate2: ChannelSelector.Candidate? = null
        val bandSelectedCandidateTopScore = bandSelectedCandidate.maxByOrNull {
            i ->i.score + i.connectedScore
        }

        bandSelectedCandidateTopScore?.also {

            validBestCandidate2 = candidateTable.candidates.values.filter {
                c -> c.score + c.connectedScore == it.score + it.connectedScore
            }.filter {
                i -> i.freq == assistFreq
            }.elementAtOrNull(0)
        }

        bandSelectedCandidateTopScore?.also {
            if (validBestCandidate2 != null) {
                validBestCandidate = validBestCandidate2
            }
        }

        val confirm = P2pNegoConfirm(confirmedGO = bestGO.toByte())
        // An empty candidate table gives operating frequency 0.
        confirm.operatingFreq = validBestCandidate?.freq ?: 0
        ConnectionLog.logConnectionInfo("confirm freq is ${confirm.operatingFreq}, at first")

        // Status 4 for a side with connectedGroupRole 2 is set before the role-1 checks below,
        // which may then pass that side to adjustConnectedStatus.
        if (seeker.connectedGroupRole == 2.toByte()) {
            confirm.seekerStatus = 4
        }

        if (peer.connectedGroupRole == 2.toByte()) {
            confirm.providerStatus = 4
        }

        // seeker's status from its current group role
        if (seeker.connectedGroupRole == 1.toByte()) {
            // A seeker with connectedGroupRole 1 gets 1 only when chosen as owner and
            // isGroupInfoValid accepts its group, otherwise 2; a side with neither role 1 nor 2
            // keeps the confirm's initial status.
            if (confirm.confirmedGO == 1.toByte()) {
                if (P2pUtils.isGroupInfoValid(confirm, seeker)) {
                    confirm.seekerStatus = 1
                    if (peer.connectedGroupRole == 2.toByte()) {
                        P2pUtils.adjustConnectedStatus(confirm, peer, false)
                    }
                } else {
                    confirm.seekerStatus = 2
                }
            } else {
                confirm.seekerStatus = 2
            }
        }

        // provider's status from its current group role
        if (peer.connectedGroupRole == 1.toByte()) {
            // Mirrors the seeker check: the provider needs confirmedGO 2, and the seeker is then
            // adjusted with the flag true instead of false.
            if (confirm.confirmedGO == 2.toByte()) {
                if (P2pUtils.isGroupInfoValid(confirm, peer)) {
                    confirm.providerStatus = 1
                    if (seeker.connectedGroupRole == 2.toByte()) {
                        P2pUtils.adjustConnectedStatus(confirm, seeker, true)
                    }
                } else {
                    confirm.providerStatus = 2
                }
            } else {
                confirm.providerStatus = 2
            }
        }
        ConnectionLog.logConnectionInfo("seeker : $seeker")
        ConnectionLog.logConnectionInfo("provider : $peer")
        ConnectionLog.logConnectionInfo("confirm result: $confirm")

        // Logs the final pick and every candidate with its index in table order, so the scoring
        // can be traced.
        ConnectionLog.logConnectionInfo(buildString {
            append("\n\nthe best candidate is ")
            append(validBestCandidate)
            if (validBestCandidate != null) {
                append("\n\nthe best freq is ")
                append(validBestCandidate?.freq)
            }
            append("\n------dump the candidates------:\n")
            candidateTable.candidates.values.forEachIndexed { index, candidate ->
                append("[$index] $candidate\n")
            }
        })

        ConnectionLog.logConnectionInfo("generateNegoConfirm: $confirm")
        return confirm
    }

}
