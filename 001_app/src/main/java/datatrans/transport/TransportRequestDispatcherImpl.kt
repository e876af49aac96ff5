/*
 * Transport dispatcher whose startup lives in create. It initialises the Bluetooth socket helper,
 * records whether the pad device feature is reported true, and starts FrameworkService. It then
 * subscribes the profile handler to boot completion, initialises the data bus and installs an auth
 * checker. awaitReady runs the same sequence and returns true unless a step throws; shutdown only
 * logs.
 */
package datatrans.transport

import android.content.Context
import android.content.Intent
import app.bluetooth.BluetoothSocketHelper
import app.di3.ServiceContainer
import app.dispatch.ChannelType
import app.dispatch.RequestHandler
import app.dispatch.ServiceRequestDispatcher
import logging2.LogSink
import app.util.AnnotationHelper
import authcheck.OcsAuthChecker
import com.oplus.pantaconnect.datatrans.platform.services.FrameworkService
import databus.DataBusAgent
import datatrans.logging.PrefixedLogger
import di.definition.DefinitionException
import peldato.config.DeviceFeatureReader
import sysevent.SysEventTopic

class TransportRequestDispatcherImpl(
  override val logger: LogSink = PrefixedLogger("service dispatcher", "TransportRequestDispatcher"),
  val channelType: ChannelType = ChannelType.CONNECTION,
  override val handlers: List<RequestHandler> = emptyList()
) : ServiceRequestDispatcher() {

  val name = "Transport"

  override val serviceName: String get() = name

  /**
   * Resolved on first use in create; if the registry has no Context, create throws
   * DefinitionException before any step runs.
   */
  private val context by lazy {
    ServiceContainer.root.registry.resolve(Context::class.java)
        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
  }

  override suspend fun shutdown() {
    logger.debug("release.")
  }

  /** The service is ready once create has run. */
  override suspend fun awaitReady(): Boolean = create()

  /**
   * Each call repeats every step, including another BootCompleted registration and another
   * DataBusAgent.init.
   */
  suspend fun create(): Boolean {

    BluetoothSocketHelper.initialise(context)

    // The lazy is read at once, so this is a direct lookup; getOrNull() == true turns a failed or
    // null result into false.
    val featureCheckResult = lazy {
      ServiceContainer.root.registry.resolve(DeviceFeatureReader::class.java)
          ?: throw DefinitionException("can not resolve class: " + DeviceFeatureReader::class.java.name)
    }.value.getPadDeviceFeature().getOrNull() == true

    // Assigned only after initialise(context) has run.
    BluetoothSocketHelper.initialised = featureCheckResult

    /* start and initial [FrameworkService]. */
    context.startService(Intent(context, FrameworkService::class.java))

    // The accessory services that packages declare are (re)registered on each boot completion.
    ServiceLocator().eventRegistry.register(SysEventTopic.BootCompleted, ProfileRegistrationHandler.instance)
    DataBusAgent.init()
    // Replaced with a fresh checker on every create call.
    AnnotationHelper.authChecker = OcsAuthChecker()

    return true
  }
}
