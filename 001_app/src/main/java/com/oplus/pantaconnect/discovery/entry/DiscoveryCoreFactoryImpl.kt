/*
 * Builds the whole discovery and advertising graph for one session and returns it as a
 * DiscExtensionCore. Advertisers go into an AdvertiserContainer and discoverers into a
 * DiscoverContainer. Results from the discoverers reach advertiseRequest, a DiscoveredResultRouter
 * whose dispatchers are keyed by result class; each dispatcher is an output that runs its own
 * filters. logBuilder (an AgingDiscResultRepository) and bleEnvironment are shared by many parts,
 * and logBuilder gets back-references to the listener, scanner, container and several outputs.
 * Objects that refer to each other are first constructed and then linked through property
 * assignments. The order of statements follows those dependencies.
 */
package com.oplus.pantaconnect.discovery.entry

import android.app.Application

import androidx.annotation.Keep

import ble.advertise.filter.BluetoothSwitchFilter
import ble.advertise.filter.ConflictJudgeFilter
import ble.advertise.filter.LowLatencyLoadFilter
import ble.advertise.filter.QuickConnectFilter
import ble.advertise.filter.ResolvableDeviceIdFilter
import ble.advertise.filter.ResourceHolderFilter
import ble.advertise.filter.RuntimeCheckFilter
import ble.advertise.filter.ScreenOffFilter
import ble.advertise.filter.SenselessTaskNotifyFilter

import app.advertising.core.AdvertiserContainer

import ancs.AncsClient

import ble.advertise.BleAdvertiser
import ble.advertise.BleServiceAdvertiser
import ble.advertise.BleServiceRegister
import ble.advertise.SwitchStateMonitor as IosShareDiscovery

import app.ble.scan.BleDiscover
import app.ble.scan.BleServiceDiscover
import app.ble.scan.BleServiceMonitor

import bluetooth.discovery.BluetoothDiscovererAdapter

import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import com.oplus.pantaconnect.service.InternalFusionServiceStartup

import torvelin.ConnAdvertiser
import torvelin.ConnDiscover

import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber

import deviceid.DiscCoreImpl
import deviceid.DiscExtensionCore

import discovery4.DiscoverContainer
import discovery4.DispatchingListener

import app.discovery.result.AppleWatchBleDiscoveredResult
import app.discovery.result.BleLostResult
import app.discovery.result.CloudDiscoveredResult
import app.discovery.result.CachedDiscResultCatcher as DetectionState
import app.discovery.result.DeviceIdDiscoveredResult
import app.discovery.result.DeviceIdHideResult
import app.discovery.result.FastDiscoveredResult
import app.discovery.result.FindMyDiscoveredResult
import app.discovery.result.FusionLePersistentDiscoveredResult
import app.discovery.result.HpBleDiscoveredResult
import app.discovery.result.LegacySenselessDiscoveredResult
import app.discovery.result.AgingDiscResultRepository as LogBuilder
import app.discovery.result.ModelIdDiscoveredResult
import app.discovery.result.ModelIdHideResult
import app.discovery.result.OPhoneBleDiscoveredResult
import app.discovery.result.PluginDiscoveredResult
import app.discovery.result.SdpAnnounceResult
import app.discovery.result.SdpByeResult
import app.discovery.result.SenselessDiscoveredResult

import app.ble3.BleEnvironment

import app.fusion.FusionSession
import app.fusion.FusionSessionBuilder

import deviceaccess.QuickConnectGuard
import deviceaccess.SubUserGuard

import kotlinx.coroutines.launch

import lan.AndroidMultiLanServer
import lan.AndroidTcpProbeClient
import lan.AndroidTcpProbeServer
import lan.BraviVia
import lan.OplusWifiHolder

import advertise2.AdvertiserState
import advertise2.LanAdvertiser

import bravivia.BraviViaScreenObserver

import app.taldalor.command.AccountLoginCommandHandler
import app.taldalor.command.CloudVersionCommandHandler
import app.taldalor.command.DeviceTypeCommandHandler
import app.taldalor.command.MultiScreenFeatureCommandHandler
import app.taldalor.command.MultiScreenToggleCommandHandler
import app.taldalor.command.PacketRateLimitCommandHandler
import app.taldalor.command.PrivacyCommandHandler
import app.taldalor.command.QuickConnectCommandHandler
import app.taldalor.command.SystemUserCommandHandler

import app.peldato.cloud.NetRegisterCentral2

import discovery.lan.LanDiscover

import connection.filter.AccountDigestFilter
import connection.filter.BlankDeviceNameFilter
import connection.filter.ConnectedDeviceTypeFilter
import connection.filter.MultiScreenFeatureFilter
import connection.filter.NonSystemUserFilter
import connection.filter.QuickConnectToggleFilter
import connection.filter.SameProtocolDeviceIdFilter
import connection.filter.SenselessConnectionSwitchFilter

import lanhandler.LanEventHandler
import lanhandler.LanRequestHandler
import lanhandler.LanResultHandler
import lanhandler.LanStatusHandler

import app.log5.DiscLog

import nfc4.DalveLiaHandler

import nfc.advertise.NfcServiceRegister

import app.nfc2.NfcServiceMonitor

import nfc2.NfcLostResultEvent
import nfc2.NfcLostResultOutput
import nfc2.NfcResultEvent
import nfc2.NfcResultOutput

import app.nsd.MulticastLocks
import app.nsd.NsdScanListener

import app.nsd.advertise.NsdAdvertiser
import app.nsd.advertise.NsdLanServiceAdvertiser

import nsd.scan.NsdDiscover

import nsd.discovery.LanServiceEntry
import nsd.discovery.NsdDiscoveredEvent
import nsd.discovery.NsdDiscoveredResultOutput
import nsd.discovery.NsdDiscoveredLanServiceResultOutput as NsdLanResultOutput
import nsd.discovery.ServiceRemovedConsumer
import nsd.discovery.ServiceRemovedEvent

import nsd.NsdEnumerationScanner

import app.advertise4.NetworkConnectStep
import app.advertise4.NsdAdvertiseStep
import app.advertise4.WifiSwitchCheck

import discovery.output.DiscoveredResultRouter as AdvertiseRequest
import discovery.output.AppleWatchBleDiscoveredResultOutput
import discovery.output.BleLostResultOutput
import discovery.output.FastDiscoveredResultOutput as BluetoothFactory
import discovery.output.CloudDiscoveredResultOutput
import discovery.output.DeviceDiscoveredResultOutput
import discovery.output.DeviceIdDiscoveredResultOutput
import discovery.output.DiscoveredResultOutputConsumer
import discovery.output.DiscoveryRemoveResultOutput
import discovery.output.FindMyConnectableResultOutput
import discovery.output.FusionProviderResultForwarder
import discovery.output.HpBleDiscoveredResultOutput
import discovery.output.ModelIdDiscoveredResultOutput
import discovery.output.ModelIdHideResultOutput
import discovery.output.OPhoneBleDiscoveredResultOutput
import discovery.output.ResultDispatcher
import discovery.output.ScanResultPluginConsumer
import discovery.output.SdpAnnounceResultOutput
import discovery.output.SenselessDiscoveredResultOutput

import app.filter2.AppleWatchResultFilter
import app.filter2.BanDeviceTypeResultFilter
import app.filter2.BanModelIdResultFilter
import app.filter2.ConnectedDeviceTypeResultFilter
import app.filter2.LinkerIphoneSwitchFilter as DefaultEnvStore
import app.filter2.DefaultHideResultFilter
import app.filter2.DiscoverabilityFilter
import app.filter2.EmptyDeviceNameFilter
import app.filter2.InternalErrorResultFilter
import app.filter2.ModelAssetFilter
import app.filter2.MultiScreenSwitchOffFilter
import app.filter2.OphoneFeatureFilter as OPhoneBleResultFilter
import app.filter2.ReconnectRssiResultFilter
import app.filter2.SenseRssiResultFilter
import app.filter2.SenselessRssiResultFilter
import app.filter2.SilentReconnectResultFilter

import app.scan.filter.AppSwitchFilter
import app.scan.filter.AppleWatchScanFilter
import app.scan.filter.BleTransferringScanFilter
import app.scan.filter.BluetoothSwitchScanFilter
import app.scan.filter.ContinuousHighLoadScanFilter
import app.scan.filter.FusionLePersistentScanFilter
import app.scan.filter.GameModeScanFilter
import app.scan.filter.NotSystemUserFilter
import app.scan.filter.PluginScanFilter
import app.scan.filter.RuntimeFilter
import app.scan.filter.ScanConfigurationFilter
import app.scan.filter.ScanRateState
import app.scan.filter.ScreenOffScanFilter
import app.scan.filter.ScreenOffFilter as ScreenOffServiceFilter

import scanning.AppSwitchGate
import scanning.GameModeGate
import scanning.ScanGate

import ble.scan.machine.ScanDispatcher

import app.ble2.BleScannerAdapter2

import app.blescan.BleScanScheduler

import discovery.core.output.BleConnectionResultOutput
import discovery.core.output.DiscoverRequest
import discovery.core.output.DiscoveredServiceOutput
import discovery.core.output.DiscoveryResultDispatcher
import discovery.core.output.ServiceKeyRequest
import discovery.core.output.ServiceLostResultOutput
import discovery.core.output.ServiceStatusResultOutput
import discovery.core.output.ServiceUpdateResultOutput
import discovery.core.output.SubscribeResultOutput
import serviceoutput.SystemServiceFeedbackResult
import discovery.core.output.SystemServiceFeedbackResultOutput

import lan.discovery.DeviceDiscoveredResult
import lan.discovery.DistanceDiscoveredResult
import lan.discovery.ExtendedDiscoveredResult
import lan.discovery.MultiDeviceDiscoveredResult
import lan.discovery.SystemServiceDiscoveredResult

@Keep
class DiscoveryCoreFactoryImpl : FusionSessionBuilder {
    /**
     * Each call builds a complete new graph. The one exception is FusionProvider, which the first
     * call creates and every later call reuses, so graphs from two calls share a single provider.
     */
    override fun build(): FusionSession {
        val logBuilder = LogBuilder()
        // detectionState and most outputs below take the same logBuilder, so results recorded by
        // one part can be seen by the others through it.
        val detectionState = DetectionState(logBuilder)
        // Created early because BleEnvironment, LanAdvertiser and LanDiscover need a reference to
        // it at construction. Its dispatchers table is filled in only further down, once the
        // outputs exist.
        val advertiseRequest = AdvertiseRequest()
        ArrayList<Any>()
        val bleEnvironment = BleEnvironment(advertiseRequest)
        val dispatchingListener = DispatchingListener()
        // The listener is set after construction because logBuilder is built first. The same
        // listener later holds the connection discoverer under the key "connect".
        logBuilder.dispatchingListener = dispatchingListener

        val iosShareDiscovery = IosShareDiscovery()
        // iosShareDiscovery is shared. BleAdvertiser receives it directly, and
        // BleServiceAdvertiser receives it below as its iosShareDataCache.
        val bleAdvertiser = BleAdvertiser(iosShareDiscovery)
        val bluetoothAdapter = BluetoothDiscovererAdapter()
        val iosShareAdapter = BleServiceAdvertiser(iosShareAdapter = bluetoothAdapter, iosShareDataCache = iosShareDiscovery)
        val iosShareRegister  = BleServiceRegister(0)

        // The same adapter object goes to NfcServiceRegister here and to NfcServiceMonitor further
        // down, so NFC advertising and NFC discovery work on one instance.
        val iosConnectAdapter = DalveLiaHandler.adapter
        val nfcServiceRegister = NfcServiceRegister(iosConnectAdapter)

        // Every filter here is added as an observer of bleAdvertiser. Only BluetoothSwitchFilter,
        // RuntimeCheckFilter, QuickConnectFilter and ScreenOffFilter are also added to the
        // advertising steps of iosShareAdapter. Within each of those four blocks, both places get
        // the same instance.
        bleAdvertiser.apply {
            BluetoothSwitchFilter().let {
                this.addObserver(it)
                iosShareAdapter.advertisingSteps += it
            }
            RuntimeCheckFilter().let {
                this.addObserver(it)
                iosShareAdapter.advertisingSteps += it
            }
            QuickConnectFilter().let {
                this.addObserver(it)
                iosShareAdapter.advertisingSteps += it
            }


            addObserver(SenselessTaskNotifyFilter())
            addObserver(ConflictJudgeFilter())
            addObserver(ResourceHolderFilter())

            ScreenOffFilter().let {
                addObserver(it)
                iosShareAdapter.advertisingSteps += it
            }

            addObserver(ResolvableDeviceIdFilter())
            addObserver(LowLatencyLoadFilter())
        }



        // A new ConnServicePublisher is built for the advertiser, another for the discoverer and
        // another for FusionProvider. All three take the shared ConnServiceSubscriber.instance.
        val connectionAdvertiser = ConnAdvertiser(ConnServicePublisher(), ConnServiceSubscriber.instance)

        val connectionDiscover = ConnDiscover(ConnServicePublisher(), ConnServiceSubscriber.instance, bleEnvironment)
        // The connection discoverer also joins the DiscoverContainer below, so it is reachable
        // both through the listener and through the container.
        dispatchingListener.discoverers["connect"] = connectionDiscover

        // --- NSD 服务通告 ---

        val nsdLockToggle = MulticastLocks.nsdLockToggle
        // Both NSD advertisers take the same advertise lock toggle. NSD scanning further down uses
        // MulticastLocks.scanLockToggle instead.
        val nsdAdvertiser = NsdAdvertiser(nsdLockToggle)
        val nsdLanServiceAdvertiser = NsdLanServiceAdvertiser(nsdLockToggle)
        // Each check instance is added to nsdAdvertiser.preCheckers and to
        // nsdLanServiceAdvertiser.advertisers, so the two advertisers share these objects.
        NsdAdvertiseStep().let {
            nsdAdvertiser.preCheckers += it
            nsdLanServiceAdvertiser.advertisers += it
        }
        NetworkConnectStep().let {
            nsdAdvertiser.preCheckers += it
            nsdLanServiceAdvertiser.advertisers += it
        }
        NetworkConnectStep().let {
            nsdAdvertiser.preCheckers += it
            nsdLanServiceAdvertiser.advertisers += it
        }
        WifiSwitchCheck().let {
            nsdAdvertiser.preCheckers += it
            nsdLanServiceAdvertiser.advertisers += it
        }

        val multiLanServer = AndroidMultiLanServer()
        val tcpProbeServer = AndroidTcpProbeServer()
        // The TCP probe server is attached to the LAN server as its monitor before either one gets
        // its listener.
        multiLanServer.monitor = tcpProbeServer
        val oplusWifiHolder = OplusWifiHolder()
        val advertiserState = AdvertiserState(multiLanServer, oplusWifiHolder)

        // The controller wraps the same multiLanServer. It is given to advertiserState, to
        // LanAdvertiser and, as lanInfoRepository, to LanDiscover. Each handler added here is a
        // separate instance.
        val lanServerController = NetRegisterCentral2(multiLanServer)
        advertiserState.controller = lanServerController
        lanServerController.addHandler(AccountLoginCommandHandler())
        lanServerController.addHandler(QuickConnectCommandHandler())
        lanServerController.addHandler(SystemUserCommandHandler())
        lanServerController.addHandler(PrivacyCommandHandler())
        lanServerController.addHandler(MultiScreenToggleCommandHandler())
        lanServerController.addHandler(DeviceTypeCommandHandler())
        lanServerController.addHandler(PacketRateLimitCommandHandler())
        lanServerController.addHandler(CloudVersionCommandHandler())
        lanServerController.addHandler(MultiScreenFeatureCommandHandler())
        // LanAdvertiser must be constructed before it can be set as the listener of the server,
        // the probe server and advertiserState. Those three are themselves constructor arguments,
        // so the cycle is closed by the property assignments after this line.
        val lanAdvertiser = LanAdvertiser(multiLanServer, tcpProbeServer, advertiserState, advertiseRequest, lanServerController)
        // The connection.filter handlers apply to LAN advertising only. They are separate from the
        // scan and result filters used for discovery.
        lanAdvertiser.addHandler(SameProtocolDeviceIdFilter())
        lanAdvertiser.addHandler(QuickConnectToggleFilter())
        lanAdvertiser.addHandler(AccountDigestFilter())
        lanAdvertiser.addHandler(NonSystemUserFilter())
        lanAdvertiser.addHandler(BlankDeviceNameFilter())
        lanAdvertiser.addHandler(SenselessConnectionSwitchFilter())
        lanAdvertiser.addHandler(ConnectedDeviceTypeFilter())
        lanAdvertiser.addHandler(MultiScreenFeatureFilter())
        multiLanServer.listener = lanAdvertiser
        tcpProbeServer.listener = lanAdvertiser
        advertiserState.listener = lanAdvertiser

        // Collects eight advertisers, and DiscCoreImpl receives this container as fsStack.
        val advertiserContainer = AdvertiserContainer().apply {
            addAdvertiser(bleAdvertiser)

            addAdvertiser(iosShareAdapter)
            addAdvertiser(iosShareRegister)

            addAdvertiser(connectionAdvertiser)
            addAdvertiser(nsdAdvertiser)
            addAdvertiser(nsdLanServiceAdvertiser)
            addAdvertiser(lanAdvertiser)
            addAdvertiser(nfcServiceRegister)
        }

        // 使用单例模式创建FusionProvider
        val fusionPublisher = ConnServicePublisher()
        val fusionSubscriber = ConnServiceSubscriber.instance
        val ancsClient = AncsClient(0)
        // Double-checked creation. The first read avoids the lock when an instance already exists.
        // The second read inside synchronized(FusionProvider) stops two concurrent builds from
        // each creating a provider. If an instance already exists, the publisher, subscriber and
        // AncsClient built just above are not passed to any provider.
        val fusionProvider = FusionProvider.instance ?: synchronized(FusionProvider) {
            FusionProvider.instance ?: FusionProvider(fusionPublisher, fusionSubscriber, ancsClient).also {
                FusionProvider.instance = it
                DiscLog.info("FusionProvider", "FusionProvider singleton initialized")
            }
        }

        // This runs on every build, so the shared provider's lanChannel always points at the
        // multiLanServer of the most recent build.
        fusionProvider.lanChannel = multiLanServer
        val fusionResultDispatcher = ResultDispatcher(fusionProvider, 0)
        // The key comes from the dispatcher's own targetClass rather than a class literal written
        // here.
        advertiseRequest.dispatchers[fusionResultDispatcher.targetClass] = fusionResultDispatcher
        advertiseRequest.dispatchers[FusionLePersistentDiscoveredResult::class] = FusionProviderResultForwarder(fusionProvider)
        // The two filters go into this output's packets list and apply only to
        // OPhoneBleDiscoveredResult.
        advertiseRequest.dispatchers[OPhoneBleDiscoveredResult::class] = OPhoneBleDiscoveredResultOutput(fusionProvider).apply {
            packets.add(OPhoneBleResultFilter())
            packets.add(DefaultEnvStore())
        }
        val appleWatchOutput = AppleWatchBleDiscoveredResultOutput(fusionProvider)
        advertiseRequest.dispatchers[AppleWatchBleDiscoveredResult::class] = appleWatchOutput
        val hpOutput = HpBleDiscoveredResultOutput(fusionProvider)
        advertiseRequest.dispatchers[HpBleDiscoveredResult::class] = hpOutput

        // One ScanDispatcher drives two BleScannerAdapter2 instances, labelled "Main" and "Sub".
        val scanDispatcher = ScanDispatcher(BleScannerAdapter2("Main"), BleScannerAdapter2("Sub"))
        val bleDiscover = BleDiscover(bleEnvironment, scanDispatcher, fusionProvider)
        // Both BLE service discoverers run on top of the one bleDiscover. BleServiceDiscover also
        // takes iosShareAdapter and bluetoothAdapter, the same objects used on the advertising
        // side.
        val iosShareMonitor = BleServiceDiscover(bleDiscover, iosShareAdapter, bluetoothAdapter, bleEnvironment)
        val iosShareSubscriber = BleServiceMonitor(bleDiscover, iosShareRegister, bleEnvironment)
        // Scan modules are registered in the order written. Two more are added to the same
        // bleDiscover after this block.
        bleDiscover.apply {

            registerModule(NotSystemUserFilter())
            registerModule(BluetoothSwitchScanFilter())
            registerModule(RuntimeFilter())
            // Fully qualified because ble.advertise.filter.QuickConnectFilter is imported under the
            // same simple name.
            registerModule(app.scan.filter.QuickConnectFilter())
            registerModule(ScreenOffScanFilter())
            registerModule(BleScanScheduler())
            registerModule(PluginScanFilter())
            registerModule(ScanConfigurationFilter())
            registerModule(ScanRateState())
            registerModule(AppSwitchFilter())
            registerModule(GameModeScanFilter())
            registerModule(BleTransferringScanFilter())
            registerModule(AppleWatchScanFilter())

        }
        // ScreenOffServiceFilter is the alias for app.scan.filter.ScreenOffFilter. It goes only to
        // iosShareMonitor, which keeps it apart from ScreenOffScanFilter on bleDiscover and the
        // advertise-side ScreenOffFilter.
        iosShareMonitor.filters += ScreenOffServiceFilter()
        bleDiscover.registerModule(ContinuousHighLoadScanFilter())
        bleDiscover.registerModule(FusionLePersistentScanFilter())
        val nsdListener = NsdScanListener(bleEnvironment)
        val nsdLockScanToggle = MulticastLocks.scanLockToggle
        // The listener and scanner refer to each other. The listener is built first, the scanner
        // takes it, and the next line gives the listener its back-reference.
        val nsdScanner: NsdEnumerationScanner = NsdEnumerationScanner(nsdListener, nsdLockScanToggle)
        nsdListener.listener = nsdScanner
        // logBuilder keeps the scanner so that it can reach NSD enumeration outside this method.
        logBuilder.nsdScanner = nsdScanner
        val nsdDiscover: NsdDiscover = NsdDiscover(nsdScanner).apply {
            // scan.WifiSwitchCheck is distinct from the imported app.advertise4.WifiSwitchCheck used
            // for NSD advertising.
            providers += scan.WifiSwitchCheck()
            providers += scan.NetworkCheck()
            providers += scan.NsdScanCheck()
        }
        // One BraviVia is both the discovery callback of multiLanServer and the first argument of
        // LanDiscover. Its own listener is pointed back at that LanDiscover further down.
        val lanDiscoveryCallback = BraviVia()
        multiLanServer.discoveryCallback = lanDiscoveryCallback
        val braviViaScreenObserver = BraviViaScreenObserver()
        val tcpProbeClient = AndroidTcpProbeClient()
        // braviViaManager is the callback target for the advertiser state, LAN client, TCP probe
        // client, controller and device registry below. LAN events from either side reach one
        // discoverer.
        val braviViaManager = LanDiscover(lanDiscoveryCallback, tcpProbeClient, advertiseRequest, braviViaScreenObserver, lanInfoRepository = lanServerController, braviVia = logBuilder).apply {
            resources += LanResultHandler()
            resources += LanStatusHandler()
            resources += LanRequestHandler(this)
            resources += braviViaScreenObserver
            resources += LanEventHandler()
        }
        advertiserState.callbacks += braviViaManager
        lanDiscoveryCallback.listener = braviViaManager
        tcpProbeClient.listener = braviViaManager
        lanServerController.listener = braviViaManager
        lanServerController.lanDeviceRegistry.connectionManager = braviViaManager

        // Shares bleEnvironment with the BLE discoverers and the adapter with nfcServiceRegister.
        val nfcDiscoveryMonitor = NfcServiceMonitor(bleEnvironment, iosConnectAdapter)
        // Holds seven discoverers. The AppSwitchGate and GameModeGate checks are added to its
        // preChecks, and DiscCoreImpl receives this container as fsSource.
        val discoverySource = DiscoverContainer(detectionState).apply {
            addDiscoverer(bleDiscover)
            addDiscoverer(iosShareMonitor)
            addDiscoverer(iosShareSubscriber)
            addDiscoverer(connectionDiscover)
            addDiscoverer(nsdDiscover)
            addDiscoverer(braviViaManager)
            addDiscoverer(nfcDiscoveryMonitor)
            listOf<ScanGate>(AppSwitchGate(), GameModeGate()).forEach { preChecks += it }
        }
        // Many outputs below take discoverySource, so they are only created after the container
        // exists. logBuilder keeps a reference to it as well.
        logBuilder.discoverContainer = discoverySource
        val fastOutput = BluetoothFactory(null)
        advertiseRequest.dispatchers[FastDiscoveredResult::class] = fastOutput
        // This ModelIdDiscoveredResultOutput is stored on logBuilder.modelIdOutput and returned as
        // modelIdOutput. The filters further down are added to it through addFilter.
        val btResultOutput = ModelIdDiscoveredResultOutput(logBuilder, discoverySource).also {
            advertiseRequest.dispatchers[ModelIdDiscoveredResult::class] = it
        }
        logBuilder.modelIdOutput = btResultOutput
        val modelIdHideOutput = ModelIdHideResultOutput(logBuilder)
        advertiseRequest.dispatchers[ModelIdHideResult::class] = modelIdHideOutput
        val senselessOutput = SenselessDiscoveredResultOutput(logBuilder)
        advertiseRequest.dispatchers[SenselessDiscoveredResult::class] = senselessOutput
        logBuilder.senselessOutput = senselessOutput
        // Legacy senseless results go through a consumer wrapped around the same senselessOutput
        // instance, so both result types share its filters.
        advertiseRequest.dispatchers[LegacySenselessDiscoveredResult::class] = DiscoveredResultOutputConsumer(senselessOutput)
        val deviceIdOutput = DeviceIdDiscoveredResultOutput(logBuilder)
        advertiseRequest.dispatchers[DeviceIdDiscoveredResult::class] = deviceIdOutput
        val deviceOutput = DeviceDiscoveredResultOutput()
        // DeviceDiscoveredResultOutput is registered under the DeviceIdHideResult key.
        advertiseRequest.dispatchers[DeviceIdHideResult::class] = deviceOutput
        val discoveredServiceOutput = DiscoveredServiceOutput(logBuilder, discoverySource)
        advertiseRequest.dispatchers[DiscoverRequest::class] = discoveredServiceOutput
        advertiseRequest.dispatchers[ServiceKeyRequest::class] = ServiceLostResultOutput(logBuilder)
        advertiseRequest.dispatchers[NsdDiscoveredEvent::class] = NsdDiscoveredResultOutput(discoverySource, logBuilder)
        advertiseRequest.dispatchers[ServiceRemovedEvent::class] = ServiceRemovedConsumer(logBuilder)
        advertiseRequest.dispatchers[LanServiceEntry::class] = NsdLanResultOutput(logBuilder, discoverySource)
        advertiseRequest.dispatchers[PluginDiscoveredResult::class] = ScanResultPluginConsumer()
        // The next three outputs feed results back to the BLE service parts: iosShareMonitor here
        // and on the following line, then iosShareAdapter.
        advertiseRequest.dispatchers[ExtendedDiscoveredResult::class] = SubscribeResultOutput(iosShareMonitor)
        advertiseRequest.dispatchers[SystemServiceDiscoveredResult::class] = ServiceStatusResultOutput(iosShareMonitor)
        advertiseRequest.dispatchers[SystemServiceFeedbackResult::class] = SystemServiceFeedbackResultOutput(logBuilder, discoverySource)
        advertiseRequest.dispatchers[DeviceDiscoveredResult::class] = BleConnectionResultOutput(iosShareAdapter)
        advertiseRequest.dispatchers[MultiDeviceDiscoveredResult::class] = ServiceUpdateResultOutput(iosShareRegister)
        // A second ResultDispatcher targets iosShareSubscriber, again keyed by its own
        // targetClass.
        val subscriberResultDispatcher = ResultDispatcher(iosShareSubscriber, 1)
        advertiseRequest.dispatchers[subscriberResultDispatcher.targetClass] = subscriberResultDispatcher
        val sdpAnnounceOutput = SdpAnnounceResultOutput(logBuilder, discoverySource)
        advertiseRequest.dispatchers[SdpAnnounceResult::class] = sdpAnnounceOutput
        // logBuilder holds senselessOutput, modelIdOutput, sdpAnnounceOutput and cloudOutput. The
        // same four objects are also passed to DiscExtensionCore.
        logBuilder.sdpAnnounceOutput = sdpAnnounceOutput
        advertiseRequest.dispatchers[SdpByeResult::class] = DiscoveryRemoveResultOutput(logBuilder)
        advertiseRequest.dispatchers[BleLostResult::class] = BleLostResultOutput(logBuilder)
        val cloudOutput = CloudDiscoveredResultOutput(logBuilder, discoverySource)
        advertiseRequest.dispatchers[CloudDiscoveredResult::class] = cloudOutput
        logBuilder.cloudOutput = cloudOutput
        advertiseRequest.dispatchers[NfcResultEvent::class] = NfcResultOutput(discoverySource, logBuilder)
        advertiseRequest.dispatchers[NfcLostResultEvent::class] = NfcLostResultOutput(discoverySource, logBuilder)
        advertiseRequest.dispatchers[DistanceDiscoveredResult::class] = DiscoveryResultDispatcher(discoverySource, logBuilder)
        advertiseRequest.dispatchers[FindMyDiscoveredResult::class] = FindMyConnectableResultOutput()
        // filter
        SenseRssiResultFilter().apply {
            fastOutput.filters += this
            btResultOutput.addFilter(this)
            detectionState.observers += this
            appleWatchOutput.filters += this
        }
        // Each RSSI variant goes to a different output: Sense to fast, model-id and Apple Watch
        // results, Senseless to senseless results, and Reconnect to device-id results.
        senselessOutput.addFilter(SenselessRssiResultFilter())
        deviceIdOutput.addFilter(ReconnectRssiResultFilter())
        BanModelIdResultFilter().apply {
            fastOutput.filters += this
            btResultOutput.addFilter(this)
            senselessOutput.addFilter(this)
            deviceIdOutput.addFilter(this)
        }
        MultiScreenSwitchOffFilter().apply {
            btResultOutput.addFilter(this)
            senselessOutput.addFilter(this)
            deviceIdOutput.addFilter(this)
        }
        // Fully qualified because connection.filter.MultiScreenFeatureFilter, used on the LAN advertiser,
        // is imported under the same simple name.
        app.filter2.MultiScreenFeatureFilter().apply {
            btResultOutput.addFilter(this)
            deviceIdOutput.addFilter(this)
        }
        DiscoverabilityFilter().apply {
            fastOutput.filters += this
            btResultOutput.addFilter(this)
            deviceIdOutput.addFilter(this)
            appleWatchOutput.filters += this
        }
        BanDeviceTypeResultFilter().apply {
            btResultOutput.addFilter(this)
            senselessOutput.addFilter(this)
            deviceIdOutput.addFilter(this)
        }
        DefaultHideResultFilter().apply {
            btResultOutput.addFilter(this)
            deviceIdOutput.addFilter(this)
        }
        InternalErrorResultFilter().apply {
            discoveredServiceOutput.filters += this
        }
        // The widest shared filter. It reaches five outputs through three different collections:
        // addFilter, hideResults and filters.
        EmptyDeviceNameFilter().apply {
            btResultOutput.addFilter(this)
            senselessOutput.addFilter(this)
            deviceIdOutput.addFilter(this)
            modelIdHideOutput.hideResults += this
            deviceOutput.filters += this
        }
        // SilentReconnectResultFilter applies only to device-id results. With it, deviceIdOutput
        // ends up with ten filters and btResultOutput with nine.
        deviceIdOutput.addFilter(SilentReconnectResultFilter())
        ModelAssetFilter().apply {
            senselessOutput.addFilter(this)
            btResultOutput.addFilter(this)
            deviceIdOutput.addFilter(this)
        }
        AppleWatchResultFilter().apply {
            appleWatchOutput.filters += this
        }
        // hpOutput gets only this filter, and appleWatchOutput gets AppleWatchResultFilter along
        // with the shared Sense RSSI and discoverability filters.
        ConnectedDeviceTypeResultFilter().apply {
            hpOutput.filters += this
        }

        // The session core takes the advertiser container, the discoverer container and the shared
        // provider. logBuilder becomes its session, and two guards are added.
        val appCore = DiscCoreImpl(
            fsStack = advertiserContainer,
            fsSource = discoverySource,
            dcEntry = fusionProvider
        ).apply {
            session = logBuilder
        }.apply {
            guards.add(QuickConnectGuard())
            guards.add(SubUserGuard())
        }
        // InternalFusionServiceStartup supplies the context, and its scope is used for the launch
        // below.
        val startup = InternalFusionServiceStartup(fusionProvider = fusionProvider,)
        val context = startup.context
        // The fusion service is created only when the current process name equals the package
        // name. A process named with the package plus a ':' suffix does not match, and a null name
        // skips it as well. The launch is asynchronous, so build returns without waiting for
        // createFusionService.
        Application.getProcessName()?.let {
            if (it == context.packageName) {
                startup.scope.launch {
                    startup.createFusionService()
                }
            }
        }
        // Apart from the core, only these outputs, discoverers and advertisers are exposed
        // directly. Every other object is reachable only through the containers and references
        // wired above.
        return DiscExtensionCore(
            fusionSession = appCore,
            senselessOutput = senselessOutput,
            modelIdOutput = btResultOutput,
            sdpAnnounceOutput = sdpAnnounceOutput,
            cloudOutput = cloudOutput,
            bleDiscover = bleDiscover,
            nsdDiscover = nsdDiscover,
            nsdAdvertiser = nsdAdvertiser,
            bleAdvertiser = bleAdvertiser,
            lanDiscover = braviViaManager,
            lanAdvertiser = lanAdvertiser
        )
    }

}
