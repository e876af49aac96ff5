/*
 * Answers two questions: whether the active network uses Wi-Fi, and which NFC pairing contracts to
 * use. isAvailable resolves a NetFactory through CommonUtils.lazyInit, asks it for a manager and
 * reads the active network's capabilities. createChecks keeps no state and builds its list on each
 * call.
 */
package connectivity

import android.net.NetworkCapabilities
import app.codec.CommonUtils
import app.common.NetworkManagerFactoryResolver
import com.oplus.peldato.net.NetFactory
import interconnect.nfc.datasync.KscNegotiationContract
import interconnect.nfc.datasync.NfcConnectAccessoryContract
import interconnect.nfc.datasync.NfcDataSyncContract
import interconnect.nfc.datasync.NfcPairInitContract
import interconnect.nfc.datasync.NfcReceiverConfirmContract
import interconnect.nfc.datasync.NfcSenderConfirmContract
import interconnect.nfc.datasync.PairContract
import scan.ConnectionProbe

class ConnectionChecker : CheckProvider, ConnectionProbe {

    /**
     * A missing manager or capabilities, or any thrown error, gives false, so callers only ever
     * see true or false.
     */
    override fun isAvailable(): Boolean {
        return try {
            val resolver =
                CommonUtils.lazyInit(NetworkManagerFactoryResolver)
            // The cast is inside the try, so a resolver value of another type also yields false.
            val rootNode = resolver.value as NetFactory
            val chosenFactory = rootNode.createManager()
            if (chosenFactory == null) return false
            val active = chosenFactory.getActiveNetwork()
            val holder = chosenFactory.getCapabilities(active) ?: return false
            val capabilities = holder.capabilities
            // Only the Wi-Fi transport counts; for example, a cellular-only active network returns
            // false.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Each call returns a new list of six contracts in this order: pair init, data sync, sender
     * confirm, receiver confirm, KscNegotiation, connect accessory.
     */
    override fun createChecks(): ArrayList<PairContract> {
        val contracts = ArrayList<PairContract>()
        contracts.add(NfcPairInitContract())
        contracts.add(NfcDataSyncContract())
        contracts.add(NfcSenderConfirmContract())
        contracts.add(NfcReceiverConfirmContract())
        contracts.add(KscNegotiationContract())
        contracts.add(NfcConnectAccessoryContract())
        return contracts
    }
}
