/*
 * Connects callers to the device's network and link hardware: Wi‑Fi station connect, Wi‑Fi P2P
 * groups, local-only hotspot, Bluetooth GATT links, USB state, tun interfaces and forwarding
 * rules. It also answers queries about the local device and account from services resolved out of
 * ServiceContainer's registry. Where a method signals failure it returns -1; many return 0 as soon
 * as a request is issued and leave the outcome to listener objects. Services are resolved per call
 * through local lazy delegates, so an unregistered one throws DefinitionException only when first
 * touched. Setup and teardown pairs share state held outside the class: BluetoothImpl's GATT
 * handles, LohsReservationHolder, UsbReceiverHolder and TunInfoManager.
 */
package com.oplus.pantaconnect

import android.content.IntentFilter
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.OplusWifiManager
import android.net.wifi.SoftApConfiguration
import android.net.wifi.WifiManager
import android.util.Log
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import app.account.ndsf.NdsfService as AccountHashProvider
import log2.AppCoreLog
import bluetooth3.BluetoothBuilderResolverB as BluetoothBuilderResolver
import bluetooth3.RSInvokeBluetoothAdapter
import capability.UsbCapabilityProvider
import app.codec.CommonUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.peldato.connectionservice.PhyLinkUpdateCallbackProxy
import com.oplus.peldato.cpkit.BluetoothImpl
import com.oplus.peldato.cpkit.LOHSImpl
import com.oplus.peldato.cpkit.OplusWifiImpl
import com.oplus.peldato.cpkit.SoftApImpl
import com.oplus.peldato.cpkit.USBStateCallback
import com.oplus.peldato.cpkit.WifiImpl
import com.oplus.peldato.cpkit.WifiP2PStateCallback
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import com.oplus.pantaconnect.discovery.discover.TerminalInfo
import connection.connector.ConnectorType
import app.contract.DeviceTypes
import app.contract.ErrorCode2 as ErrorCode
import app.contract.ServiceException
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import app.connection4.DisplayDeviceManager
import java.util.concurrent.Executor
import kotlin.concurrent.write
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import pair.persistence.PairedDevices
import logging.Logger2 as ParserLog
import connection.scp.DeviceInfo2 as DeviceInfo
import di.definition.DefinitionException
import discovery.usecase.ExtensionDiscovery as IosKeyHashProvider
import discovery.usecase.ServiceDiscovery2 as ServiceDiscovery
import statistics.StatisticsTracker
import sysevent.SysEvent
import sysevent.SysEventTopic
import app.toggle.ToggleHolder
import transport.TransportProxy
import tun.info.TunInfo
import tun.info.TunInfoHolder as TunInfoManager
import usbstate.UsbReceiverHolder
import encoding.DiscoveryLog
import util.AddressFormatter as StringMasker
import wifi5.DiscoveryManager
import wifi5.LohsReservationHolder
import wifi5.LohsStartCallback
import wifi5.P2PChannelDisconnectListener
import wifi5.P2PConnectListener
import wifi5.P2PTeardownChannelListener
import wifi5.P2PTeardownListener
import wifi5.SsidPasswordActionListener
import app.wifip2p.P2pServiceLookup as P2pConfigFactoryInitializer
import app.wifip2p.P2pServiceLookup as P2pManagerFactoryInitializer
import app.wifi.WifiBridgeResolverH as WifiFactoryInitializer

@Keep
class CpkitCallback {
    /**
     * The adapter is built while CpkitCallback is constructed, because .value is read at once. All
     * four advertise and scan methods share it.
     */
    private val rsInvokeBluetoothAdapter: RSInvokeBluetoothAdapter =
        lazy(BluetoothBuilderResolver.instance).value.buildRSInvokeBluetoothAdapter()

    /**
     * This scope is used only by onUSBConnectStateChanged. It runs the WLAN reconnect loop on a
     * background pool, so the USB callback returns without waiting for it.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    fun connectToAP(ssid: String, password: String): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "connectToAP ssid=${StringMasker.mask(ssid)}, password=${StringMasker.mask(password)}")
        val implementation = OplusWifiImpl()
        AppCoreLog.logInfoTagged("OplusWifiImpl", "connectToAP ssid=${StringMasker.mask(ssid)}, password=${StringMasker.mask(password)}")
        // getDeclaredMethod sits outside the try. If the hidden method is absent,
        // NoSuchMethodException reaches the caller instead of becoming -1.
        val manager = OplusWifiManager(implementation.context.value)
        // Hidden framework API, reached through reflection
        val connectMethod = manager.javaClass.getDeclaredMethod(
            "connectBySsidAndPwd",
            String::class.java,
            String::class.java,
            String::class.java,
            OplusWifiManager.ActionListener::class.java
        )
        // A return of 0 only means the call was handed to the framework. The connection result is
        // reported later to SsidPasswordActionListener. Any exception thrown by invoke, including
        // one raised inside the target, gives -1.
        return try {
            connectMethod.invoke(manager, "com.heytap.accessory", ssid, password, SsidPasswordActionListener(ssid, password))
            0
        } catch (e: Exception) {
            AppCoreLog.logError("connectToAP error " + e.message)
            -1
        }
    }

    /**
     * Returns the raw file descriptor of the new tun interface, or -1. For example, a null
     * usbCapability makes `null ?: false` false, so nothing is created and -1 is returned. A null
     * manager, or a failed Result from createTun, also gives -1.
     */
    fun createTun(ip: String, nifName: String, netMask: Int, mtu: Int, tunType: Int): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "onCreateTun ip=$ip, nifName=$nifName, netMask=$netMask, mtu=$mtu, tunType=$tunType")
        val usbCapabilityProvider by lazy {
            ServiceContainer.current.graph.registry.resolve(UsbCapabilityProvider::class.java)
                ?: throw DefinitionException("can not resolve class: " + UsbCapabilityProvider::class.java.name)
        }
        if (usbCapabilityProvider.usbCapability?.isSupported() ?: false) {
            val implementation = OplusWifiImpl()
            val fd = synchronized(implementation) {
                val descriptor = lazy(WifiFactoryInitializer).value.createManager()
                    ?.createTun(ip, nifName, netMask, mtu)
                    ?.getOrNull()
                if (descriptor != null) {
                    // detachFd hands ownership of the descriptor to this code, so closing the
                    // ParcelFileDescriptor will not close it. The int goes both to the TunCreated
                    // event and to the caller.
                    val detachedFd = descriptor.detachFd()
                    implementation.eventBus.value.onEvent(SysEvent(SysEventTopic.TunCreated, detachedFd))
                    detachedFd
                } else {
                    AppCoreLog.logErrorTagged("OplusWifiImpl", "createTun error")
                    -1
                }
            }
            // The check accepts 0 as a valid descriptor. The interface parameters are recorded
            // under the write lock only after a descriptor exists, so readers of TunInfoManager
            // never see info for an interface that failed to open.
            if (fd > -1) {
                // The Result wrapper exists only so onSuccess can log once the assignment inside
                // the lock has finished.
                Result.success(TunInfoManager.lock.write {
                    TunInfoManager.tunInfo = TunInfo(ip, nifName, netMask, mtu, tunType)
                }).onSuccess {
                    AppCoreLog.logInfoTagged("CpkitCallback", "TunInfoManager Info updated!")
                }
            }
            return fd
        } else {
            return -1
        }
    }

    /**
     * Returns whatever the manager returns, or -1 when createManager yields null.
     */
    fun delTunDefaultRoute(ifName: String, subNet: String): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "delTunDefaultRoute subNet=$subNet")
        val manager = lazy(WifiFactoryInitializer).value.createManager()
        return manager?.deleteTunDefaultRoute(ifName, subNet) ?: -1
    }

    /**
     * The manager's result is passed back unchanged. -1 means no manager could be created.
     */
    fun destroyTun(ifName: String): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "destroyTun ifName=$ifName")
        val manager = lazy(WifiFactoryInitializer).value.createManager()
        return manager?.removeNetwork(ifName) ?: -1
    }

    fun disconnectFromAP(): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "disconnectFromAP")
        val implementation = OplusWifiImpl()
        AppCoreLog.logInfoTagged("OplusWifiImpl", "disconnectFromAP")
        val manager = OplusWifiManager(implementation.context.value)
        val cancelMethod = manager.javaClass.getDeclaredMethod("cancelConnect")
        return try {
            cancelMethod.invoke(manager)
            0
        } catch (e: Exception) {
            AppCoreLog.logError("disconnectFromAP error " + e.message)
            -1
        }
    }

    /**
     * The strategy must match "LAN" exactly; any other value maps to BLE, including "lan" or an
     * empty string. The RSSI is stored as its decimal string, so -60 becomes "-60". The method
     * returns 0 whether or not a use case receives the node.
     */
    fun dispatchServiceFound(serviceId: String, scanRecord: ByteArray, mac: String, deviceName: String, deviceType: Int, strategy: String, rssi: Int): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "dispatchServiceFound serviceId=$serviceId, deviceName=$deviceName")
        val serviceDiscovery by lazy {
            ServiceContainer.current.graph.registry.resolve(ServiceDiscovery::class.java)
                ?: throw DefinitionException("can not resolve class: " + ServiceDiscovery::class.java.name)
        }
        val terminalInfo = TerminalInfo(mac, deviceName, DeviceTypes.fromMajor(deviceType), rssi = rssi.toString())
        val strategyType = if (strategy == "LAN") StrategyType.LAN else StrategyType.BLE
        val serviceNode = ServiceNode(serviceId, ServiceInfo(serviceId, scanRecord), terminalInfo, strategyType)
        val useCase = serviceDiscovery.useCase
        if (useCase != null) {
            useCase.onServiceFound(serviceNode)
        } else {
            Result.failure<Unit>(ServiceException(ErrorCode.USE_CASE_NULL_ERROR))
        }
        return 0
    }

    /**
     * Both LAN and BLE strategies are registered with the DiscoveryManager singleton, and 0 is
     * always returned.
     */
    fun enableLinkSwitchMgrDiscovery(): Int {
        val instance = DiscoveryManager.holder
        instance.getInstance().registerService(StrategyType.LAN)
        instance.getInstance().registerService(StrategyType.BLE)
        return 0
    }

    fun getIosKeyHash(): String {
        val iosKeyHashProvider by lazy {
            ServiceContainer.current.graph.registry.resolve(IosKeyHashProvider::class.java)
                ?: throw DefinitionException("can not resolve class: " + IosKeyHashProvider::class.java.name)
        }
        // runBlocking blocks the calling thread until the suspend lookup completes. A failed
        // Result is turned into an empty string.
        val iosKeyHash = runBlocking {
            iosKeyHashProvider.getIosKeyHash().getOrDefault("")
        }
        AppCoreLog.logInfoTagged("CpkitCallback", "getIosKeyHash=$iosKeyHash")
        return iosKeyHash
    }

    fun getLocalAccountHash(): String {
        val accountHashProvider by lazy {
            ServiceContainer.current.graph.registry.resolve(AccountHashProvider::class.java)
                ?: throw DefinitionException("can not resolve class: " + AccountHashProvider::class.java.name)
        }
        // If the provider returns null bytes, the result is an empty string. Otherwise the bytes
        // are hex-encoded by CommonUtils.bytesToHex.
        val bytes = accountHashProvider.getAccountHash(3)
        val result = bytes?.let {
            CommonUtils.bytesToHex(it)
        } ?: ""
        AppCoreLog.logInfoTagged("CpkitCallback", "getLocalAccountHash=$result")
        return result
    }

    fun getLocalBrand(): String {
        val deviceMgr by lazy {
            ServiceContainer.current.graph.registry.resolve(DeviceMgrWrapper::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
        }
        // A missing spec gives an empty string rather than null.
        val result = deviceMgr.device.spec?.brand ?: ""
        AppCoreLog.logInfoTagged("CpkitCallback", "getLocalBrand=$result")
        return result
    }

    fun getLocalDeviceId(): String {
        val deviceMgr by lazy {
            ServiceContainer.current.graph.registry.resolve(DeviceMgrWrapper::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
        }
        // There is no fallback here. Whatever id the DeviceMgrWrapper holds is returned and logged
        // as is.
        val result = deviceMgr.id
        AppCoreLog.logInfoTagged("CpkitCallback", "getLocalDeviceId=$result")
        return result
    }

    fun getLocalDeviceName(): String {
        val deviceMgr by lazy {
            ServiceContainer.current.graph.registry.resolve(DeviceMgrWrapper::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
        }
        val result = deviceMgr.device.spec?.deviceName ?: ""
        AppCoreLog.logInfoTagged("CpkitCallback", "getLocalDeviceName=$result")
        return result
    }

    fun getLocalDeviceType(): Int {
        val deviceMgr by lazy {
            ServiceContainer.current.graph.registry.resolve(DeviceMgrWrapper::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
        }
        // Returns the numeric code of the local device type as the int that callers expect.
        val result = deviceMgr.device.deviceType.code
        AppCoreLog.logInfoTagged("CpkitCallback", "getLocalDeviceType=$result")
        return result
    }

    fun getQuickConnectToggleState(): Boolean {
        val toggleHolder by lazy {
            ServiceContainer.current.graph.registry.resolve(ToggleHolder::class.java)
                ?: throw DefinitionException("can not resolve class: " + ToggleHolder::class.java.name)
        }
        // Both a failed Result and a null value read as false, so the toggle counts as off when
        // its state cannot be read.
        return toggleHolder.getEnabled().getOrNull() ?: false
    }

    fun isUsbSupport(): Boolean {
        val usbCapabilityProvider by lazy {
            ServiceContainer.current.graph.registry.resolve(UsbCapabilityProvider::class.java)
                ?: throw DefinitionException("can not resolve class: " + UsbCapabilityProvider::class.java.name)
        }
        // Returns false when no USB capability object is present, as well as when it reports
        // itself unsupported.
        return usbCapabilityProvider.usbCapability?.isSupported() ?: false
    }

    fun onCurrentPhyLinkUpdate(linkState: Int, linkType: Int, linkFreq: Int, netDevice: String) {
        AppCoreLog.logInfoTagged("CpkitCallback", "onCurrentPhyLinkUpdate: linkState:$linkState, linkType:$linkType, linkFreq:$linkFreq, netDevice:$netDevice")
        // Exceptions from the proxy are logged and swallowed, so a failing listener never reaches
        // the caller of this update.
        try {
            PhyLinkUpdateCallbackProxy.notifyPhyLinkUpdate(linkState, linkType, linkFreq, netDevice)
        } catch (e: Exception) {
            AppCoreLog.logErrorTagged("CpkitCallback", "Error notifying PhyLinkUpdateCallbackProxy: ${e.message}")
        }
    }

    fun onFusionServiceProcessStop(fusionSrv: Int, fusionEvt: String, srvReqId: String, callerDevId: String, remoteDevId: String) {
        val serviceDiscovery by lazy {
            ServiceContainer.current.graph.registry.resolve(ServiceDiscovery::class.java)
                ?: throw DefinitionException("can not resolve class: " + ServiceDiscovery::class.java.name)
        }
        val discovery = serviceDiscovery
        DiscoveryLog.logDebug("ServiceDiscovery", "onFusionServiceProcessStop")
        // If no use case is set, the stop event is dropped without any log beyond the debug line
        // above.
        discovery.useCase?.onFusionServiceProcessStop(fusionSrv, fusionEvt, srvReqId, callerDevId, remoteDevId)
    }

    /**
     * Only logs; no state is changed.
     */
    fun onLinkStatusUpdate(linkState: Int, channelType: Int) {
        AppCoreLog.logInfoTagged("CpkitCallback", "onLinkStatusUpdate: linkState:$linkState, linkType:$channelType")
    }

    fun onUSBConnectStateChanged(isConnected: Boolean) {
        AppCoreLog.logInfoTagged("CpkitCallback", "onUSBConnectStateChanged: isConnected:$isConnected")
        // Each dependency is resolved only on the branch that uses it. pairedDevices and
        // displayDeviceManager are first touched inside the coroutine, so a DefinitionException
        // for them is raised on the background scope, not in this caller.
        val discoveryDialogController by lazy {
            ServiceContainer.current.graph.registry.resolve(DiscoveryDialogController::class.java)
                ?: throw DefinitionException("can not resolve class: " + DiscoveryDialogController::class.java.name)
        }
        val transportProxy by lazy {
            ServiceContainer.current.graph.registry.resolve(TransportProxy::class.java)
                ?: throw DefinitionException("can not resolve class: " + TransportProxy::class.java.name)
        }
        val pairedDevices by lazy {
            ServiceContainer.current.graph.registry.resolve(PairedDevices::class.java)
                ?: throw DefinitionException("can not resolve class: " + PairedDevices::class.java.name)
        }
        val displayDeviceManager by lazy {
            ServiceContainer.current.graph.registry.resolve(DisplayDeviceManager::class.java)
                ?: throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
        }
        if (isConnected) {
            // When the cable is plugged in and no transport agents exist, the discovery dialog's
            // delegate is disconnected.
            if (transportProxy.getAgents().isEmpty()) {
                discoveryDialogController.delegate?.disconnect()
            }
        } else {
            // Reconnect USB-paired devices over WLAN once the cable is gone
            scope.launch {
                // Only devices paired over USB are considered. Each device's id is hex-encoded to
                // match the display list's dvd field. The device is reconnected over WLAN_TCP only
                // if its display entry still reports a USB link. A device with no display entry,
                // or one already on another link, gives a state other than the USB number and is
                // skipped.
                pairedDevices.getPairedDeviceList().filter {
                    it.bleInfo == DeviceInfo.LinkType.USB
                }.forEach { device ->
                    val state = displayDeviceManager.getDisplayDevices().getOrNull()?.firstOrNull { it.dvd == CommonUtils.bytesToHex(device.deviceId) }?.linkType?.number
                    if (state == DeviceInfo.LinkType.USB.number) {
                        transportProxy.connect(device.deviceId, ConnectorType.WLAN_TCP)
                    }
                }
            }
            // release runs as soon as the coroutine is launched; it does not wait for the
            // reconnect loop to finish.
            discoveryDialogController.delegate?.release()
        }
    }

    fun queryLocalService(serviceName: String): ServiceInfo {
        val serviceDiscovery by lazy {
            ServiceContainer.current.graph.registry.resolve(ServiceDiscovery::class.java)
                ?: throw DefinitionException("can not resolve class: " + ServiceDiscovery::class.java.name)
        }
        val discovery = serviceDiscovery
        DiscoveryLog.logDebug("ServiceDiscovery", "queryRemoteServiceInfo")
        // With no use case, the caller gets a ServiceInfo with an empty name and an empty byte
        // array instead of null.
        return discovery.useCase?.queryServiceInfo(serviceName) ?: ServiceInfo("", byteArrayOf())
    }

    fun removeForwardRulesWithMetric(ipSrcAddress: String, egressDev: String, nextHop: String, metric: Int): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "removeForwardRulesWithMetric ipSrcAddress=$ipSrcAddress egressDev=$egressDev nextHop=$nextHop metric=$metric")
        // The manager's return code is passed through. -1 is used only when no manager can be
        // created.
        val networkConfig = lazy(WifiFactoryInitializer).value.createManager()
        return networkConfig?.updateNetwork(ipSrcAddress, egressDev, nextHop, metric) ?: -1
    }

    fun setForwardRulesWithMetric(ipSrcAddress: String, egressDev: String, nextHop: String, metric: Int): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "setForwardRulesWithMetric ipSrcAddress=$ipSrcAddress egressDev=$egressDev nextHop=$nextHop metric=$metric")
        // Same convention as the other route methods: the manager's code is returned, or -1 with
        // no manager.
        val priority = lazy(WifiFactoryInitializer).value.createManager()
        return priority?.addNetworkWithSecurity(ipSrcAddress, egressDev, nextHop, metric) ?: -1
    }

    fun setTunDefaultRoute(ifName: String, subNet: String): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "setTunDefaultRoute subNet=$subNet")
        // The manager's result is returned directly, or -1 if createManager gives null.
        val priority = lazy(WifiFactoryInitializer).value.createManager()
        return priority?.getNetworkPriority(ifName, subNet) ?: -1
    }

    /**
     * The connect result is only logged, so 0 is returned whether or not connect succeeded.
     * getRemoteDevice throws IllegalArgumentException for a malformed address. The GATT handle is
     * stored on the shared BluetoothImpl so that teardownBTConnection can find it. A second setup
     * closes the stored handle and replaces it.
     */
    fun setupBTConnection(address: String, isServer: Boolean): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "setupBTConnection address=$address isServer=$isServer")
        val implementation = BluetoothImpl.instance.value
        AppCoreLog.logInfoTagged("BluetoothImpl", "setupBTConnection address=$address isServer=$isServer")
        val remoteDevice = implementation.bluetoothAdapter.value.getRemoteDevice(address)
        val context = implementation.contextLazy
        // Both branches pass true for autoConnect, so the Bluetooth stack connects whenever the
        // remote device becomes reachable instead of failing at once when it is out of range.
        if (isServer) {
            implementation.gattServer?.close()
            val server = implementation.bluetoothManagerLazy.value.openGattServer(context.value, implementation.gattServerCallback)
            implementation.gattServer = server
            AppCoreLog.logInfoTagged("BluetoothImpl", "setupBTConnection serverRet=${server?.connect(remoteDevice, true)}")
        } else {
            implementation.gatt?.close()
            val gatt = remoteDevice.connectGatt(context.value, true, implementation.gattCallback)
            implementation.gatt = gatt
            AppCoreLog.logInfoTagged("BluetoothImpl", "setupBTConnection clientRet=${gatt?.connect()}")
        }
        return 0
    }

    fun setupLOHSConnection(ssid: String, password: String, securityType: Int, isBluetoothPairing: Boolean): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "setupLOHSConnection")
        val context = LOHSImpl().contextLazy
        // Nothing in this method catches exceptions. A missing hidden class or method, or a
        // failure in build or in the start call, propagates to the caller.
        val wifiManager = context.value.getSystemService("wifi") as WifiManager
        // SoftApConfiguration.Builder and the configured startLocalOnlyHotspot are hidden APIs
        val builderClass = Class.forName("android.net.wifi.SoftApConfiguration\$Builder")
        val builder = builderClass.getDeclaredConstructor().newInstance()
        val setSsid = builderClass.getDeclaredMethod("setSsid", String::class.java)
        val setPassphrase = builderClass.getDeclaredMethod("setPassphrase", String::class.java, Int::class.javaPrimitiveType)
        setSsid.invoke(builder, ssid)
        // securityType is passed through unchanged as the passphrase's security type int.
        setPassphrase.invoke(builder, password, securityType)
        val config = builderClass.getDeclaredMethod("build").invoke(builder) as SoftApConfiguration
        val callback = LohsStartCallback()
        val startLocalOnlyHotspot = WifiManager::class.java.getDeclaredMethod(
            "startLocalOnlyHotspot",
            SoftApConfiguration::class.java,
            Executor::class.java,
            WifiManager.LocalOnlyHotspotCallback::class.java
        )
        // The result of the hotspot request reaches LohsStartCallback on the main thread's
        // executor. The returned 0 only means the request was issued.
        startLocalOnlyHotspot.invoke(wifiManager, config, context.value.mainExecutor, callback)
        return 0
    }

    fun setupP2PConnection(ssid: String, password: String, isGo: Boolean): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "setupP2PConnection goSsid=${StringMasker.mask(ssid)}, goPsk=${StringMasker.mask(password)}, isGo=$isGo")
        AppCoreLog.logInfoTagged("WifiP2PImpl", "setupP2PConnection goSsid=${StringMasker.mask(ssid)}, goPsk=${StringMasker.mask(password)}, isGo=$isGo")
        val manager = lazy(P2pManagerFactoryInitializer).value.buildManager()
        // On success the channel is left open so the listener can receive results. If building the
        // config or issuing the request throws, the channel is closed before the exception is
        // rethrown.
        val channel = manager.initialize(P2PChannelDisconnectListener())
        try {
            val config = lazy(P2pConfigFactoryInitializer).value.createConfigBuilder()
                ?.setNetworkName(ssid)
                ?.setPassphrase(password)
                ?.build()
            val listener = P2PConnectListener()
            // A group owner creates the group; a client connects to it using the same name and
            // passphrase. The bridge's connect slot is the one that creates a group, its createGroup
            // slot the one that connects (as PantaP2pManager calls them).
            if (isGo) {
                manager.connect(channel, config, listener)
            } else {
                manager.createGroup(channel, config, listener)
            }
        } catch (e: Exception) {
            channel.close()
            throw e
        }
        return 0
    }

    fun setupSoftAPConnection(ssid: String, password: String, frequency: Int, encryptionType: Boolean): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "setupSoftAPConnection")
        // Like stateCallbackLOHS, this only registers a soft-AP state callback and returns 0.
        LOHSImpl().registerSoftApCallback()
        return 0
    }

    fun startAdvertise(advertiseData: String, mode: Int, txPowerLevel: String, displayName: String): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "startAdvertise")
        // The adapter's return code is passed straight back to the caller.
        return rsInvokeBluetoothAdapter.startAdvertising(advertiseData, mode, txPowerLevel, displayName)
    }

    fun startScan(advertiseData: String, mode: Int, txPowerLevel: String, displayName: String): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "StartScan")
        // Returns the adapter's result unchanged.
        return rsInvokeBluetoothAdapter.setScanMode(mode, txPowerLevel, displayName)
    }

    fun stateCallbackAP(): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "registerWifistateCallback")
        val implementation = WifiImpl()
        Log.d("WifiImpl", "registerWifiStateCallback")
        // The request matches any network with the Wi‑Fi transport, so networkCallback hears about
        // every Wi‑Fi network the system tracks.
        val request = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build()
        implementation.connectivityManager.value.registerNetworkCallback(request, implementation.networkCallback)
        return 0
    }

    fun stateCallbackBT(): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "stateCallbackBT")
        // Reading the lazy value forces the shared BluetoothImpl to be created on the first call.
        // Later calls find it already initialized and do nothing more.
        BluetoothImpl.instance.value
        return 0
    }

    fun stateCallbackLOHS(): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "stateCallbackLOHS")
        LOHSImpl().registerSoftApCallback()
        return 0
    }

    fun stateCallbackP2P(): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "stateCallbackP2P")
        WifiP2PStateCallback().on()
        return 0
    }

    fun stateCallbackSoftAP(): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "stateCallbackSoftAP")
        val holder = SoftApImpl()
        // A holder that reports it is already listening gives -1. A registration failure is only
        // logged, isListening stays false, and 0 is still returned.
        if (holder.isListening) {
            AppCoreLog.logInfoTagged("SoftApImpl", "Already listening to SoftAP state changes")
            return -1
        }
        try {
            holder.registerCallback()
            holder.isListening = true
            AppCoreLog.logInfoTagged("SoftApImpl", "Started listening to SoftAP state changes")
        } catch (e: Exception) {
            AppCoreLog.logException("SoftApImpl", "Failed to start listening to SoftAP state changes", e)
        }
        return 0
    }

    fun stateCallbackUSB(): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "stateCallbackUSB")
        val checker = USBStateCallback()
        AppCoreLog.logInfoTagged("USBStateCallback", "on")
        val context = checker.context
        // Any receiver from an earlier call is unregistered and cleared first, so repeated calls
        // leave a single registration in UsbReceiverHolder.
        if (UsbReceiverHolder.receiver != null) {
            AppCoreLog.logInfoTagged("USBStateCallback", "off")
            context.value.unregisterReceiver(UsbReceiverHolder.receiver)
            UsbReceiverHolder.receiver = null
        }
        // The checker instance supplies only the context and the action names. A separate
        // USBStateCallback is the receiver that gets registered.
        UsbReceiverHolder.receiver = USBStateCallback()
        val filter = IntentFilter(checker.usbStateAction)
        filter.addAction(checker.secondaryAction)
        try {
            // RECEIVER_EXPORTED lets broadcasts sent from outside this app, such as system USB
            // broadcasts, reach the receiver. A failure is logged and the method still returns 0.
            ContextCompat.registerReceiver(context.value, UsbReceiverHolder.receiver, filter, ContextCompat.RECEIVER_EXPORTED)
            AppCoreLog.logInfoTagged("USBStateCallback", "USB receiver registered successfully")
        } catch (e: Exception) {
            AppCoreLog.logException("USBStateCallback", "Failed to register USB receiver", e)
        }
        return 0
    }

    fun statisticsRecord(eventGroup: String, eventId: String, params: String): Int {
        val statistics by lazy {
            ServiceContainer.current.graph.registry.resolve(StatisticsTracker::class.java)
                ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
        }
        AppCoreLog.logInfoTagged("CpkitCallback", "statisticsRecord")
        val map = try {
            // params must be a JSON object whose values are strings, for example {"k":"v"}, which
            // gives a one-entry map. Gson returns null for empty input, which becomes an empty
            // map. Malformed JSON throws JsonSyntaxException, which also becomes an empty map, so
            // the event is still reported without parameters.
            Gson().fromJson<Map<String, String>>(params, object : TypeToken<Map<String, String>>() {
            }.type) ?: emptyMap<String, String>()
        } catch (e: JsonSyntaxException) {
            ParserLog.logError("GsonParser", "gson map parser failed, error: ${e.message}")
            emptyMap<String, String>()
        }
        // 0 means reportCommon accepted the event, and -1 that it refused it.
        return if (statistics.reportCommon(eventGroup, eventId, map)) 0 else -1
    }

    fun stopAdvertise(advertiseData: String, displayName: Int): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "stopAdvertise")
        return rsInvokeBluetoothAdapter.setName(advertiseData, displayName)
    }

    fun stopScan(advertiseData: String, displayName: Int): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "stopScan")
        return rsInvokeBluetoothAdapter.getState(displayName)
    }

    fun teardownBTConnection(address: String, isServer: Boolean): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "teardownBTConnection")
        val implementation = BluetoothImpl.instance.value
        AppCoreLog.logInfoTagged("BluetoothImpl", "teardownBTConnection")
        // getRemoteDevice throws IllegalArgumentException for a malformed address before any
        // handle is touched.
        val remoteDevice = implementation.bluetoothAdapter.value.getRemoteDevice(address)
        if (isServer) {
            // The server drops its link to this device and then closes. The handle stays stored,
            // and the next setupBTConnection closes whatever is stored before replacing it.
            implementation.gattServer?.cancelConnection(remoteDevice)
            implementation.gattServer?.close()
            AppCoreLog.logInfoTagged("BluetoothImpl", "teardownBTConnection Server done")
        } else {
            // The client disconnects before closing, so the link is released first. The stored
            // gatt reference is left in place.
            implementation.gatt?.disconnect()
            implementation.gatt?.close()
            AppCoreLog.logInfoTagged("BluetoothImpl", "teardownBTConnection Client done")
        }
        return 0
    }

    fun teardownLOHSConnection(): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "teardownLOHSConnection")
        LOHSImpl()
        // Closing the stored reservation releases the hotspot. The holder is then cleared, so a
        // second teardown finds null and does nothing.
        LohsReservationHolder.reservation?.close()
        LohsReservationHolder.reservation = null
        return 0
    }

    fun teardownP2PConnection(isGo: Boolean): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "teardownP2PConnection isGo=$isGo")
        AppCoreLog.logInfoTagged("WifiP2PImpl", "teardownP2PConnection")
        val manager = lazy(P2pManagerFactoryInitializer).value.buildManager()
        // A fresh channel is opened just for this teardown request. A group owner removes its
        // group; a client cancels its pending connection.
        val channel = manager.initialize(P2PTeardownChannelListener())
        val listener = P2PTeardownListener()
        if (isGo) {
            manager.removeGroup(channel, listener)
        } else {
            manager.cancelConnect(channel, listener)
        }
        // The channel is closed right after the request is issued, and 0 is returned regardless of
        // the listener's outcome.
        channel.close()
        return 0
    }

    fun teardownSoftAPConnection(): Int {
        AppCoreLog.logInfoTagged("CpkitCallback", "teardownLOHSConnection")
        LOHSImpl()
        // Like teardownLOHSConnection, this closes and clears the same shared reservation, so
        // whichever teardown runs second finds null.
        LohsReservationHolder.reservation?.close()
        LohsReservationHolder.reservation = null
        return 0
    }
}
