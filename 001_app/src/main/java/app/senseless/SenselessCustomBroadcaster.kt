/*
 * On each device change, builds one JSON summary of the DisplayDevice and sends it in two
 * broadcasts with the same state and message code 100. The first is explicit, aimed at a receiver
 * component picked from this device's own type; the second uses a public action with no component.
 * Both require receivers to hold the connectivity permission and also reach stopped packages. The
 * device manager and Context are resolved lazily, so a missing registration throws
 * DefinitionException on the first change rather than at construction.
 */
package app.senseless

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.connection4.AccountType
import app.contract.DeviceType2
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import com.google.gson.JsonObject
import com.oplus.peldato.connectionservice.DisplayDevice
import di.definition.DefinitionException

class SenselessCustomBroadcaster : DisplayDeviceListener {
  private val deviceInfoProvider = lazy(BroadcastDeviceInfoResolver)
  private val contextProvider = lazy(ContextResolver)

  override fun onDeviceChanged(
    device: DisplayDevice,
    connectedState: Int,
  ) {
    ConnectionLog.logConnectionInfoWithTag(
      TAG,
      "notifySenselessConnectionChange senseless connection state: $connectedState",
    )
    // sameAccountFlag is true only for AccountType.SAME_ACCOUNT, and tag carries the device's
    // tempId.
    val devicejson = JsonObject()
    devicejson.addProperty("deviceType", device.deviceType.value)
    devicejson.addProperty("deviceId", device.dvd)
    devicejson.addProperty("deviceName", device.displayName)
    devicejson.addProperty("sameAccountFlag", device.accountState == AccountType.SAME_ACCOUNT)
    devicejson.addProperty("tag", device.tempId)
    // Serialized once, so both intents carry the identical string extra.
    val connectedDevice = devicejson.toString()
    // specified package
    val specifiedPackage = Intent()
    // The action resolves to com.oplus.onet.broadcast.SENSELESS.
    specifiedPackage.action = PREFIX + PELDATO_SENSELESS_CONNECTION
    specifiedPackage.putExtra(CONNECTED_STATE_KEY, connectedState)
    specifiedPackage.putExtra(CONNECTED_DEVICE_KEY, connectedDevice)
    specifiedPackage.putExtra(MSG_CODE, MSG_SENSELESS_CONNECTED_CODE)
    // The type checked is the local device's, not the changed remote device's; it alone decides
    // which receiver package gets the explicit broadcast.
    val deviceType = deviceInfoProvider.value.device.deviceType
    if (deviceType == DeviceType2.PAD) {
      // The class constant starts with a dot, so concatenation yields
      // com.oplus.padconnect.senselessconnect.SenselessConnectBroadcastReceiver inside package
      // com.oplus.padconnect.
      specifiedPackage.component =
        ComponentName(LINKER_PAD_PNAME, LINKER_PAD_PNAME + LINKER_PAD_CLS)
    } else {
      specifiedPackage.component = ComponentName(LINKER_PNAME, LINKER_PNAME + LINKER_CLS)
    }
    // Android leaves packages in the stopped state out of broadcasts unless this flag is set.
    specifiedPackage.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
    // The second argument is the receiver permission: only receivers holding it get the intent.
    contextProvider.value.sendBroadcast(
      specifiedPackage,
      "com.oplus.permission.safe.CONNECTIVITY",
    )
    // sendBroadcast returns without waiting for delivery, so this log only means the send call
    // returned.
    ConnectionLog.logConnectionInfoWithTag(TAG, "sendSpecifiedPackageBroadcast success")
    // public action
    val publicAction = Intent()
    publicAction.action = DYNAMIC_PREFIX + PELDATO_SENSELESS_CONNECTION
    publicAction.putExtra(CONNECTED_STATE_KEY, connectedState)
    publicAction.putExtra(CONNECTED_DEVICE_KEY, connectedDevice)
    publicAction.putExtra(MSG_CODE, MSG_SENSELESS_CONNECTED_CODE)
    publicAction.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
    contextProvider.value.sendBroadcast(
      publicAction,
      "com.oplus.permission.safe.CONNECTIVITY",
    )
    ConnectionLog.logConnectionInfoWithTag(TAG, "sendPublicBroadcast success")
  }

  companion object {
    private const val TAG = "SenselessCustomBroadcastImpl"
    private const val LINKER_CLS = ".synergy.common.receiver.SenselessConnectBroadcastReceiver"
    private const val LINKER_PAD_CLS =
      ".senselessconnect.SenselessConnectBroadcastReceiver"
    private const val LINKER_PNAME = "com.oplus.linker"
    private const val LINKER_PAD_PNAME = "com.oplus.padconnect"
    private const val PREFIX = "com.oplus.onet.broadcast."
    private const val DYNAMIC_PREFIX = "com.oplus.onet.dynamic.broadcast."
    private const val PELDATO_SENSELESS_CONNECTION = "SENSELESS"
    private const val CONNECTED_STATE_KEY = "connected_state"
    private const val CONNECTED_DEVICE_KEY = "connected_device"
    private const val MSG_CODE = "msg_code"
    private const val MSG_SENSELESS_CONNECTED_CODE = 100
  }

  /**
   * Each call looks the type up in the service container and throws DefinitionException when it is
   * absent; lazy above caches the first result.
   */
  private object BroadcastDeviceInfoResolver : Function0<DeviceMgrWrapper> {
    override operator fun invoke(): DeviceMgrWrapper =
      ServiceContainer.container.registry.getOrNull(DeviceMgrWrapper::class.java)
        ?: throw DefinitionException("can not resolve class: ${DeviceMgrWrapper::class.java.name}")
  }

  private object ContextResolver : Function0<Context> {
    override operator fun invoke(): Context =
      ServiceContainer.container.registry.getOrNull(Context::class.java)
        ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
  }
}
