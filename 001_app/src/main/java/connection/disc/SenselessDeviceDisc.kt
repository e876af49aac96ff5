/*
 * Turns senseless discovery service events into status callbacks that carry a DisplayDevice. At
 * construction, if the senseless feature is already running, it gives the finder's discovery the
 * connection client and registers itself for senseless info callbacks when a service exists. It
 * also queues a ChannelModeUpdater to run once the feature is ready. Service found and lost events
 * go through notifyDevice. That method filters with isAcceptable, works out the account relation
 * and device name for found devices, and passes the result to the callback stored by
 * removeListener. Until a callback is stored, events are dropped.
 */
package connection.disc

import androidx.annotation.VisibleForTesting
import app.connection.identifypc.DisplayDeviceConnector
import app.contract.DiscoveryClient
import app.contract.DeviceType2
import app.connection4.AccountType
import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceMapper
import app.discovery3.DeviceConfig
import encoding.ByteCodec
import encoding.Encoding
import app.di3.ServiceContainer
import app.hex.bytesToHex
import app.hex.concat
import app.listener2.AbstractDiscCallback
import app.logging2.ConnectionLog
import app.priletor.PrileTorController
import app.proto.PantaUtils
import app.senseless.SenselessController
import app.senseless.SenselessFeatureImpl
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentClientUtils
import connection.ConnectionEventListener
import app.discovery3.DiscoveredDeviceInfo
import discovery.usecase.DeviceDiscovery2
import discovery.usecase.DeviceDiscoveryFinder
import java.util.Arrays
import settings.SettingsStore

internal class SenselessDeviceDisc : AbstractDiscCallback(), DeviceDiscListenerRegistry {

    internal val discoveryManager: SenselessController = SenselessFeatureImpl()
    private var statusCallback: Function3<EventScope, DisplayDevice, DeviceConnectionState, Unit>? = null
    private val nameResolver: DisplayDeviceConnector = DisplayDeviceConnector.defaultConnector.value
    /**
     * Resolved on first use, so the account service is only looked up when an account check
     * actually runs.
     */
    private val accountStore = lazy(AccountServiceResolver)
    private val featureFlags = lazy(DeviceServiceResolver)
    /**
     * Read once at construction; on a PAD, isAcceptable uses it to reject legacy or virtual peers.
     */
    internal val deviceType: DeviceType2 = lazy(NfcServiceResolver).value.device.deviceType
    internal val connectionState: DiscoveryClient = PantaUtils.toDiscoveryClient(
        AgentClientUtils.toInternal(lazy(AcceptedStatusLambda.instance).value)
    )

    init {
        // Callback registration happens only when the feature is running now, while the ready hook
        // below is queued in every case.
        if ((discoveryManager as SenselessFeatureImpl).isRunning()) {
            this.run {
                val discovery: DeviceDiscovery2 = lazy(DeviceDiscoveryFinder).value
                discovery.client = connectionState
                val service = discovery.service
                service?.registerSenselessInfoDiscCallback(this)
            }
        }
        (discoveryManager as SenselessFeatureImpl).runWhenReady(ChannelModeUpdater(this))
    }

    override fun addListener(callback: ConnectionEventListener) {
        ConnectionLog.d("SenselessDeviceDisc", "setChannelCallback")
    }

    /**
     * Stores the given handler as the callback notifyDevice invokes; a later call replaces it, and
     * nothing else sets it.
     */
    override fun removeListener(callback: DeviceDiscCallbackHandler) {
        statusCallback = callback
    }

    override fun onServiceFound(config: DeviceConfig) {
        notifyDevice(config, true)
    }

    override fun onServiceLost(config: DeviceConfig) {
        notifyDevice(config, false)
    }

    /** Senseless discovery reports through the service callbacks above only. */
    override fun onDeviceInfoFound(discoveredDeviceInfo: DiscoveredDeviceInfo) {}

    override fun onDeviceInfoLost(discoveredDeviceInfo: DiscoveredDeviceInfo) {}

    /**
     * Cases are checked in order: protocol version 1 or lower is always the same account; for a
     * system user the peer's account hash is compared with the local digest; otherwise a zero
     * status byte leads to a match against the local logged-in account; any other status gives
     * NO_ACCOUNT.
     */
    internal fun resolveAccountState(config: DeviceConfig): AccountType = when {
        config.protocolVersion <= 1 -> AccountType.SAME_ACCOUNT
        featureFlags.value.isSystemUser() -> {
            val prileTor = PrileTorController.FACTORY.value
            val peerHash = config.accountIdentifier.bytes
            // An empty peer hash cannot match, so it counts as a different account without reading
            // the local digest.
            if (peerHash.isEmpty()) {
                AccountType.DIFFERENT_ACCOUNT
            } else {
                // If SettingsStore is not registered or yields null, an empty local hash is used,
                // and a non-empty peer hash never equals it, giving DIFFERENT_ACCOUNT.
                val localHash = ServiceContainer.registry.resolver.resolve(SettingsStore::class.java)
                    ?.getMarketContrastCodeDigest(3) ?: ByteArray(0)
                ConnectionLog.d("PrileTorController", "peerAccountHash=" + ByteCodec.encode(peerHash, 0, peerHash.size, Encoding.HexEncoding) + ", localAccountHash=" + ByteCodec.encode(localHash, 0, localHash.size, Encoding.HexEncoding))
                // Compares content, not references, so two separately built arrays holding the
                // same bytes count as the same account.
                if (Arrays.equals(localHash, peerHash)) AccountType.SAME_ACCOUNT else AccountType.DIFFERENT_ACCOUNT
            }
        }
        config.statusHolder.value.toByte() == 0.toByte() -> {
            val info = accountStore.value
            // Not being logged in, a null account or a failed match each give DIFFERENT_ACCOUNT.
            if (info.isLoggedIn &&
                info.account?.isAccountMatch(info.protocolVersion, config.accountIdentifier.bytes) == true
            ) {
                AccountType.SAME_ACCOUNT
            } else {
                AccountType.DIFFERENT_ACCOUNT
            }
        }
        else -> AccountType.NO_ACCOUNT
    }

    /**
     * Lost devices skip the account lookup and are reported with NO_ACCOUNT and LOST. Found
     * devices get DISCOVERED with the resolved type. The same filter runs for both, so a device
     * rejected when found is never reported lost either.
     */
    internal fun notifyDevice(config: DeviceConfig, found: Boolean) {
        if (!isAcceptable(config)) return

        var accountType = AccountType.NO_ACCOUNT
        var connState = DeviceConnectionState.LOST
        if (found) {
            accountType = resolveAccountState(config)
            connState = DeviceConnectionState.DISCOVERED
        }
        statusCallback?.invoke(
            EventScope.SENSELESS_DISC,
            DisplayDeviceMapper.fromConfig(config, resolveDeviceName(config), connState, accountType),
            connState
        )
    }

    @VisibleForTesting
    internal fun isAcceptable(config: DeviceConfig): Boolean {
        if (config.protocolVersion <= 1 || config.isVirtual) {
            if (deviceType == DeviceType2.PAD) return false
            val store = accountStore.value
            val accountReady =
                store.account?.isAccountMatch(store.protocolVersion, config.accountIdentifier.bytes) == true
            if (!accountReady) return false
        }
        return true
    }

    internal fun resolveDeviceName(config: DeviceConfig): String = when (config.deviceType) {
        // The PC name is looked up by the hex of the account identifier, the secondary id and the
        // flag byte joined in that order.
        DeviceType2.PC -> {
            val key = bytesToHex(concat(
                config.accountIdentifier.bytes,
                config.secondaryId.bytes,
                config.flagHolder.value.toByte()
            ))
            nameResolver.getDeviceState(key)
        }
        else -> DisplayDeviceMapper.resolveProtocolDeviceId(config.protocolDeviceId)
    }
}
