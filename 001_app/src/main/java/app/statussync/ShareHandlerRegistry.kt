/*
 * Builds, once per instance, a table from each SysEventTopic to the listener that serves it, then
 * subscribes to the StateCallback resolved from the service container. When that callback reports
 * a topic's state, true goes to the listener's onAdded and false to its onRemoved. Nearly every
 * source is wrapped in a RefCountedListener shared by all of that source's topics, so it hears
 * onAdded for its first active topic and onRemoved only when its last one goes inactive. Each
 * source reports its own events through a RegistryCallback, which hands them to the same
 * StateCallback's onError.
 */
package app.statussync

import appmonitor.AppSwitchReceiver
import di.definition.DefinitionException
import app.di3.ServiceContainer
import hotspot.listener.ConnectionListener
import hotspot.listener.StateCallback
import app.observer.AirplaneModeObserver
import app.observer.ClipboardSyncObserver
import app.receiver.CloseSystemDialogsReceiver
import app.observer.DeepSleepObserver
import app.observer.GameModeReceiver
import app.observer.IphoneLinkerReceiver
import app.observer.LargePacketModeObserver
import app.receiver.BatteryLevelReceiver2 as LowPowerModeReceiver
import app.observer.PrileTorSwitchReceiver
import app.observer.DeviceConfigReceiver
import app.observer.MultiScreenReceiver
import app.receiver.NfcStateReceiver
import observer.SolleToModeSwitchObserver
import app.observer.QuickDeviceSwitchObserver
import app.observer.RegSetCompleteObserver
import app.observer.SenselessSwitchObserver
import observer.TimeWindowObserver
import app.observer.UsbFileObserver
import app.receiver.BatteryLevelReceiver
import app.receiver.BluetoothConnectionStateReceiver
import app.receiver.BluetoothStateReceiver
import app.receiver.CellularNetworkReceiver
import receiver.ChargingStateReceiver
import app.receiver.DefaultNetworkMonitor
import app.receiver.DevicePolicyStateReceiver
import app.observer.FindSwitchReceiver
import app.observer.KeyBoardConnectStateReceiver
import app.receiver.ModeChangeReceiver
import app.receiver.SolleToStateReceiver
import app.receiver.PackageChangeReceiver
import app.receiver.PowerSaveIdleReceiver
import app.receiver.JaltaLorConfigReceiver
import app.receiver.ScreenStateReceiver
import app.receiver.TdlsStateReceiver
import app.observer.TouchInteractionsObserver
import app.receiver.UiCommandReceiver
import app.receiver.UsbDeviceAuthorizeTipsReceiver
import app.receiver.UserSwitchReceiver
import app.receiver.WifiNetworkMonitor
import app.receiver.WifiP2pReceiver
import app.receiver.WifiStateReceiver
import sysevent.SysEventTopic

/**
 * Construction order matters. Kotlin runs property initializers and init blocks in source order,
 * so managerLazy and registry are set first, the first init fills the map, and the second init
 * subscribes.
 */
class ShareHandlerRegistry {

    /**
     * Resolved on first read. The second init forces it, so constructing the registry throws
     * DefinitionException when the container holds no StateCallback.
     */
    val managerLazy: Lazy<StateCallback> = lazy(ShareManagerProvider)

    /**
     * topic 到对应监听的映射
     */
    private val registry = LinkedHashMap<SysEventTopic, DeviceListener>()

    /**
     * Every put below maps a topic to a listener. When two sources list the same topic, only the
     * later source keeps it, because LinkedHashMap.put replaces the value.
     */
    init {
        // Each source gets its own RegistryCallback(this). The callback reads managerLazy only
        // when it is invoked, so no StateCallback is needed yet.
        val screenReceiver = ScreenStateReceiver(RegistryCallback(this))
        // One wrapper serves all of this receiver's topics, so its set counts them together. With
        // topics A and B: A on calls onAdded(A), B on does nothing, A off does nothing, and B off
        // calls onRemoved(B).
        val screenHandler = RefCountedListener(screenReceiver)

        // Each source exposes its topic set under its own member name, such as triggerStates,
        // eventTypes or events. A source whose set is empty registers nothing and never hears a
        // state change.
        screenReceiver.triggerStates.forEach { topic ->
            registry[topic] = screenHandler
        }

        // The same pattern holds for every source below: build it with a fresh RegistryCallback,
        // wrap it, and put the wrapper under each of its topics.
        val bluetoothReceiver = BluetoothStateReceiver(RegistryCallback(this))
        val bluetoothHandler = RefCountedListener(bluetoothReceiver)

        bluetoothReceiver.eventTypes.forEach { topic ->

            registry[topic] = bluetoothHandler
        }

        val chargingReceiver = ChargingStateReceiver(RegistryCallback(this))
        val chargingHandler = RefCountedListener(chargingReceiver)

        chargingReceiver.eventTypes.forEach { topic ->
            registry[topic] = chargingHandler
        }

        val ecoReceiver = PowerSaveIdleReceiver(RegistryCallback(this))
        val ecoHandler = RefCountedListener(
            ecoReceiver
        )

        ecoReceiver.triggerStates.forEach { topic ->

            registry[topic] = ecoHandler
        }

        // The deep sleep, device name, revise device name, TDLS, NFC and PrileTor sources are
        // bound to fixed topics written here, not to a set read from the source.
        val deepHandler = RefCountedListener(DeepSleepObserver(RegistryCallback(this)))

        // A one-element set, so the loop makes a single put.
        setOf(SysEventTopic.DeepSleep).forEach { topic ->
            registry[topic] = deepHandler
        }

        val quickObserver = QuickDeviceSwitchObserver(RegistryCallback(this))
        val quickHandler =
            RefCountedListener(
                quickObserver
            )

        quickObserver.triggerStates.forEach { topic ->
            registry[topic] = quickHandler
        }

        val configReceiver = JaltaLorConfigReceiver(RegistryCallback(this))
        val configHandler = RefCountedListener(
            configReceiver
        )

        configReceiver.triggerStates.forEach { topic ->
            registry[topic] = configHandler
        }

        val bluetoothConnectReceiver = BluetoothConnectionStateReceiver(RegistryCallback(this))
        val bluetoothConnectHandler = RefCountedListener(
            bluetoothConnectReceiver
        )

        bluetoothConnectReceiver.eventTypes.forEach { topic ->
            registry[topic] = bluetoothConnectHandler
        }

        val gameModeReceiver = GameModeReceiver(RegistryCallback(this))
        val gameModeHandler = RefCountedListener(
            gameModeReceiver
        )

        gameModeReceiver.gameModeStates.forEach { topic ->
            registry[topic] = gameModeHandler
        }

        val shareReceiver = SolleToStateReceiver(RegistryCallback(this))
        val shareHandler = RefCountedListener(
            shareReceiver
        )

        shareReceiver.triggerStates.forEach { topic ->
            registry[topic] = shareHandler
        }

        val supportReceiver = AppSwitchReceiver(RegistryCallback(this))
        val supportHandler = RefCountedListener(
            supportReceiver
        )

        supportReceiver.events.forEach { topic ->
            registry[topic] = supportHandler
        }

        val wifiReceiver = WifiStateReceiver(RegistryCallback(this))
        val wifiHandler = RefCountedListener(
            wifiReceiver
        )

        wifiReceiver.events.forEach { topic ->
            registry[topic] = wifiHandler
        }

        val modeReceiver = ModeChangeReceiver(RegistryCallback(this))
        val modeHandler = RefCountedListener(
            modeReceiver
        )

        modeReceiver.events.forEach { topic ->
            registry[topic] = modeHandler
        }

        val usbReceiver = UsbDeviceAuthorizeTipsReceiver(RegistryCallback(this))
        val usbHandler = RefCountedListener(
            usbReceiver
        )

        usbReceiver.eventTypes.forEach { topic ->
            registry[topic] = usbHandler
        }

        val hapReceiver = WifiP2pReceiver(RegistryCallback(this))
        val hapHandler = RefCountedListener(
            hapReceiver
        )

        hapReceiver.events.forEach { topic ->
            registry[topic] = hapHandler
        }

        val souroundObserver = SenselessSwitchObserver(RegistryCallback(this))
        val souroundHandler = RefCountedListener(
            souroundObserver
        )

        souroundObserver.events.forEach { topic ->
            registry[topic] = souroundHandler
        }

        // This receiver is put into the map unwrapped. Its onAdded and onRemoved run on every
        // reported change of any of its topics, with no first-on, last-off counting. For example,
        // two true reports for one topic call its onAdded twice.
        val multiHandler =
            MultiScreenReceiver(RegistryCallback(this))


        multiHandler.multiScreenStates.forEach { topic ->
            registry[topic] = multiHandler
        }

        val multiWindowReceiver = UiCommandReceiver(RegistryCallback(this))
        val multiWindowHandler = RefCountedListener(
            multiWindowReceiver
        )

        multiWindowReceiver.triggerStates.forEach { topic ->
            registry[topic] = multiWindowHandler
        }

        // Fully qualified because app.observer.GameModeReceiver is already imported under the same
        // simple name, and these are two distinct receivers.
        val gameAppReceiver = appmonitor.GameModeReceiver(RegistryCallback(this))
        // This is a separate wrapper from gameModeHandler, so the two game mode receivers keep
        // separate counts. If they list some of the same topics, this later put wins for those
        // topics.
        val gameAppHandler = RefCountedListener(
            gameAppReceiver
        )

        gameAppReceiver.eventTypes.forEach { topic ->
            registry[topic] = gameAppHandler
        }

        // The observer's DeviceName events reach StateCallback.onError through this
        // RegistryCallback.
        val nameHandler = RefCountedListener(
            DeviceNameObserver(RegistryCallback(this))
        )

        // Keyed by DeviceName, the same topic that DeviceNameObserver puts on the events it sends.
        setOf(SysEventTopic.DeviceName).forEach { topic ->
            registry[topic] = nameHandler
        }

        val customNameHandler =
            RefCountedListener(ReviseDeviceNameObserver(RegistryCallback(this)))

        // Likewise keyed by ReviseDeviceName, the topic that ReviseDeviceNameObserver puts on its
        // events.
        setOf(SysEventTopic.ReviseDeviceName).forEach { topic ->
            registry[topic] = customNameHandler
        }

        val wifiConnectMonitor = WifiNetworkMonitor(RegistryCallback(this))
        val wifiConnectHandler = RefCountedListener(
            wifiConnectMonitor
        )

        wifiConnectMonitor.events.forEach { topic ->
            registry[topic] = wifiConnectHandler
        }

        val netMonitor = DefaultNetworkMonitor(RegistryCallback(this))
        val netHandler = RefCountedListener(
            netMonitor
        )

        netMonitor.events.forEach { topic ->
            registry[topic] = netHandler
        }

        val installReceiver = PackageChangeReceiver(RegistryCallback(this))
        val installHandler = RefCountedListener(
            installReceiver
        )

        installReceiver.events.forEach { topic ->
            registry[topic] = installHandler
        }

        val tdlsHandler = RefCountedListener(
            TdlsStateReceiver(RegistryCallback(this))
        )

        setOf(SysEventTopic.TdlsState).forEach { topic ->
            registry[topic] = tdlsHandler
        }

        val airplaneObserver = AirplaneModeObserver(RegistryCallback(this))
        val airplaneHandler = RefCountedListener(airplaneObserver)

        airplaneObserver.events.forEach { topic ->
            registry[topic] = airplaneHandler
        }

        val strategyReceiver = DevicePolicyStateReceiver(RegistryCallback(this))
        val strategyHandler = RefCountedListener(
            strategyReceiver
        )

        strategyReceiver.triggerStates.forEach { topic ->
            registry[topic] = strategyHandler
        }

        val userReceiver = UserSwitchReceiver(RegistryCallback(this))
        val userHandler = RefCountedListener(
            userReceiver
        )

        userReceiver.events.forEach { topic ->
            registry[topic] = userHandler
        }

        val regObserver = RegSetCompleteObserver(RegistryCallback(this))
        val regHandler =
            RefCountedListener(
                regObserver
            )

        regObserver.eventTypes.forEach { topic ->
            registry[topic] = regHandler
        }

        val findReceiver = FindSwitchReceiver(RegistryCallback(this))
        val findHandler = RefCountedListener(findReceiver)
        findReceiver.triggerStates.forEach { topic ->
            registry[topic] = findHandler
        }

        val touchObserver = TouchInteractionsObserver(RegistryCallback(this))
        // Named gameDockReceiver, but it holds the wrapper around touchObserver.
        val gameDockReceiver =
            RefCountedListener(
                touchObserver
            )

        touchObserver.events.forEach { topic ->
            registry[topic] = gameDockReceiver
        }

        val nfcHandler =
            RefCountedListener(NfcStateReceiver(RegistryCallback(this)))

        setOf(SysEventTopic.NfcState).forEach { topic ->
            registry[topic] = nfcHandler
        }

        // The first of two SolleToModeSwitchObserver instances built in this block.
        val mutiWindowObserver = SolleToModeSwitchObserver(RegistryCallback(this))
        val mutiWindowHandler = RefCountedListener(

            mutiWindowObserver
        )

        mutiWindowObserver.eventTypes.forEach { topic ->
            registry[topic] = mutiWindowHandler
        }

        val stateReceiver = KeyBoardConnectStateReceiver(RegistryCallback(this))
        val stateHandler = RefCountedListener(
            stateReceiver
        )

        stateReceiver.connectStates.forEach { topic ->
            registry[topic] = stateHandler
        }

        // For any topic that both SolleToModeSwitchObserver instances list, this later put replaces
        // mutiWindowHandler with smartHandler.
        val smartObserver = SolleToModeSwitchObserver(RegistryCallback(this))
        // Its own RefCountedListener keeps a count separate from mutiWindowHandler's, so the two
        // instances never share a topic set.
        val smartHandler = RefCountedListener(smartObserver)

        smartObserver.eventTypes.forEach { topic ->
            registry[topic] = smartHandler
        }

        val timeWindowObserver = TimeWindowObserver(RegistryCallback(this))
        val timeWindowHandler =
            RefCountedListener(
                timeWindowObserver
            )

        // This source is asked through getEvents() and the clipboard source through events(). Both
        // are function calls made once here.
        timeWindowObserver.getEvents().forEach { topic ->
            registry[topic] = timeWindowHandler
        }

        val batteryReceiver = BatteryLevelReceiver(RegistryCallback(this))
        val batteryHandler = RefCountedListener(batteryReceiver)

        batteryReceiver.events.forEach { topic ->
            registry[topic] = batteryHandler
        }

        val largePacketObserver = LargePacketModeObserver(RegistryCallback(this))
        val largePacketHandler = RefCountedListener(largePacketObserver)

        largePacketObserver.eventTypes.forEach { topic ->
            registry[topic] = largePacketHandler
        }

        // One wrapper serves all three topics below, so PrileTorOn and PrileTorOff count as
        // separate topics. If both are reported true, onRemoved reaches the receiver only after
        // both turn false.
        val prileTorHandler = RefCountedListener(PrileTorSwitchReceiver(RegistryCallback(this)))

        setOf(SysEventTopic.PrileTorSwitch).forEach { topic ->
            registry[topic] = prileTorHandler
        }
        // The receiver posts the switch as PrileTorOn and PrileTorOff, the topics PrileTorSwitch subscribes.
        setOf(SysEventTopic.PrileTorOn, SysEventTopic.PrileTorOff).forEach { topic ->
            registry[topic] = prileTorHandler
        }

        // The market contrast code, which SecretKeyChannel hears as DeviceConfigChanged.
        val deviceConfigReceiver = DeviceConfigReceiver(RegistryCallback(this))
        val deviceConfigHandler = RefCountedListener(deviceConfigReceiver)

        deviceConfigReceiver.configStates.forEach { topic ->
            registry[topic] = deviceConfigHandler
        }

        val iphoneLinkerReceiver = IphoneLinkerReceiver(RegistryCallback(this))
        val iphoneLinkerHandler = RefCountedListener(iphoneLinkerReceiver)

        iphoneLinkerReceiver.linkerStates.forEach { topic ->
            registry[topic] = iphoneLinkerHandler
        }

        val cellularReceiver = CellularNetworkReceiver(RegistryCallback(this))
        val cellularHandler = RefCountedListener(cellularReceiver)

        cellularReceiver.eventTypes.forEach { topic ->
            registry[topic] = cellularHandler
        }

        val usbFileObserver = UsbFileObserver(RegistryCallback(this))
        val usbFileHandler = RefCountedListener(usbFileObserver)

        usbFileObserver.eventTypes.forEach { topic ->
            registry[topic] = usbFileHandler
        }

        val closeDialogsReceiver = CloseSystemDialogsReceiver(RegistryCallback(this))
        val closeDialogsHandler = RefCountedListener(closeDialogsReceiver)

        closeDialogsReceiver.eventTypes.forEach { topic ->
            registry[topic] = closeDialogsHandler
        }

        // LowPowerModeReceiver is the import alias of app.receiver.BatteryLevelReceiver2. It is a
        // different class from the BatteryLevelReceiver above and has its own wrapper and count.
        val lowPowerReceiver = LowPowerModeReceiver(RegistryCallback(this))
        val lowPowerHandler = RefCountedListener(lowPowerReceiver)

        lowPowerReceiver.eventTypes.forEach { topic ->
            registry[topic] = lowPowerHandler
        }

        val clipboardObserver = ClipboardSyncObserver(RegistryCallback(this))
        val clipboardHandler = RefCountedListener(clipboardObserver)

        // This is the last put. Nothing reads the map until the second init subscribes.
        clipboardObserver.events().forEach { topic ->
            registry[topic] = clipboardHandler
        }

    }

    /**
     * The lazy initializer behind managerLazy. It searches the container scope for a StateCallback
     * and throws DefinitionException if none is registered.
     */
    private object ShareManagerProvider : () -> StateCallback {

        override fun invoke(): StateCallback {
            return (ServiceContainer.scope.instances.find(StateCallback::class.java)
                ?: throw DefinitionException("can not resolve class: " + StateCallback::class.java.name)) as StateCallback
        }
    }

    /**
     * Placed after the first init, so the map is complete before this subscription exists. Reading
     * managerLazy.value here also makes a missing StateCallback fail during construction.
     */
    init {

        // 根据 topic 的状态通知对应的监听
        managerLazy.value.addConnectionListener(object : ConnectionListener {
            // Looks the topic up on each call. A topic that no source registered gives null, and
            // the call is dropped.
            override fun onStateChanged(topic: SysEventTopic, status: Boolean) {
                // A status of true goes to onAdded and false goes to onRemoved. A repeated true
                // for a topic already active changes nothing in a RefCountedListener, because
                // adding to its set returns false.
                if (status) {
                    // The listener gets the topic itself, so a counted wrapper passes on the topic
                    // that opened its set.
                    registry[topic]?.onAdded(topic)
                } else {
                    // A false for a topic that was never added is ignored by RefCountedListener,
                    // because removing it from its set returns false.
                    registry[topic]?.onRemoved(topic)
                }
            }
        })


    }
}
