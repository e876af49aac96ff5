package sysevent

/**
 * Each topic is a singleton without its own equals, so map lookups compare topics by identity. The
 * sealed hierarchy keeps the set of topics closed to this file.
 */
sealed class SysEventTopic {
    /** The topic itself, for callers that name a topic as Topic.instance. */
    val instance: SysEventTopic get() = this

    object Topic0 : SysEventTopic()
    object Topic1 : SysEventTopic()
    object Topic2 : SysEventTopic()
    object Topic3 : SysEventTopic()
    object Topic4 : SysEventTopic()
    object Topic5 : SysEventTopic()
    object Topic6 : SysEventTopic()
    object Topic7 : SysEventTopic()
    object Topic8 : SysEventTopic()
    object Topic9 : SysEventTopic()
    object Topic10 : SysEventTopic()
    object Topic11 : SysEventTopic()
    object Topic12 : SysEventTopic()
    object Topic13 : SysEventTopic()
    object Topic14 : SysEventTopic()
    object Topic15 : SysEventTopic()
    object Topic16 : SysEventTopic()
    object Topic17 : SysEventTopic()
    object Topic18 : SysEventTopic()
    object Topic19 : SysEventTopic()
    object Topic20 : SysEventTopic()
    object Topic21 : SysEventTopic()
    object Topic22 : SysEventTopic()
    object Topic23 : SysEventTopic()
    object Topic24 : SysEventTopic()
    object Topic25 : SysEventTopic()
    object Topic26 : SysEventTopic()
    object Topic27 : SysEventTopic()
    object Topic28 : SysEventTopic()
    object Topic29 : SysEventTopic()
    object Topic30 : SysEventTopic()
    object Topic31 : SysEventTopic()
    object Topic32 : SysEventTopic()
    object Topic33 : SysEventTopic()
    object Topic34 : SysEventTopic()
    object Topic35 : SysEventTopic()
    object Topic36 : SysEventTopic()
    object Topic37 : SysEventTopic()
    object Topic38 : SysEventTopic()
    object Topic39 : SysEventTopic()
    object Topic40 : SysEventTopic()
    object Topic41 : SysEventTopic()
    object Topic42 : SysEventTopic()
    object Topic43 : SysEventTopic()
    object Topic44 : SysEventTopic()
    object Topic45 : SysEventTopic()
    object Topic46 : SysEventTopic()
    object Topic47 : SysEventTopic()
    object Topic48 : SysEventTopic()
    object Topic49 : SysEventTopic()
    object Topic50 : SysEventTopic()
    object Topic51 : SysEventTopic()
    object Topic52 : SysEventTopic()
    object Topic53 : SysEventTopic()
    object Topic54 : SysEventTopic()
    object Topic55 : SysEventTopic()
    object Topic56 : SysEventTopic()
    object Topic57 : SysEventTopic()
    object Topic58 : SysEventTopic()
    object Topic59 : SysEventTopic()
    object Topic60 : SysEventTopic()
    object Topic61 : SysEventTopic()
    object Topic62 : SysEventTopic()
    object Topic63 : SysEventTopic()
    object Topic64 : SysEventTopic()
    object Topic65 : SysEventTopic()
    object Topic66 : SysEventTopic()
    object Topic67 : SysEventTopic()
    object Topic68 : SysEventTopic()
    object Topic69 : SysEventTopic()
    object Topic70 : SysEventTopic()
    object Topic71 : SysEventTopic()
    object Topic72 : SysEventTopic()
    object Topic73 : SysEventTopic()
    object Topic74 : SysEventTopic()
    object Topic75 : SysEventTopic()
    object Topic76 : SysEventTopic()
    object Topic77 : SysEventTopic()
    object Topic78 : SysEventTopic()
    object Topic79 : SysEventTopic()
    object Topic80 : SysEventTopic()
    object Topic81 : SysEventTopic()
    object Topic82 : SysEventTopic()
    object Topic83 : SysEventTopic()
    object Topic84 : SysEventTopic()
    object Topic85 : SysEventTopic()
    object Topic86 : SysEventTopic()
    object Topic87 : SysEventTopic()
    object Topic88 : SysEventTopic()
    object Topic89 : SysEventTopic()
    object Topic90 : SysEventTopic()
    object Topic91 : SysEventTopic()
    object Topic92 : SysEventTopic()
    object Topic93 : SysEventTopic()
    object Topic94 : SysEventTopic()
    object Topic95 : SysEventTopic()
    object Topic96 : SysEventTopic()
    object Topic97 : SysEventTopic()
    object Topic98 : SysEventTopic()
    object Topic99 : SysEventTopic()
    object Topic100 : SysEventTopic()
    object Topic101 : SysEventTopic()
    object Topic102 : SysEventTopic()
    object Topic103 : SysEventTopic()
    object Topic104 : SysEventTopic()
    object Topic105 : SysEventTopic()
    object Topic106 : SysEventTopic()
    object Topic107 : SysEventTopic()
    object Topic108 : SysEventTopic()
    object Topic109 : SysEventTopic()
    object Topic110 : SysEventTopic()
    object Topic111 : SysEventTopic()
    object Topic112 : SysEventTopic()
    object Topic113 : SysEventTopic()
    object Topic114 : SysEventTopic()
    object Topic115 : SysEventTopic()
    object Topic116 : SysEventTopic()
    object Topic117 : SysEventTopic()
    object Topic118 : SysEventTopic()
    object Topic119 : SysEventTopic()
    object Topic120 : SysEventTopic()
    object Topic121 : SysEventTopic()
    object Topic122 : SysEventTopic()
    object Topic123 : SysEventTopic()
    object Topic124 : SysEventTopic()

    // Topics that callers name but no numbered topic is shown to be, each its own topic.
    object A2dpConnected : SysEventTopic()
    object A2dpDisconnected : SysEventTopic()
    object APP_FOREGROUND : SysEventTopic()
    object AccountReady : SysEventTopic()
    object AclConnected : SysEventTopic()
    object AclDisconnected : SysEventTopic()
    object ActivityEnter : SysEventTopic()
    object ActivityExit : SysEventTopic()
    object AdapterConnected : SysEventTopic()
    object AdapterDisconnected : SysEventTopic()
    object AdvertiseReset : SysEventTopic()
    object AgingTrigger : SysEventTopic()
    object AirplaneModeOff : SysEventTopic()
    object AirplaneModeOn : SysEventTopic()
    object ApDisabled : SysEventTopic()
    object ApEnabled : SysEventTopic()
    object AppEnter : SysEventTopic()
    object AppExit : SysEventTopic()
    object AppInstalled : SysEventTopic()
    object AppRemoved : SysEventTopic()
    object AppSwitch : SysEventTopic()
    object BatteryChanged : SysEventTopic()
    object BatteryLevel : SysEventTopic()
    object BatteryLow : SysEventTopic()
    object BatteryOkay : SysEventTopic()
    object BatteryWatchOff : SysEventTopic()
    object BatteryWatchOn : SysEventTopic()
    object BluetoothConnected : SysEventTopic()
    object BluetoothDeviceFound : SysEventTopic()
    object BluetoothDisconnected : SysEventTopic()
    object BluetoothDiscoveryFinished : SysEventTopic()
    object BluetoothStateOff : SysEventTopic()
    object BluetoothStateOn : SysEventTopic()
    object BluetoothStateTurningOff : SysEventTopic()
    object BluetoothStateTurningOn : SysEventTopic()
    object BluetoothTurningOff : SysEventTopic()
    object BluetoothTurningOn : SysEventTopic()
    object BondAdded : SysEventTopic()
    object BondRemoved : SysEventTopic()
    object BondStateChanged : SysEventTopic()
    object BootCompleted : SysEventTopic()
    object BrabeZaConfirmed : SysEventTopic()
    object CLOSE_ALL_PAGE : SysEventTopic()
    object CellularAvailable : SysEventTopic()
    object CellularNetwork : SysEventTopic()
    object CellularSwitchChanged : SysEventTopic()
    object Charging : SysEventTopic()
    object ClipboardSyncOff : SysEventTopic()
    object ClipboardSyncOn : SysEventTopic()
    object CloseSystemDialogs : SysEventTopic()
    object CloudDiscoveryVersionChanged : SysEventTopic()
    object ConnectError : SysEventTopic()
    object ConnectivityChanged : SysEventTopic()
    object DeepSleep : SysEventTopic()
    object DeviceActivated : SysEventTopic()
    object DeviceConfigChanged : SysEventTopic()
    object DeviceName : SysEventTopic()
    object DeviceNameRevised : SysEventTopic()
    object DeviceStateOff : SysEventTopic()
    object DeviceStateOn : SysEventTopic()
    object DialogAnswer : SysEventTopic()
    object DialogDismissed : SysEventTopic()
    object DialogFinished : SysEventTopic()
    object FeatureConfigChanged : SysEventTopic()
    object FindSwitchChanged : SysEventTopic()
    object GameStart : SysEventTopic()
    object GameStop : SysEventTopic()
    object GuestModeEnter : SysEventTopic()
    object GuestModeExit : SysEventTopic()
    object HfpConnected : SysEventTopic()
    object HfpDisconnected : SysEventTopic()
    object Home : SysEventTopic()
    object HotspotStateChanged : SysEventTopic()
    object HotspotStateUpdated : SysEventTopic()
    object IphoneLinkerToggleOff : SysEventTopic()
    object IphoneLinkerToggleOn : SysEventTopic()
    object KeyboardConnected : SysEventTopic()
    object KeyboardDisconnected : SysEventTopic()
    object LargePacketModeOff : SysEventTopic()
    object LargePacketModeOn : SysEventTopic()
    object LinkConnected : SysEventTopic()
    object LinkDisconnected : SysEventTopic()
    object LocaleChanged : SysEventTopic()
    object LowBatteryShutdown : SysEventTopic()
    object ManualSwitchOff : SysEventTopic()
    object ManualSwitchOn : SysEventTopic()
    object MultiScreen : SysEventTopic()
    object MultiScreenDisabled : SysEventTopic()
    object MultiScreenEnabled : SysEventTopic()
    object NetworkAvailable : SysEventTopic()
    object NetworkCapabilitiesChanged : SysEventTopic()
    object NetworkLost : SysEventTopic()
    object NetworkUnavailable : SysEventTopic()
    object NetworkUpdate : SysEventTopic()
    object NfcChannelEvent : SysEventTopic()
    object NfcState : SysEventTopic()
    object NfcStateChanged : SysEventTopic()
    object NfcStateUpdated : SysEventTopic()
    object NonCellularNetwork : SysEventTopic()
    object OppTransferStarted : SysEventTopic()
    object OppTransferStopped : SysEventTopic()
    object OtaUpdated : SysEventTopic()
    object P2pDiscoveryStateChanged : SysEventTopic()
    object P2pStateChanged : SysEventTopic()
    object P2pStateUpdated : SysEventTopic()
    object PackageAdded : SysEventTopic()
    object PairStateChanged : SysEventTopic()
    object PeerAccountChanged : SysEventTopic()
    object PowerConnected : SysEventTopic()
    object PowerDisconnected : SysEventTopic()
    object PrileTorOff : SysEventTopic()
    object PrileTorOn : SysEventTopic()
    object PrileTorSwitch : SysEventTopic()
    object REMOTE_APP_INSTALL_CHANGED : SysEventTopic()
    object RefreshTopic : SysEventTopic()
    object RegSetUncomplete : SysEventTopic()
    object ReleaseTrigger : SysEventTopic()
    object ReloadTopic : SysEventTopic()
    object RemotePeerInfo : SysEventTopic()
    object SETTINGS_CHANGED : SysEventTopic()
    object ServiceTunnelCreated : SysEventTopic()
    object ServiceTunnelDestroyed : SysEventTopic()
    object SessionAcquire : SysEventTopic()
    object SessionRelease : SysEventTopic()
    object StateChanged : SysEventTopic()
    object StateUpdated : SysEventTopic()
    object SwitchOff : SysEventTopic()
    object SwitchOn : SysEventTopic()
    object TYPE_ADDED_ACCOUNT_CHANGED : SysEventTopic()
    object TYPE_ADDED_ACCOUNT_CHANGED_SUCCESS : SysEventTopic()
    object TYPE_AUTHED_ACCOUNT_LOGIN : SysEventTopic()
    object TYPE_AUTHED_ACCOUNT_LOGIN_STATE_SUCCESS : SysEventTopic()
    object TYPE_BOOTED_USER_BOOTED : SysEventTopic()
    object TYPE_BOOTED_USER_BOOTED_SUCCESS : SysEventTopic()
    object TYPE_BOOTED_USER_PRESENT : SysEventTopic()
    object TYPE_BOOTED_USER_PRESENT_SUCCESS : SysEventTopic()
    object TYPE_SCREEN_LOCK : SysEventTopic()
    object TYPE_SCREEN_ON : SysEventTopic()
    object TYPE_UNKNOW_SCREEN_OFF : SysEventTopic()
    object TcpServerStreamClose : SysEventTopic()
    object TcpServerStreamCreate : SysEventTopic()
    object TouchInteractionsOff : SysEventTopic()
    object TouchInteractionsOn : SysEventTopic()
    object TunCreated : SysEventTopic()
    object TunnelDestroyed : SysEventTopic()
    object TunnelStatus : SysEventTopic()
    object UnlockFinished : SysEventTopic()
    object UsbData : SysEventTopic()
    object UsbDeviceAuthorizeTips : SysEventTopic()
    object UsbStateChanged : SysEventTopic()
    object UsbStateUpdated : SysEventTopic()
    object UserBackground : SysEventTopic()
    object UserForeground : SysEventTopic()
    object UserPresent : SysEventTopic()
    object UwbStateChanged : SysEventTopic()
    object UwbStateUpdated : SysEventTopic()
    object WifiApStart : SysEventTopic()
    object WifiApStop : SysEventTopic()
    object WifiAvailable : SysEventTopic()
    object WifiCapabilitiesChanged : SysEventTopic()
    object WifiDisabled : SysEventTopic()
    object WifiEnabled : SysEventTopic()
    object WifiLinkChanged : SysEventTopic()
    object WifiLinkPropertiesChanged : SysEventTopic()
    object WifiLost : SysEventTopic()
    object WifiNetworkChanged : SysEventTopic()
    object WifiStateChanged : SysEventTopic()
    object WifiUnavailable : SysEventTopic()

    /**
     * The names producers and consumers use for numbered topics: screen (ScreenStateReceiver),
     * power save (PowerSaveIdleReceiver), P2P (WifiP2pReceiver and P2pEventHandler), TDLS
     * (ShareHandlerRegistry and TdlsStateReceiver), and the ones SenselessScheduler subscribes and
     * SysEventMapper names; RegSetUnComplete and DeepSleepStatusChanged (DeepSleepObserver, routed
     * by ShareHandlerRegistry under DeepSleep) name unnumbered topics. Getters, so no topic is
     * read while this class is being initialised.
     */
    companion object {
        val AccountLogin get() = Topic0
        val AccountLogout get() = Topic1
        val BluetoothNameChanged get() = Topic26
        val BluetoothOff get() = Topic27
        // GattServer's BluetoothOffAction stops the GATT server on it; the plug-ins' battery service connection hears it too.
        val BluetoothState get() = Topic27
        val BluetoothOn get() = Topic28
        val MultiScreenSwitchOff get() = Topic69
        val MultiScreenToggleOff get() = Topic69
        val MultiScreenSwitchOn get() = Topic70
        val MultiScreenToggleOn get() = Topic70
        val PowerSaveOff get() = Topic88
        val PowerSaveOn get() = Topic89
        val QuickConnectSwitchOff get() = Topic90
        val QuickDeviceConnectOff get() = Topic90
        val QuickDeviceSwitchOff get() = Topic90
        val QuickConnectSwitchOn get() = Topic91
        val QuickDeviceConnectOn get() = Topic91
        val QuickDeviceSwitchOn get() = Topic91
        val RegSetComplete get() = Topic92
        val ScreenOff get() = Topic96
        val ScreenOn get() = Topic97
        val ScreenUnlock get() = Topic98
        val SenselessSwitchOff get() = Topic99
        val SenselessSwitchOn get() = Topic100
        val ServiceBootComplete get() = Topic101
        val TdlsState get() = Topic105
        val P2pConnectionChanged get() = Topic117
        // DeviceP2pStatusProcessorImpl's name for the P2P connection broadcast that WifiP2pReceiver posts.
        val P2pSysEventTopic get() = Topic117
        val P2pDiscoveryStopped get() = Topic119
        val P2pDiscoveryStarted get() = Topic120
        val P2pDisabled get() = Topic121
        val P2pEnabled get() = Topic122
        val P2pPeersChanged get() = Topic123
        val P2pThisDeviceChanged get() = Topic124
        val RegSetUnComplete get() = RegSetUncomplete
        val DeepSleepStatusChanged get() = DeepSleep
        // One event under two names, posted under the second: the Bluetooth name (BluetoothStateReceiver), the device
        // name (DeviceNameObserver), the default network (DefaultNetworkCallback), Wi-Fi on/off (WifiStateReceiver), the
        // hotspot (ModeChangeReceiver), the Wi-Fi network (WifiNetworkCallback), the screen (ScreenStateReceiver), the
        // system user's switch (UserSwitchReceiver), the debug_gamemode_value setting (app.observer.GameModeReceiver;
        // RusConfigImpl reads it as Topic55/Topic54), the iPhone linker switch (IphoneLinkerReceiver) and the quick device switch
        // (QuickDeviceSwitchObserver; QuickDeviceSwitchTrigger watches its switch-off).
        val LocalNameChanged get() = BluetoothNameChanged
        val DeviceNameChanged get() = DeviceName
        // The revised device name setting (ReviseDeviceNameObserver posts it), as DeviceNameInjector tells it apart.
        val ReviseDeviceName get() = DeviceNameRevised
        val NetworkConnected get() = NetworkAvailable
        val NetworkDisconnected get() = NetworkUnavailable
        val WifiOn get() = WifiEnabled
        val WifiOff get() = WifiDisabled
        val WifiApOn get() = ApEnabled
        val WifiApOff get() = ApDisabled
        val WifiNetworkAvailable get() = WifiAvailable
        val WifiNetworkLost get() = WifiLost
        val NetworkCapsChanged get() = WifiCapabilitiesChanged
        val LanScreenOn get() = ScreenOn
        val LanScreenOff get() = ScreenOff
        val Foreground get() = UserForeground
        val Background get() = UserBackground
        val GameModeOn get() = Topic55
        val GameModeOff get() = Topic54
        val LinkerIphoneSwitchOn get() = IphoneLinkerToggleOn
        val LinkerIphoneSwitchOff get() = IphoneLinkerToggleOff
        val QuickStartSwitchOff get() = Topic90
        // LanAdvertiser's tunnel observer hears, under TunnelCreated, the tun whose fd CpkitCallback.createTun posts as TunCreated.
        val TunnelCreated get() = TunCreated
        // LanAdvertiser's Wi-Fi machine tells its callbacks "QuickDeviceConnectOn"/"Off" on LanStart/LanStop: the quick
        // device connect switch that QuickDeviceSwitchObserver posts.
        val LanStart get() = Topic91
        val LanStop get() = Topic90
        // SdpAnnounceResultOutput's Wi-Fi connection watch: its NetworkLostHandler drops the LAN results once WLAN is lost.
        val WifiConnectivityChanged get() = WifiLost
        // FindMyService waits under ShutDown for the find switch ("wait switch on"): ShutDownStateHandler starts the
        // ShutDownObserver on 1, the state that FindSwitchReceiver posts on each change of the switch.
        val ShutDown get() = FindSwitchChanged
        // DeviceStatusSyncScheduler's names for whether the active network is cellular, as CellularNetworkReceiver posts it.
        val CellularNetworkOn get() = CellularNetwork
        val CellularNetworkOff get() = NonCellularNetwork
        // The remote (RUS) config's change, with its RusConfigType as data, as JaltaLorConfigReceiver posts it on a ROM
        // update of this app's config lists: the name its subscribers use (LAN, NFC share, device type bans, the
        // senseless feature, the cloud discovery version).
        val RusConfigChanged get() = Topic95
        val RusConfigUpdated get() = Topic95
        val RusChanged get() = Topic95
        // NsdDiscover's scan stop strategy (ScanStopStrategyFilter): Wi-Fi off, the Wi-Fi network lost, the quick device
        // connect switch off and the screen off, as WifiStateReceiver, WifiNetworkCallback, QuickDeviceSwitchObserver and
        // ScreenStateReceiver post them.
        val WifiState get() = WifiDisabled
        val NetworkConnection get() = WifiLost
        val QuickConnect get() = Topic90
        val ScreenState get() = Topic96
        // The NSD advertisers' stop triggers (AdvStopStrategyFilter), the same four events.
        val WifiTopic get() = WifiDisabled
        val NetworkTopic get() = WifiLost
        val QuickConnectTopic get() = Topic90
        val ScreenTopic get() = Topic96
        // ScanAutomaticFilter's Wi-Fi traffic rule: its RusConfigTypeFilter takes the new poll interval as the threshold.
        val WifiLinkSpeed get() = Topic95
        // WifiEventRegistrar's two events, Wi-Fi on (its time is the "WiFi On" that WiFiConditionChecker reads; the LAN
        // server starts with "wifi_on", the P2P tracker hears onWifiEnabled) and Wi-Fi off, as WifiStateReceiver posts them.
        val PrimaryEvent get() = WifiEnabled
        val SecondaryEvent get() = WifiDisabled
        // The connect dialog's answer, Allow or Cancel, as UiCommandReceiver posts the UI process's commands 1 and 2: the
        // pair services' waiters (OPhoneConnectServiceImpl, SenselessNetworkingImpl, AccountEventProcessor, LanServer).
        val ConnectAccepted get() = Topic47
        val ConnectRejected get() = Topic45
        // The mobile-data reminder (BrabeZaActivity) that DialogClientImpl.verifyConnection waits on: its continue and
        // cancel buttons post BrabeZaConfirmed and Topic43, and the waiter's timeout closes it under Topic44.
        val AllowCellularConnect get() = BrabeZaConfirmed
        val RejectCellularConnect get() = Topic43
        val CellularDialogTimeout get() = Topic44
    }
}
