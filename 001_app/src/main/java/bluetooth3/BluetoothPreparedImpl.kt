/*
 * A singleton that holds Bluetooth permission checks, bonded-device lookups and the registration
 * of connection listeners. Each lookup builds an adapter from the BluetoothBuilder resolved in
 * ServiceContainer, then scans its bonded devices for one whose getPath equals the requested
 * string. addListener and removeListener share the listeners list and detectionState. Adding a
 * listener installs a GattManager and registers three system-event handlers on its event center,
 * and removing the last listener unregisters those topics once.
 */
package bluetooth3

import bluetooth3.BluetoothBuilder as BluetoothAdapterBuilder
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.di3.ServiceContainer
import connector.BluetoothConnector
import di.definition.DefinitionException
import logging.LogUtil
import sysevent.SysEventTopic
import java.util.concurrent.CopyOnWriteArrayList

class BluetoothPreparedImpl {

    companion object {
        private const val TAG = "BluetoothPreparedImpl"

        /**
         * The synchronized lazy means concurrent first calls to getInstance still create a single
         * instance.
         */
        val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BluetoothPreparedImpl() }

        fun getInstance(): BluetoothPreparedImpl {
            return instanceLazy.value
        }

        /**
         * The lazy is local, so the builder is resolved again and buildBluetoothAdapter is called
         * on every invocation. DefinitionException is thrown when no builder is registered.
         */
        fun buildAdapter(): BluetoothAdapterApi {
            val builder = lazy {
                ServiceContainer.registry.resolver.resolve(BluetoothAdapterBuilder::class.java)
                    ?: throw DefinitionException("can not resolve class: " + BluetoothAdapterBuilder::class.java.name)
            }
            return builder.value.buildBluetoothAdapter()
        }
    }

    val contextLazy = lazy {
        ServiceContainer.registry.resolver.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    /**
     * Only BLUETOOTH_CONNECT is checked here. Since 0 is PackageManager.PERMISSION_GRANTED, any
     * other result counts as missing.
     */
    fun hasConnectPermission(): Boolean {
        val context = this.getContext()
        val permission = "android.permission.BLUETOOTH_CONNECT"
        val self = ContextCompat.checkSelfPermission(context, permission)
        if (self != 0) {
            LogUtil.w(TAG, "Lack of BLUETOOTH_CONNECT permission.")
            return false
        }
        return true
    }

    /**
     * This returns false without the connect permission or when the adapter reports no bonded set.
     * Otherwise it returns true at the first bonded device whose getPath equals the argument.
     */
    fun isBonded(single: String): Boolean {
        if (!hasConnectPermission()) {
            LogUtil.w(TAG, "Lack of runtime permissions, fail to get bt bonded devices.")
            return false
        }

        val bondedDevices = buildAdapter().getBondedDevices()
        if (bondedDevices == null) {
            return false
        }
        val iterator = bondedDevices.iterator()
        while (iterator.hasNext()) {
            val current = iterator.next()
            val address = current.getPath()
            if (address == single) {
                LogUtil.d(TAG, "checkIfBonded, device bonded")
                return true
            }
        }
        return false
    }

    fun getContext(): Context = contextLazy.value

    /**
     * This finds the first bonded device whose getPath equals the argument. It returns that
     * device's identity address only when getTag succeeds with type 0. A failed tag, any other
     * type or a null identity address gives null, and later devices are not examined.
     */
    fun getPublicAddress(single: String): String? {
        var rawAddress: BluetoothAddressWithType? = null
        val hasPermission = hasConnectPermission()
        if (!hasPermission) {
            LogUtil.w(TAG, "Lack of runtime permissions, fail to get bt bonded devices.")
            return null
        }

        val bondedDevices = buildAdapter().getBondedDevices()
        if (bondedDevices == null) {
            return null
        }

        val iterator = bondedDevices.iterator()
        while (iterator.hasNext()) {
            val device = iterator.next()
            val address = device.getPath()
            if (address == single) {
                LogUtil.d(TAG, "getPublicAddress")
                val type = device.getTag().getOrNull()
                if (type != null) {
                    if (type.type == 0) {
                        rawAddress = type
                    }
                }
                return rawAddress?.address
            }
        }
        return null
    }

    /**
     * Unlike hasConnectPermission, this checks five permissions and keeps going after a denial, so
     * each missing permission is logged. It returns true only when none is PERMISSION_DENIED; for
     * example, CONNECT granted but BACKGROUND_LOCATION denied yields false.
     */
    fun checkBluetoothPermissions(): Boolean {
        var granted = true
        val context = this.getContext()
        val bluetoothConnect = context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)
        if (bluetoothConnect == PackageManager.PERMISSION_DENIED) {
            granted = false
            LogUtil.w(TAG, "Lack of runtime permission: BLUETOOTH_CONNECT")
        }
        if (getContext().checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED) {
            granted = false
            LogUtil.w(TAG, "Lack of runtime permission: BLUETOOTH_SCAN")
        }
        if (getContext().checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_DENIED) {
            granted = false
            LogUtil.w(TAG, "Lack of runtime permission: BLUETOOTH_ADVERTISE")
        }
        if (getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            granted = false
            LogUtil.w(TAG, "Lack of runtime permission: ACCESS_FINE_LOCATION")
        }
        if (getContext().checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED) {
            granted = false
            LogUtil.w(TAG, "Lack of runtime permission: ACCESS_BACKGROUND_LOCATION")
        }
        return granted
    }

    /**
     * A callback passed again is not added twice. Each call builds a new GattManager around a
     * BondStateListener and stores it in detectionState, replacing any earlier one. The three
     * topic handlers are registered only when compareAndSet switches that manager's started flag
     * from false to true.
     */
    fun addListener(connectionStateCallback: BluetoothConnector.ConnectionStateCallback) {
        if (!listeners.contains(connectionStateCallback)) {
            listeners.add(connectionStateCallback)
        }
        val _detectionState = GattManager(BondStateListener(this))
        detectionState = _detectionState
        if (_detectionState.started.compareAndSet(false, true)) {
            _detectionState.eventCenter().register(SysEventTopic.Topic20.instance, GattEventHandlerG(_detectionState))
            _detectionState.eventCenter().register(SysEventTopic.Topic18.instance, GattEventHandlerH(_detectionState))
            _detectionState.eventCenter().register(SysEventTopic.Topic19.instance, GattEventHandlerI(_detectionState))
        }
    }

    /**
     * Unregistration happens only when the list becomes empty and a manager exists.
     * compareAndSet(true, false) makes the three topics unregister once per started manager, on
     * the manager last stored by addListener.
     */
    fun removeListener(bleConnectSlot: ProfileConnectionListener) {
        listeners.remove(bleConnectSlot)
        val detectionStateSingal = detectionState
        if (detectionStateSingal != null && listeners.isEmpty()) {
            val isInitialized = detectionStateSingal.started
            if (isInitialized.compareAndSet(true, false)) {
                detectionStateSingal.eventCenter().unregister(SysEventTopic.Topic20.instance)
                detectionStateSingal.eventCenter().unregister(SysEventTopic.Topic18.instance)
                detectionStateSingal.eventCenter().unregister(SysEventTopic.Topic19.instance)
            }
        }
    }

    /**
     * This holds the latest GattManager built by addListener and is null until the first call.
     */
    var detectionState: GattManager? = null
    /**
     * A copy-on-write list, so reads and iteration need no lock while listeners are added or
     * removed.
     */
    val listeners = CopyOnWriteArrayList<ProfileConnectionListener>()
}
