/*
 * Decides whether the senseless feature applies. queryDeviceIndex maps a remote device id to 1 for
 * supported or 0 otherwise, using a different rule per device type; isRunning requires three local
 * checks to pass together; runWhenReady and reset add and remove a listener on the config-updated
 * topic. Every collaborator comes from the service container through a nested resolver wrapped in
 * lazy, so each is looked up on first use and a missing registration throws DefinitionException at
 * that moment.
 */
package app.senseless

import app.contract.DeviceType2
import app.devicemgr.DeviceMgrHolder
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.logging2.ConnectionLog
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import connection.disc.ConnectedDeviceDisc
import di.definition.DefinitionException
import peldato.config.DeviceFeatureReader
import peldato.config.ProfileTargetHolder
import peldato.config.SystemSettingsReader
import rusconfig.RusConfigType
import sysevent.SysEventTopic

internal class SenselessFeatureImpl : SenselessController {
  private val senselessSupportProvider = lazy(SenselessSupportResolver)
  private val configEventBusProvider = lazy(ConfigListenerResolver)
  private val featureConfigProvider = lazy(FeatureConfigResolver)
  private val deviceInfoProvider = lazy(FeatureDeviceInfoResolver)
  private val deviceRegistryProvider = lazy(DeviceRegistryResolver)
  private val systemUserProvider = lazy(SystemUserResolver)

  /**
   * Only 0 or 1 is ever returned; an empty id or an id unknown to ConnectedDeviceDisc yields 0
   * before the device type is checked.
   */
  override fun queryDeviceIndex(dvd: String): Int {
    if (dvd.isEmpty()) {
      ConnectionLog.logConnectionWarningWithTag(TAG,
        "getSupportSenselessStatus, dvd is null or empty, return not support")
      return 0
    }
    val remoteDevice = ConnectedDeviceDisc.getInstance().findDevice(dvd)
    if (remoteDevice == null) {
      ConnectionLog.logConnectionWarningWithTag(TAG,
        "getSupportSenselessStatus, remoteDevice is null, return not support")
      return 0
    }
    val deviceType = remoteDevice.deviceType
    when (deviceType) {
      // Mac and iPhone count as supported without any further check.
      DeviceType2.MACBOOK, DeviceType2.IMAC, DeviceType2.IPHONE -> {
        ConnectionLog.logConnectionWarningWithTag(TAG,
          "getSupportSenselessStatus, remoteDevice is mac, return support")
        // 远端设备为mac默认支持
        return 1
      }
      DeviceType2.PC -> {
        // This lazy is created on each call, so the route service is resolved anew every time a PC
        // is queried, and a missing registration throws here.
        val dbrWrapper = lazy(DbrServiceResolver)
        val dbrVersion = dbrWrapper.value.countRoutes(dvd)
        ConnectionLog.logConnectionWarningWithTag(TAG,
          "getSupportSenselessStatus, remoteDevice is windows, dbrVersion is $dbrVersion")
        // Strictly more than three routes are needed, so 3 gives 0 and 4 gives 1.
        return if (dbrVersion > 3) 1 else 0
      }
      DeviceType2.PAD, DeviceType2.PHONE -> {
        // Read the support flag reported in the remote device status.
        val remoteWrapper = deviceRegistryProvider.value.manager?.getDeviceById(dvd)
        val supportStatus = remoteWrapper?.status?.supportResumeSenselessStatus
        ConnectionLog.logConnectionWarningWithTag(TAG,
          "getSupportSenselessStatus, remoteDevice is $deviceType, support status: $supportStatus")
        // Only an exact 1 counts, so null, 0 or 2 all give 0.
        return if (supportStatus == 1) {
          1
        } else {
          0
        }
      }
      else -> {
        // Any type not listed above is treated as unsupported.
        ConnectionLog.logConnectionWarningWithTag(TAG,
          "getSupportSenselessStatus, $deviceType not support")
        return 0
      }
    }
  }

  override fun isRunning(): Boolean {
    // A null held value counts as not supported.
    val isConfigSenselessSupport = senselessSupportProvider.value.value?.isMetered() ?: false
    val deviceType = deviceInfoProvider.value.device.deviceType
    val isMultiScreenSupport = if (deviceType == DeviceType2.PAD) {
      // Elvis binds tighter than &&, so this reads (feature ?: false) && !(limited ?: false); for
      // example, feature true with limited null gives true.
      featureConfigProvider.value.isPadConnectFeature().getOrNull() ?: false &&
        !(featureConfigProvider.value.isPadConnectLimited().getOrNull() ?: false)
    } else {
      // Non-pad devices check only the PC flag, and a null result counts as false.
      featureConfigProvider.value.isPcConnectFeature().getOrNull() ?: false
    }
    val isSystemUser = systemUserProvider.value.isSystemUserEnabled().getOrNull() ?: false
    ConnectionLog.logConnectionWarningWithTag(TAG, "checkFeature: " +
      "isSenselessSupport=$isConfigSenselessSupport, " +
      "isMultiScreenSupport=$isMultiScreenSupport, " +
      "isSystemUser=$isSystemUser")
    // All three checks must be true; the values are logged first so a false result can be traced
    // to its cause.
    return isConfigSenselessSupport && isMultiScreenSupport && isSystemUser
  }

  /**
   * The callback is never run immediately; it runs once for each later EXTEND_CONFIG or ALL_CONFIG
   * update, which may be many times, while other config types are ignored.
   */
  override fun runWhenReady(callback: () -> Unit) {
    configEventBusProvider.value
      .register(SysEventTopic.RusConfigUpdated) { ctx, e ->
        val type = e.data as RusConfigType
        if (type == RusConfigType.EXTEND_CONFIG || type == RusConfigType.ALL_CONFIG) {
          callback.invoke()
        }
      }
  }

  override fun reset() {
    // Unregisters by topic to undo runWhenReady; if the bus was not yet resolved, this call
    // resolves it first.
    configEventBusProvider.value.unregister(SysEventTopic.RusConfigUpdated)
  }

  companion object {
    private const val TAG = "SenselessFeatureImpl"
  }

  /**
   * This and each resolver below do the same lookup-or-throw for a single type, invoked only
   * through the lazy fields above.
   */
  private object SenselessSupportResolver : Function0<ProfileTargetHolder> {
    override operator fun invoke(): ProfileTargetHolder =
      ServiceContainer.container.registry.getOrNull(ProfileTargetHolder::class.java)
        ?: throw DefinitionException(
          "can not resolve class: ${ProfileTargetHolder::class.java.name}",
        )
  }

  private object ConfigListenerResolver : Function0<EventBusRegistry> {
    override operator fun invoke(): EventBusRegistry =
      ServiceContainer.container.registry.getOrNull(EventBusRegistry::class.java)
        ?: throw DefinitionException("can not resolve class: ${EventBusRegistry::class.java.name}")
  }

  private object FeatureConfigResolver : Function0<DeviceFeatureReader> {
    override operator fun invoke(): DeviceFeatureReader =
      ServiceContainer.container.registry.getOrNull(DeviceFeatureReader::class.java)
        ?: throw DefinitionException(
          "can not resolve class: ${DeviceFeatureReader::class.java.name}",
        )
  }

  private object FeatureDeviceInfoResolver : Function0<DeviceMgrWrapper> {
    override operator fun invoke(): DeviceMgrWrapper =
      ServiceContainer.container.registry.getOrNull(DeviceMgrWrapper::class.java)
        ?: throw DefinitionException("can not resolve class: ${DeviceMgrWrapper::class.java.name}")
  }

  private object DeviceRegistryResolver : Function0<DeviceMgrHolder> {
    override operator fun invoke(): DeviceMgrHolder =
      ServiceContainer.container.registry.getOrNull(DeviceMgrHolder::class.java)
        ?: throw DefinitionException("can not resolve class: ${DeviceMgrHolder::class.java.name}")
  }

  private object DbrServiceResolver : Function0<DataBusRouterWrapper> {
    override operator fun invoke(): DataBusRouterWrapper =
      ServiceContainer.container.registry.getOrNull(DataBusRouterWrapper::class.java)
        ?: throw DefinitionException(
          "can not resolve class: ${DataBusRouterWrapper::class.java.name}",
        )
  }

  private object SystemUserResolver : Function0<SystemSettingsReader> {
    override operator fun invoke(): SystemSettingsReader =
      ServiceContainer.container.registry.getOrNull(SystemSettingsReader::class.java)
        ?: throw DefinitionException(
          "can not resolve class: ${SystemSettingsReader::class.java.name}",
        )
  }
}
