/*
 * Wraps a platform BluetoothDevice behind the BluetoothDevice2 interface and adds GATT connection,
 * bonding, identity-address and RFCOMM socket helpers. Some operations first try hidden or
 * extended APIs through reflection and, when that reflection fails, fall back to the public
 * BluetoothDevice call, so their result comes from whichever path succeeded. The GATT connect
 * paths resolve the application Context lazily from ServiceContainer. They wrap callbacks in
 * GattCallbackAdapter and returned handles in GattWrapper. Equality and hashing depend only on the
 * wrapped device.
 */
package bluetooth3

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.OplusBluetoothDevice
import android.content.Context
import androidx.annotation.RequiresApi
import app.bluetooth.log.logBluetoothError
import app.bluetooth.log.logBluetoothInfo
import app.bluetooth.log.logBluetoothVerbose
import app.bluetooth.log.logBluetoothWarning
import app.di3.ServiceContainer
import app.ble3.GattCallbackAdapter
import app.ble3.GattClientCallback
import app.ble3.GattWrapper
import di.definition.DefinitionException
import encoding.ParsingUtils
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.UUID
import scp.compat.GattEventForwarder

class BluetoothDeviceWrapper(val device: BluetoothDevice) : BluetoothDevice2 {

    /**
     * The Context is resolved on first access rather than at construction, so a wrapper can exist
     * before a Context is registered. If resolution throws DefinitionException, Kotlin's lazy
     * stores no value and the next access tries again.
     */
    val contextLazy = lazy {
        ServiceContainer.registry.resolver.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    /**
     * Returns null when no callback is given. The call uses autoConnect false and passes protocol as
     * the transport argument of connectGatt.
     */
    override fun createGatt(protocol: Int, channel: GattClientCallback?): GattWrapper? {
        if (channel == null) {
            return null
        }
        logBluetoothVerbose(TAG, "run standard gatt connect")
        val context = contextLazy.value
        val gattCallback = GattCallbackAdapter(channel)
        // When connectGatt returns null, no wrapper is made and null is returned.
        return device.connectGatt(context, false, gattCallback, protocol)?.let {
            GattWrapper(it)
        }
    }

    // Reads the identity address and its type through hidden BluetoothDevice APIs.
    override fun getTag(): Result<BluetoothAddressWithType> {
        // Any Throwable from the reflective chain, including the exceptions thrown explicitly
        // below, is logged as a warning and becomes a failed Result, so this method never throws.
        val result = try {
            val method = device.javaClass.getDeclaredMethod("getIdentityAddressWithType")
            method.setAccessible(true)
            // A null return from the hidden method counts as a failure, not as a null address.
            val bluetoothAddress = method.invoke(device) ?: throw Exception("Invoke BluetoothDevice getIdentityAddressWithType return null")
            val clazz = bluetoothAddress.javaClass

            val getAddressMethod = clazz.getDeclaredMethod("getAddress")
            getAddressMethod.setAccessible(true)
            val address = getAddressMethod.invoke(bluetoothAddress)

            val getAddressTypeMethod = clazz.getDeclaredMethod("getAddressType")
            getAddressTypeMethod.setAccessible(true)
            val addressType = getAddressTypeMethod.invoke(bluetoothAddress)

            // Because && binds tighter than ||, this reads (address non-null and not a String) or
            // (type not an Int). For example, a null address with type 1 passes and later maps to
            // a null address, while an address of 42 or a type of "1" throws and gives a failed
            // Result.
            if (address != null && address !is String || addressType !is Int) {
                throw Exception("Invoke BluetoothAddress getAddress or getAddressType failed.")
            }
            Result.success(Pair(address, addressType))
        } catch (throwable: Throwable) {
            logBluetoothWarning("BluetoothDeviceExt", "getIdentityAddressWithTypeReflection failed. message=${throwable.message}")
            Result.failure(throwable)
        }
        // The checks above make the cast to String? and the Int type hold, so this map only
        // repackages the Pair.
        return result.map { BluetoothAddressWithType(it.first as String?, it.second) }
    }

    /**
     * The exact class comparison means a subclass instance never equals a BluetoothDeviceWrapper.
     * Two wrappers are equal when their devices are equal, which matches hashCode delegating to
     * the device.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other?.javaClass != BluetoothDeviceWrapper::class.java) {
            return false
        }
        other as BluetoothDeviceWrapper
        if (device != other.device) {
            return false
        }
        return true
    }

    /**
     * This first tries the extended device class's createBond(1, pin) and returns true whenever
     * that call does not throw, whatever it returned, because the result is only logged. Any
     * Throwable leads to the public createBond(), and its Boolean is returned instead.
     */
    override fun setPairingPin(pin: String): Boolean {
        return try {
            logBluetoothVerbose(TAG, "createBondWithJustWork: ${device.bondState}")
            val result = OplusBluetoothDevice(device).createBond(1, pin)
            logBluetoothVerbose(TAG, "createBondWithJustWork result: $result")
            true
        } catch (e: Throwable) {
            logBluetoothError(TAG, "create oplus bond error: ${e.message}")
            device.createBond()
        }
    }

    override fun getAddress(): String {
        return device.address
    }

    override fun getName(): String {
        return device.name ?: ""
    }

    /**
     * This requires every permission that checkBluetoothPermissions checks, not only
     * BLUETOOTH_CONNECT. A missing permission or a null name both give an empty string, and the
     * return inside run exits getAlias itself.
     */
    override fun getAlias(): String {
        val bluetoothPreparedImpl = BluetoothPreparedImpl.getInstance()
        if (!bluetoothPreparedImpl.checkBluetoothPermissions()) {
            logBluetoothWarning(TAG, "Lack of runtime permissions, fail to getName.")
            return ""
        }

        return device.name ?: run {
            logBluetoothWarning(TAG, "bluetoothDevice.getName() is null, fail to get getName.")
            return ""
        }
    }

    /**
     * This returns the address under the same all-permissions gate as getAlias, and an empty
     * string otherwise. BluetoothPreparedImpl matches bonded devices against this value.
     */
    override fun getPath(): String {
        val bluetoothPreparedImpl = BluetoothPreparedImpl.getInstance()
        if (!bluetoothPreparedImpl.checkBluetoothPermissions()) {
            logBluetoothWarning(TAG, "Lack of runtime permissions, fail to get bt Adr.")
            return ""
        }

        return device.address
    }

    override fun setAutoConnect(autoConnect: Boolean) {
        device.setPairingConfirmation(autoConnect)
    }

    override fun getRssi(): Int {
        return device.bondState
    }

    /**
     * This invokes the hidden cancelBondProcess through reflection. A missing, inaccessible or
     * throwing method is logged and gives false; other exceptions are not caught here.
     */
    fun cancelBond(): Boolean {
        try {
            val method = BluetoothDevice::class.java.getDeclaredMethod("cancelBondProcess")
            method.setAccessible(true)
            return method.invoke(device) as Boolean
        } catch (e: NoSuchMethodException) {
            logBluetoothError(TAG, "cancel bond error, e:$e")
        } catch (e: IllegalAccessException) {
            logBluetoothError(TAG, "cancel bond error, e:$e")
        } catch (e: InvocationTargetException) {
            logBluetoothError(TAG, "cancel bond error, e:$e")
        }
        return false
    }

    override fun hashCode(): Int {
        return device.hashCode()
    }

    /**
     * A null callback returns null before any attempt is made. GattConnector's connect is tried
     * first. Only NoSuchMethodException, IllegalAccessException and InvocationTargetException send
     * control to the public LE connect with autoConnect false; other exceptions propagate to the
     * caller.
     */
    fun connectGattOptimized(gattCallback: GattEventForwarder?): GattWrapper? {
        if (gattCallback == null) {
            logBluetoothVerbose(TAG, "device or callback convert error, return null ")
            return null
        }
        try {
            logBluetoothInfo(TAG, "use gatt owk optimized connect")
            val gatt = GattConnector(this, gattCallback).invoke() as BluetoothGatt
            return GattWrapper(gatt)
        } catch (e: NoSuchMethodException) {
            logBluetoothWarning(TAG, "gatt owk optimized error, e:$e")
        } catch (e: IllegalAccessException) {
            logBluetoothWarning(TAG, "gatt owk optimized error, e:$e")
        } catch (e: InvocationTargetException) {
            logBluetoothWarning(TAG, "gatt owk optimized error, e:$e")
        }
        val context = contextLazy.value
        val callbackAdapter = GattCallbackAdapter(gattCallback)
        val gatt = device.connectGatt(context, false, callbackAdapter, BluetoothDevice.TRANSPORT_LE)
        return GattWrapper(gatt)
    }

    /**
     * This reads the connection flag through a wrapper class built around the device, and the
     * annotation limits it to API level 29 and above.
     */
    @RequiresApi(29)
    override fun isConnected(): Boolean {
        val bluetoothDevice = com.oplus.wrapper.bluetooth.BluetoothDevice(device)
        return bluetoothDevice.isConnected
    }

    fun connectSlowGatt(gattCallback: GattEventForwarder?): GattWrapper? {
        // The Lazy itself is held, not its value, so the Context is resolved only when a connect
        // call is actually made.
        val instance = contextLazy
        if (gattCallback == null) {
            logBluetoothVerbose(TAG, "device or callback convert error, return null ")
            return null
        }
        try {
            val oplusBluetoothDevice = OplusBluetoothDevice(device)
            // This looks up a public connectGatt(Context, boolean, BluetoothGattCallback, int) on
            // the extended device object; invoke passes 3 as the last argument.
            val method = oplusBluetoothDevice.javaClass.getMethod("connectGatt", Context::class.java, Boolean::class.javaPrimitiveType, BluetoothGattCallback::class.java, Int::class.javaPrimitiveType)
            val format = "gatttrack: slow gatt connect for pc. device: ${oplusBluetoothDevice.javaClass.simpleName}autoConnect: false , transport: 2 , gattType: 3"
            logBluetoothVerbose(TAG, format)
            val gatt = method.invoke(oplusBluetoothDevice, instance.value, false, GattCallbackAdapter(gattCallback), 3)
            // A result that is not a BluetoothGatt, null included, returns null here without
            // trying the public fallback below. Only the three caught reflection exceptions reach
            // that fallback.
            val callback = if (gatt is BluetoothGatt) gatt else null
            if (callback == null) {
                return null
            }
            return GattWrapper(callback)
        } catch (e: NoSuchMethodException) {
            logBluetoothWarning(TAG, "slow gatt optimized error, e:$e")
        } catch (e: IllegalAccessException) {
            logBluetoothWarning(TAG, "slow gatt optimized error, e:$e")
        } catch (e: InvocationTargetException) {
            logBluetoothWarning(TAG, "slow gatt optimized error, e:$e")
        }
        val context = instance.value
        val callbackAdapter = GattCallbackAdapter(gattCallback)
        val gatt = device.connectGatt(context, false, callbackAdapter, BluetoothDevice.TRANSPORT_LE)
        return GattWrapper(gatt)
    }

    /**
     * This calls the hidden createBond(int) with the given transport through reflection and
     * returns its Boolean. Any of the three caught reflection exceptions leaves the result false.
     */
    @SuppressLint("DiscouragedPrivateApi")
    fun createBond2(transport: Int): Boolean {
        var bonded = false
        try {
            val method = BluetoothDevice::class.java.getDeclaredMethod("createBond", Int::class.javaPrimitiveType)
            method.setAccessible(true)
            logBluetoothVerbose(TAG, "createBond $transport")
            bonded = method.invoke(device, transport) as Boolean
        } catch (e: NoSuchMethodException) {
            logBluetoothError(TAG, "create bond error, e:$e")
        } catch (e: IllegalAccessException) {
            logBluetoothError(TAG, "create bond error, e:$e")
        } catch (e: InvocationTargetException) {
            logBluetoothError(TAG, "create bond error, e:$e")
        }
        return bonded
    }

    /**
     * A null socket from the platform gives null, and an IOException from socket creation
     * propagates to the caller.
     */
    @Throws(IOException::class)
    fun createInsecureRfcommSocket(uuid: UUID): SocketWrapper? {
        val socket = device.createInsecureRfcommSocketToServiceRecord(uuid)
        return if (socket != null) SocketWrapper(socket) else null
    }

    /**
     * Unlike the insecure variant, this returns a wrapper whenever creation does not throw.
     */
    @Throws(IOException::class)
    fun createRfcommSocket(uuid: UUID): SocketWrapper? {
        return SocketWrapper(device.createRfcommSocketToServiceRecord(uuid))
    }

    /**
     * Both the address and the name pass through ParsingUtils.maskLeadingHalf. A null value
     * appends the text null, so a device with neither gives device(null,name:null).
     */
    override fun toString(): String {
        val address = device.address
        val stringBuilder = StringBuilder()
        stringBuilder.append("device(").append(if (address != null) ParsingUtils.maskLeadingHalf(address) else null)
        stringBuilder.append(",")
        val name = device.name
        stringBuilder.append("name:").append(if (name != null) ParsingUtils.maskLeadingHalf(name) else null)
        stringBuilder.append(')')
        return stringBuilder.toString()
    }

    companion object {
        private const val TAG = "BluetoothDeviceWrapper"

        /** Resolves the registered Context; DefinitionException when none is registered. */
        val ContextLookup: () -> Context = {
            ServiceContainer.registry.resolver.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
    }
}
