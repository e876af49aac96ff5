/*
 * Declares the app's dependency-injection bundles as static fields of one object. Each field is a
 * ComponentBundle that CommonUtils.buildConfig builds from factory and single entries, and each
 * entry is keyed by an interface or class type. In most bundles, one kind of definition is named
 * as a plain object, read through .instance, or built with no arguments, and another kind is
 * handed the block's receiver (this). A few entries are written inline: they construct the value
 * directly, pass null for a missing collaborator, or first resolve another type through
 * it.container. All the field initializers run together, in declaration order, the first time the
 * object is accessed.
 */
package app.di2

import account2.AccountClient
import account2.AccountInfo
import account2.AccountStateSource
import account4.AccountIdProvider
import holder.AgentHolder
import app.norvono.api.Analyzer
import app.norvono.provider.NorvoNoProvider
import app.norvono.service.PageAnalyzer
import attestation.AttestationFacade
import app.auth.Authenticator
import app.auth.OcsAuthManager
import beacon2.BeaconRequestDispatcher
import bluetooth3.BluetoothBuilder
import app.builder.BuiltValue
import app.di3.ComponentBundle
import callbacks2.AgentCallback
import capture.CaptureCoordinator
import app.config.builder.CaptureManager
import p2p.collision.DelegatingP2pStatusProcessor
import p2p.collision.P2pStatusProcessor
import com.oplus.peldato.bluetooth.le.BluetoothLeFactory
import com.oplus.peldato.connection.ConnectionCoordinator
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.datatrans.dbr.DataBusRouter
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import com.oplus.peldato.datatrans.dbs.DbsOperator
import com.oplus.peldato.datatrans.dbs.DispatcherProxy
import com.oplus.peldato.datatrans.dbs.ServiceHolder
import com.oplus.peldato.net.NetFactory
import com.oplus.peldato.net.wifi.WifiFactory
import com.oplus.peldato.net.wifi.p2p.WifiP2pFactory
import com.oplus.peldato.pgy.action.PgySdWanNetworkManager
import com.oplus.peldato.pgy.base.IPgySdWanNetwork
import com.oplus.peldato.plugin.InitiatorHolder
import com.oplus.peldato.plugin.MatterRequestDispatcher
import com.oplus.peldato.plugin.PluginDelegate
import com.oplus.peldato.plugin.PluginInitiator
import com.oplus.peldato.plugin.PluginManager
import config.api.AbilityConfig
import config.api.AppConfig2
import config.api.AssetResourceCopy
import config.api.OplusFeatureConfig
import config.api.NotificationConfig
import config.api.PasswordSwitchConfig
import config.api.Updater
import config.api.WaitListCache
import peldato.config.AbilityRepository
import peldato.config.AssetResourceRepository
import peldato.config.ConfigDelegateWrapper
import peldato.config.DeviceDelegateWrapper
import peldato.config.DeviceFeatureReader
import peldato.config.DeviceTargetHolder
import peldato.config.FeatureRepository
import peldato.config.LanRusConfigReader
import peldato.config.ProfileTargetHolder
import peldato.config.RequestHolder
import peldato.config.SessionState
import peldato.config.SupportedLinkReader
import peldato.config.SystemSettingsReader
import devicestate.DeviceStateService
import devicestate.DeviceStateServiceFactory
import connection.RequestDispatcherAdapter
import connection.connector.P2pGroupTool
import app.databus.DataBusSession
import app.databus.DataBusSessionHolder
import datasync.DataSyncListener
import datasync.ListenerProxy
import detectapi.DetectCore
import app.detection.DetectionConfigHolder
import app.detection.DetectionRequestDispatcher
import app.device.DeviceInfoProvider
import app.connection4.DeviceConnectionAgent
import app.connection4.DisplayDeviceManager
import app.util.DeviceIds
import app.util.DeviceIdsWrapper
import app.devicemgr.DeviceManagerImpl
import app.devicemgr.DeviceMgrHolder
import app.devicemgr.DeviceMgrRequestDispatcher
import app.devicemgr.DeviceMgrWrapper
import app.connect.control.ConnectController
import discovery.usecase.CallbackForwarder
import discovery.usecase.DeviceDiscovery2
import discovery.usecase.DiscoveryQuery
import discovery.usecase.DiscoveryRequestDispatcher
import discovery.usecase.ExtensionDiscovery
import discovery.usecase.ServiceDiscovery2
import app.discovery.DiscoveryDialogController
import app.discovery.UiRequestDispatcher
import app.dispatch.BatchRequestBase
import app.dispatch.BridgeContext
import app.dispatch.BundleRequestBase
import app.dispatch.CallbackRequestBase
import app.dispatch.ErrorRequestBase
import app.dispatch.EventRequestBase
import app.dispatch.HeartbeatRequestBase
import app.dispatch.ListRequestBase
import app.dispatch.LogRequestBase
import app.dispatch.NotSupportedRequestBase
import app.dispatch.ResponseRequestBase
import app.dispatch.ServiceRequestDispatcher
import app.dispatch.SocketRequestDispatcher
import app.dispatch.StreamRequestBase
import app.events.EventBusRegistry
import findmy.FindMyController
import findmy2.FindMyRequestDispatcher
import findmy2.FindUtils
import app.flag.FlagHolder
import app.fusion.FusionSession
import gamemode.GameModeHolder
import wifi.group.ForwardingGroupController
import wifi.group.GroupController
import app.timestamps.TaskHandle
import holders.BooleanHolder
import holders.EventHolder
import host.PluginState
import host.StateHolder
import hotspot.listener.StateCallback
import net.jalvovia.TapHttp
import net.jalvovia.TapHttpDelegate
import iot.IotResource
import multiscreen.MultiScreenSwitch
import app.account.ndsf.Ndsf
import app.account.ndsf.NdsfService
import net.welmetro.DelegateHolder
import net.welmetro.Delegate
import valrolin.NullSafeCallback
import valrolin.ResultCallback
import jalrara.JalraRaRequestDispatcher
import nfc5.NfcRequestDispatcher
import nfc5.RemoteResultWrapper
import app.service.NsdFactory
import taldalor.TaldaLorProvider
import taldalor.PushDelegate
import pair2.ConflictProcessorDelegate
import pair2.PairingStore
import app.pairing.KeyExchanger
import app.peer.ConnectionSession
import app.peer.ForwardingConnection
import app.peer.ForwardingPeerService
import app.peer.PeerService
import pair.persistence.AccountKeyRepository
import pair.persistence.AccountKeyRepositoryHolder
import pair.persistence.DeviceAttestationInfoDataSource
import pair.persistence.DeviceAttestationInfoRepository
import pair.persistence.KscDataSource
import pair.persistence.KscRepository
import pair.persistence.PairedDeviceHolder
import pair.persistence.PairedDeviceRepository
import pair.persistence.PairedDevices
import pair.persistence.SpDeviceIdRepository
import app.player.PlaybackController
import app.player.PlaybackControllerHolder
import app.psm.ConnectionEngine
import app.psm.ConnectionHandle
import qrinfo.QRInfoDiscovery
import connection.raw.ChannelService
import connection.raw.RawConnectionManager
import connection.raw.RawConnectionManagerProxy
import connection.raw.RawSession
import registry.DeviceRegistry
import app.sau.datasource.SauDataSource
import search.SearchProvider
import search.SearchProviderProxy
import app.service2.ServiceInstance
import app.holder.ServiceWrapper
import settings.BaseConfigWrapper
import settings.FlagConfigWrapper
import settings.GlobalConfigWrapper
import settings.HolderConfigWrapper
import settings.IntSettingWriter
import settings.SettingHolder
import settings.SettingsStore
import settings.StringSettingWriter
import settings.ConfigWrapperE
import settingswitch.ProviderResult
import settingswitch.EnhancementSwitchProxy
import statistics.StatisticsReporter
import statistics.StatisticsRequestDispatcher
import statistics.StatisticsTracker
import app.datatrans.stream.DelegatingStreamService
import app.datatrans.stream.StreamService
import builder.Task
import builder.TaskHolder
import app.timesync.ConfigHolder
import app.timesync.TimeSyncConfig
import timesync2.TimeSync
import timesync2.TimeSyncService
import app.toggle.ToggleHolder
import nfcsettings.TouchToggleState
import transport.TransportDelegate
import transport.TransportProxy
import datatrans.transport.TransportRequestDispatcher as NullableTransportDispatcher
import app.ukey.HandshakeDelegate
import app.ukey.Ukey2Handler
import app.ukey2.Ukey2Delegate
import app.ukey2.Ukey2Gateway
import peldato.usecase.P2pGroupConfig
import peldato.usecase.P2pGroup as P2pGroupUseCase
import app.codec.CommonUtils
import moduledsl.buildConfig
import app.wrapper.ValueHolder

// Dependency modules: factory entries build a new instance per lookup, single entries are shared.
object ModuleRegistry {
    @JvmField
    val AUTH_MODULE: ComponentBundle = CommonUtils.buildConfig {
        // StatisticsTrackerProvider is passed as an object value with no constructor call. The
        // StatisticsReporter definition on the next line is instead a new StatisticsProvider that
        // receives this bundle's receiver.
        factory<StatisticsTracker>(definition = StatisticsTrackerProvider)
        single<StatisticsReporter>(definition = StatisticsProvider(this))
        // Every lookup returns a holder constructed with null. The type is written with its full
        // package because it is not among the imports.
        factory<callback.ClearCallbackHolder> { callback.ClearCallbackHolder(null) }
    }

    @JvmField
    val CONFIG_MODULE: ComponentBundle = CommonUtils.buildConfig {
        factory<Ndsf>(definition = NdsfWrapperFactory)
        single<NdsfService>(definition = NdsfLoader(this))
        // The local account-hash source and the cloud account use case: none is installed here, so
        // the account service is asked for the hash and connect requests carry no account.
        single<settings.AccountHashStore> { settings.AccountHashStore(null) }
        // This is a factory, so each lookup constructs a new holder, but every one of those
        // holders wraps the same null.
        factory<app.account.AccountUseCaseHolder> { app.account.AccountUseCaseHolder(null) }
        // Resolves AccountHashStore through it.container on every lookup. Because the store is a
        // single, every HashSourceConfig wraps the one store constructed with null above. This
        // entry depends on AccountHashStore staying registered.
        factory<config.HashSourceConfig> { config.HashSourceConfig(it.container.resolve(settings.AccountHashStore::class.java)) }
    }

    @JvmField
    val API_MODULE: ComponentBundle = CommonUtils.buildConfig {
        // The definition is the object exposed as AccountIdProviderFactory.instance. The
        // AccountStateSource definition below is instead constructed with the receiver.
        factory<AccountIdProvider>(definition = AccountIdProviderFactory.instance)
        single<AccountStateSource>(definition = AccountIdServiceBuilder(this))
    }

    @JvmField
    val CHANNEL_MODULE: ComponentBundle = CommonUtils.buildConfig {
        factory<OcsAuthManager>(definition = OcsAuthManagerFactory)
        // Only the Authenticator from OcsLoader(this) is shared here; OcsAuthManager gets a new
        // instance per lookup.
        single<Authenticator>(definition = OcsLoader(this))
    }

    @JvmField
    val EVENT_MODULE: ComponentBundle = CommonUtils.buildConfig {
        // A new TaldaLorProvider per lookup; the PushDelegate below is shared.
        factory<TaldaLorProvider>(definition = TaldaLorProviderFactory)
        single<PushDelegate>(definition = TaldalorManagerFactory(this))
    }

    @JvmField
    val PGY_MODULE: ComponentBundle = CommonUtils.buildConfig {
        factory<PgySdWanNetworkManager>(definition = PgySdWanNetworkProvider)
        // Lookups are keyed by type. Callers that want the one shared network must ask for the
        // interface IPgySdWanNetwork, because asking for the concrete PgySdWanNetworkManager goes
        // through the factory entry above instead.
        single<IPgySdWanNetwork>(definition = PgySdWanFactoryLoader(this))
    }

    @JvmField
    val GATEWAY_MODULE: ComponentBundle = CommonUtils.buildConfig {
        factory<ConfigHolder>(definition = ConfigHolderFactory)
        // Both entries here are factories, including the one built with this, so this bundle never
        // shares a TimeSyncConfig between lookups.
        factory<TimeSyncConfig>(definition = OwkTimeSyncLoader(this))
    }

    @JvmField
    val TUNNEL_MODULE: ComponentBundle = CommonUtils.buildConfig {
        // ShareComponentFactory() is constructed when this block's expression runs, so the bundle
        // gets its own definition object instead of a named one.
        factory<SauDataSource>(definition = ShareComponentFactory())
        single<Analyzer>(definition = SauApiBuilder(this))
    }

    @JvmField
    val PROTOCOL_MODULE: ComponentBundle = CommonUtils.buildConfig {
        factory<IotResource>(definition = IotComponentProvider)
        single<ServiceInstance>(definition = IotResourceProvider(this))
    }

    @JvmField
    val WEBSOCKET_MODULE: ComponentBundle = CommonUtils.buildConfig {
        // All four Ukey2 bindings are factories. Each lookup of the client or server handler,
        // gateway or delegate builds a new object, so this bundle carries nothing from one lookup
        // to the next.
        factory<Ukey2Handler>(definition = Ukey2ClientSessionFactory.instance)
        factory<Ukey2Gateway>(definition = Ukey2ServerSessionFactory.instance)
        // The two delegate definitions receive this, unlike the two .instance definitions above
        // them, which take no receiver.
        factory<HandshakeDelegate>(definition = Ukey2ClientProvider(this))
        factory<Ukey2Delegate>(definition = Ukey2ServerProvider(this))
    }

    @JvmField
    val MESSAGING_MODULE: ComponentBundle = CommonUtils.buildConfig {
        factory<AttestationFacade>(definition = AttestationFacadeProvider)
        // KeyExchanger is a factory even though its definition receives this, so every lookup gets
        // its own exchanger.
        factory<KeyExchanger>(definition = CryptographyManagerBuilder(this))
    }

    @JvmField
    val DISCOVERY_MODULE: ComponentBundle = CommonUtils.buildConfig {
        factory<PlaybackControllerHolder>(definition = PlaybackControllerHolderProvider)
        single<PlaybackController>(definition = TblPlayerProvider(this))
    }

    @JvmField
    val CONNECTIVITY_MODULE: ComponentBundle = CommonUtils.buildConfig {
        factory<TapHttp>(definition = TapHttpProvider)
        single<TapHttpDelegate>(definition = TapHttpBuilder(this))
    }

    @JvmField
    val PROXY_MODULE: ComponentBundle = CommonUtils.buildConfig {
        factory<NorvoNoProvider>(definition = ShareUiComponentFactory())
        single<PageAnalyzer>(definition = NorvoNoServiceProvider(this))
    }

    @JvmField
    val SERVICE_REGISTRY_MODULE: ComponentBundle = CommonUtils.buildConfig {
        // The thirteen factory entries listed first take no receiver. The thirteen single entries
        // that follow are each built with this, and they are the shared objects of this bundle.
        factory<ConnectionHandle>(definition = DiscoveryComponentFactory())
        factory<ListenerProxy>(definition = ListenerProxyFactory.instance)
        factory<ServiceHolder>(definition = ServiceHolderProvider)
        factory<DataBusSessionHolder>(definition = DataBusSessionHolderProvider)
        factory<ForwardingConnection>(definition = ForwardingConnectionProvider)
        factory<ForwardingPeerService>(definition = ForwardingPeerServiceProvider)
        factory<ForwardingGroupController>(definition = BkComponentProvider)
        factory<DelegatingStreamService>(definition = CkComponentProvider)
        factory<NullSafeCallback>(definition = VkComponentProvider)
        factory<TaskHolder>(definition = TaskHolderFactory)
        factory<DataBusRouterWrapper>(definition = DbrServiceFactory)
        factory<TransportProxy>(definition = TransportProxyFactory)
        factory<P2pGroupConfig>(definition = P2pGroupConfigFactory)
        single<Task>(definition = DataTransClearFactory(this))
        single<ConnectionEngine>(definition = ConnectionManagerFactory2(this))
        single<DataSyncListener>(definition = DataSyncManagerLoader(this))
        single<DbsOperator>(definition = DataBusServiceLoader(this))
        single<DataBusRouter>(definition = DataBusRouterLoader(this))
        single<DataBusSession>(definition = ReservedSessionLoader(this))
        single<ConnectionSession>(definition = AccessoryConnectorBuilder(this))
        single<PeerService>(definition = ServiceConnectorProvider(this))
        single<GroupController>(definition = FileSocketProvider(this))
        single<StreamService>(definition = StreamSocketProvider(this))
        single<ResultCallback>(definition = NetworkQualityProvider(this))
        single<TransportDelegate>(definition = TransportProxyProvider(this))
        single<TaskHandle>(definition = PeerDeviceInfoProvider(this))
    }

    @JvmField
    val DEVICE_MODULE: ComponentBundle = CommonUtils.buildConfig {
        // The first twenty-one factories take no receiver. SettingsStore is the only shared entry
        // in this bundle, and the three factories after it are handed this.
        factory<StringSettingWriter>(definition = StringSettingWriterProvider)
        factory<ToggleHolder>(definition = ToggleHolderFactory)
        factory<FlagHolder>(definition = FlagHolderFactory)
        factory<EnhancementSwitchProxy>(definition = SettingSwitchHolderFactory)
        factory<StateHolder>(definition = StateHolderProvider)
        factory<SearchProvider>(definition = SearchProviderFactory)
        factory<GlobalConfigWrapper>(definition = ConfigWrapperProvider)
        factory<FlagConfigWrapper>(definition = SettingsConfigWrapperFactory.instance)
        factory<MultiScreenSwitch>(definition = DataRelayComponentFactory())
        factory<GameModeHolder>(definition = GameModeHolderProvider)
        factory<BaseConfigWrapper>(definition = SettingsWrapperProvider)
        factory<EventHolder>(definition = EventHolderProvider)
        factory<HolderConfigWrapper>(definition = SettingsAccessorProvider)
        factory<BooleanHolder>(definition = BooleanHolderFactory.instance)
        factory<IntSettingWriter>(definition = IntSettingWriterFactory.instance)
        factory<DeviceRegistry>(definition = DeviceRegistryFactory.instance)
        factory<TouchToggleState>(definition = TouchToggleStateProvider)
        factory<SettingHolder>(definition = SettingHolderProvider)
        factory<ServiceWrapper>(definition = ServiceWrapperProvider)
        factory<ValueHolder>(definition = SettingsDependentProvider)
        factory<ConfigWrapperE>(definition = SettingsUpdaterProvider)
        // As the only single in DEVICE_MODULE, SettingsStore is the same object for every caller
        // that resolves it from the container.
        single<SettingsStore>(definition = SettingsProvider(this))
        // These three are factories even though their definitions receive this, so every lookup of
        // ProviderResult, PluginState or SearchProviderProxy builds a new one.
        factory<ProviderResult>(definition = EnhancementServiceProviderFactory(this))
        factory<PluginState>(definition = QuickDeviceConnectProviderLoader(this))
        factory<SearchProviderProxy>(definition = SearchProviderProxyLoader(this))
    }

    @JvmField
    val WIFI_MODULE: ComponentBundle = CommonUtils.buildConfig {
        factory<AccountInfo>(definition = AccountInfoFactory)
        single<AccountClient>(definition = AccountManagerLoader(this))
    }

    @JvmField
    val BLUETOOTH_MODULE: ComponentBundle = CommonUtils.buildConfig {
        // Neither Bluetooth binding is shared. Both definitions take this, yet both are factories.
        factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
        factory<BluetoothLeFactory>(definition = BluetoothLeProvider(this))
    }

    @JvmField
    val PLUGIN_MODULE: ComponentBundle = CommonUtils.buildConfig {
        // The first fourteen factories take no receiver. From AppConfig2 to WaitListCache, the six
        // entries that follow are shared and built with this.
        factory<SystemSettingsReader>(definition = SystemSettingsReaderFactory)
        factory<DeviceStateService>(definition = DeviceStateServiceFactory)
        factory<SupportedLinkReader>(definition = SupportedLinkReaderFactory)
        factory<DeviceDelegateWrapper>(definition = DeviceDelegateWrapperProvider)
        factory<AssetResourceRepository>(definition = AssetResourceRepositoryProvider)
        factory<DeviceFeatureReader>(definition = DeviceFeatureReaderProvider)
        factory<ProfileTargetHolder>(definition = ScreenCastComponentFactory())
        factory<ConfigDelegateWrapper>(definition = RelayComponentFactory())
        factory<DeviceTargetHolder>(definition = DeviceTargetHolderProvider)
        factory<LanRusConfigReader>(definition = HardwareServiceProvider)
        factory<AbilityRepository>(definition = AbilityRepositoryProvider)
        factory<RequestHolder>(definition = RequestHolderProvider)
        factory<FeatureRepository>(definition = FeatureRepositoryProvider)
        factory<SessionState>(definition = SessionStateProvider)
        single<AppConfig2>(definition = ConfigProvider(this))
        single<Updater>(definition = ConfigUpdaterProvider(this))
        single<AssetResourceCopy>(definition = ZalmeFenCopyProvider(this))
        single<OplusFeatureConfig>(definition = FeatureConfigProvider(this))
        single<AbilityConfig>(definition = AbilityConfigProvider(this))
        single<WaitListCache>(definition = WaitListCacheProvider(this))
        // NotificationConfig and PasswordSwitchConfig are also built with this, but they are
        // factories, so unlike the six configs above they are built anew on every lookup.
        factory<NotificationConfig>(definition = NotificationConfigFactory(this))
        factory<PasswordSwitchConfig>(definition = PasswordSwitchStateConfigFactory(this))
    }

    @JvmField
    val TASK_MODULE: ComponentBundle = CommonUtils.buildConfig {
        // Both bindings here are factories; only the Delegate definition receives this.
        factory<DelegateHolder>(definition = DiscoveryPermissionAdapterFactory.instance)
        factory<Delegate>(definition = DiscoveryPermissionProvider(this))
    }

    @JvmField
    val RECORD_MODULE: ComponentBundle = CommonUtils.buildConfig {
        factory<DeviceDiscovery2>(definition = DeviceDiscovery2Factory)
        factory<ServiceDiscovery2>(definition = ServiceDiscoveryProvider)
        factory<DiscoveryQuery>(definition = DiscoveryQueryProvider)
        factory<ExtensionDiscovery>(definition = ExtensionDiscoveryProvider)
        factory<CallbackForwarder>(definition = CallbackForwarderProvider)
        // FusionSession is a single, so the resolve call in the use-case factory below builds it
        // at most once. Later lookups return the same session.
        single<FusionSession>(definition = DiscoveryCoreBuilder(this))
        // The ANCS use cases run on the FusionProvider that building the FusionSession makes.
        factory<usecase.ServiceUseCaseHolder> {
            // The resolved value is thrown away. The call exists only to make sure the shared
            // FusionSession has been built before FusionProvider.instance is read on the next
            // line. Removing or moving this call would let that read happen before any session
            // exists.
            it.container.resolve(FusionSession::class.java)
            // FusionProvider.instance is read again on every lookup, so each new
            // ServiceUseCaseHolder gets whatever provider that property holds at that moment.
            usecase.ServiceUseCaseHolder(com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider.instance)
        }
        single<QRInfoDiscovery>(definition = QrInfoDiscoveryBuilder(this))
    }

    @JvmField
    val NETWORK_MODULE: ComponentBundle = CommonUtils.buildConfig {
        // The first three definitions here come from .instance, and the fourth is a plain object;
        // all four are per lookup. Each of the four shared entries below is built with this.
        factory<RemoteResultWrapper>(definition = NetworkSenderFactory.instance)
        factory<ChannelService>(definition = ChannelServiceFactory.instance)
        factory<RawConnectionManagerProxy>(definition = DelegatingRawConnectionManagerFactory.instance)
        factory<CaptureCoordinator>(definition = CaptureCoordinatorProvider)
        single<DeviceInfoProvider>(definition = NfcCoreBuilder(this))
        single<RawSession>(definition = ScpManagerBuilder(this))
        single<RawConnectionManager>(definition = RawConnectionManagerProvider(this))
        single<CaptureManager>(definition = CaptureManagerProvider(this))
    }

    @JvmField
    val CORE_MODULE: ComponentBundle = CommonUtils.buildConfig {
        factory<EventBusRegistry>(definition = SysEventHandlerFactory.instance)
        // One StateCallback is shared, while EventBusRegistry is built anew on every lookup from
        // its .instance definition.
        single<StateCallback>(definition = SysEventSourceProvider(this))
    }

    @JvmField
    val SCAN_MODULE: ComponentBundle = CommonUtils.buildConfig {
        factory<DeviceIdsWrapper>(definition = DeviceIdsWrapperProvider)
        single<DeviceIds>(definition = StdIdBuilder(this))
    }

    @JvmField
    val NET_MODULE: ComponentBundle = CommonUtils.buildConfig {
        // All four network factories take this and none is shared. A lookup of NetFactory,
        // NsdFactory, WifiFactory or WifiP2pFactory therefore constructs a new object every time.
        factory<NetFactory>(definition = NetProvider(this))
        factory<NsdFactory>(definition = NsdProvider(this))
        factory<WifiFactory>(definition = WifiProvider(this))
        factory<WifiP2pFactory>(definition = WifiP2pFactoryLoader(this))
    }

    @JvmField
    val CONNECTION_MODULE: ComponentBundle = CommonUtils.buildConfig {
        factory<ConnectionCoordinatorProxy>(definition = ConnectionManagerFactory.instance)
        factory<DisplayDeviceManager>(definition = DisplayDeviceManagerFactory.instance)
        factory<ConflictProcessorDelegate>(definition = ConflictProcessorDelegateFactory.instance)
        factory<DelegatingP2pStatusProcessor>(definition = DelegatingP2pStatusProcessorFactory.instance)
        factory<AgentHolder>(definition = AgentHolderProvider)
        // DiscoveryDialogController is also bound in PERMISSION_MODULE, there through
        // DialogAdapterProvider. Which definition a lookup returns depends on how the bundles are
        // loaded together, and that is decided outside this object.
        factory<DiscoveryDialogController>(definition = DiscoveryDialogControllerProvider)
        // The five shared connection objects are each built with this, while the six factories
        // above take no receiver.
        single<ConnectionCoordinator>(definition = ConnectionCoordinatorBuilder(this))
        single<DeviceConnectionAgent>(definition = DeviceConnectionServiceBuilder(this))
        single<PairingStore>(definition = PairConflictProcessorProvider(this))
        single<AgentCallback>(definition = DrareLorSourceProvider(this))
        single<P2pStatusProcessor>(definition = P2pStatusProvider(this))
    }

    @JvmField
    val PAIRING_MODULE: ComponentBundle = CommonUtils.buildConfig {
        factory<FindUtils>(definition = FindUtilsProvider)
        single<FindMyController>(definition = FindUtilsFactoryProvider(this))
    }

    @JvmField
    val MESSAGE_MODULE: ComponentBundle = CommonUtils.buildConfig {
        factory<DeviceMgrWrapper>(definition = DeviceMgrWrapperFactory)
        factory<DeviceMgrHolder>(definition = DeviceMgrHolderFactory)
        // DeviceManagerImpl is bound as a concrete class and shared. Callers must request that
        // exact type to get the shared instance.
        single<DeviceManagerImpl>(definition = DeviceInfoManagerFactory(this))
    }

    @JvmField
    val CACHE_MODULE: ComponentBundle = CommonUtils.buildConfig {
        factory<DetectionConfigHolder>(definition = DetectionConfigHolderFactory)
        single<DetectCore>(definition = DetectCoreLoader(this))
    }

    @JvmField
    val DATA_TRANS_MODULE: ComponentBundle = CommonUtils.buildConfig {
        // Every entry in this bundle is a factory, so each lookup of any dispatcher type builds a
        // new dispatcher. The first twelve definitions take no receiver, and the thirteen from
        // StreamRequestBase down are handed this.
        factory<RequestDispatcherAdapter>(definition = RequestDispatcherAdapterFactory)
        factory<DiscoveryRequestDispatcher>(definition = DiscoveryRequestDispatcherDefinition)
        factory<DeviceMgrRequestDispatcher>(definition = MeComponentFactory())
        factory<DispatcherProxy>(definition = DataTransComponentFactory())
        // NullableTransportDispatcher is the import alias for
        // datatrans.transport.TransportRequestDispatcher.
        factory<NullableTransportDispatcher>(definition = TransportDispatcherProvider)
        factory<UiRequestDispatcher>(definition = UiRequestDispatcherProvider)
        factory<JalraRaRequestDispatcher>(definition = JalraRaRequestDispatcherProvider)
        factory<StatisticsRequestDispatcher>(definition = StatisticsRequestDispatcherProvider)
        factory<NfcRequestDispatcher>(definition = MessageRouterFactory.instance)
        factory<BeaconRequestDispatcher>(definition = BeaconRequestDispatcherDefinition.instance)
        factory<DetectionRequestDispatcher>(definition = DetectionRequestDispatcherProvider)
        factory<FindMyRequestDispatcher>(definition = FindMyRequestDispatcherProvider)
        factory<StreamRequestBase>(definition = ConnectionRequestDispatcherBuilder(this))
        factory<HeartbeatRequestBase>(definition = DiscoveryRequestDispatcherProvider(this))
        factory<NotSupportedRequestBase>(definition = DeviceMgrRequestDispatcherProvider(this))
        factory<CallbackRequestBase>(definition = DataBusRequestDispatcherProvider(this))
        factory<ServiceRequestDispatcher>(definition = TransportRequestDispatcherProvider(this))
        factory<SocketRequestDispatcher>(definition = UiRequestDispatcherLoader(this))
        factory<ResponseRequestBase>(definition = JalraRaDispatcherLoader(this))
        factory<LogRequestBase>(definition = StatisticsCoreServiceFactory(this))
        factory<EventRequestBase>(definition = NfcRequestDispatcherFactory(this))
        factory<BatchRequestBase>(definition = BeaconRequestDispatcherFactory(this))
        factory<ErrorRequestBase>(definition = FindMyDispatcherLoader(this))
        factory<BundleRequestBase>(definition = DetectionDispatcherLoader(this))
        factory<ListRequestBase>(definition = ShareRequestDispatcherLoader(this))
    }

    @JvmField
    val SETTINGS_MODULE: ComponentBundle = CommonUtils.buildConfig {
        factory<AccountKeyRepositoryHolder>(definition = AccountKeyRepositoryHolderFactory)
        factory<PairedDeviceHolder>(definition = PairedDeviceHolderFactory)
        factory<KscRepository>(definition = KscRepositoryProvider)
        factory<PairedDevices>(definition = PairedDevicesProvider)
        factory<DeviceAttestationInfoRepository>(definition = DeviceAttestationInfoRepositoryProvider)
        single<PairedDeviceRepository>(definition = PersistenceRepositoryLoader(this))
        single<AccountKeyRepository>(definition = AccountKeyRepositoryFactory(this))
        single<SpDeviceIdRepository>(definition = SpDeviceIdRepositoryFactory(this))
        single<KscDataSource>(definition = PersistenceRepositoryProvider(this))
        // Of the five entries built with this, the first four are shared.
        // DeviceAttestationInfoDataSource is a factory, so every lookup builds a new one.
        factory<DeviceAttestationInfoDataSource>(definition = DeviceAttestationRepositoryFactory(this))
    }

    @JvmField
    val PERMISSION_MODULE: ComponentBundle = CommonUtils.buildConfig {
        // This is the second binding of DiscoveryDialogController; the first is in
        // CONNECTION_MODULE, through DiscoveryDialogControllerProvider.
        factory<DiscoveryDialogController>(definition = DialogAdapterProvider)
        single<ConnectController>(definition = DialogClientProvider(this))
        // The screens that the dialog client opens (its dialogIpcHandler).
        single<hotspot.control.BundleListener> { app.devicediscovery.controller.ActivityLauncher() }
    }

    @JvmField
    val PLUGIN_HOST_MODULE: ComponentBundle = CommonUtils.buildConfig {
        // Only PluginInitiator and PluginDelegate are shared here. The MatterRequestDispatcher and
        // BridgeContext factories sit after them, and of those two only the BridgeContext
        // definition gets this.
        factory<InitiatorHolder>(definition = PluginComponentProvider)
        factory<PluginManager>(definition = PluginServiceFactory)
        single<PluginInitiator>(definition = PluginMgrInitiatorLoader(this))
        single<PluginDelegate>(definition = PluginMgrLoader(this))
        factory<MatterRequestDispatcher>(definition = PluginDispatcherFactory)
        factory<BridgeContext>(definition = MatterDispatcherFactory(this))
    }

    @JvmField
    val ROUTE_MODULE: ComponentBundle = CommonUtils.buildConfig {
        // The definition is qualified with app.di2, this file's own package. With no import of
        // that name, the bare name would resolve to the same object.
        factory<TimeSync>(definition = app.di2.TimeSyncProvider)
        factory<TimeSyncService>(definition = NetMgrProvider(this))
    }

    @JvmField
    val SESSION_MODULE: ComponentBundle = CommonUtils.buildConfig {
        // P2pGroupUseCase is the import alias for peldato.usecase.P2pGroup. It is built per
        // lookup, while the P2pGroupTool below is shared.
        factory<P2pGroupUseCase>(definition = FgComponentProvider)
        single<P2pGroupTool>(definition = P2pManagerProvider(this))
    }

    @JvmField
    val TOKEN_MODULE: ComponentBundle = CommonUtils.buildConfig {
        // This bundle has one single and no factory, so BuiltValue is one shared instance built
        // with this.
        single<BuiltValue>(definition = AppleWatchMainDeviceProvider(this))
    }
}
