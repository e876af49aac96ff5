package devicemanagement

import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import app.dispatch.NotSupportedRequestBase
import app.dispatch.RequestHandler
import device.info2.GetDeviceInfoProcessor
import device.info2.GetDisplayDeviceInfoProcessor
import devicemanager.DeviceManagerLogger
import di.definition.DefinitionException
import logging2.LogSink

class DeviceManagerService : NotSupportedRequestBase() {
    /**
     * Throws DefinitionException when the registry has no DeviceMgrWrapper.
     */
    private val InitEngineLookup: () -> DeviceMgrWrapper = {
        ServiceContainer.context.registry.resolve(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }
    private val StopEngineLookup: () -> DeviceMgrWrapper = {
        ServiceContainer.context.registry.resolve(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }
    /**
     * The list is built once per service, and getHandlers returns this same instance.
     */
    private val handlers = listOf<RequestHandler>(GetDeviceInfoProcessor(), GetDisplayDeviceInfoProcessor())
    override fun getHandlers(): List<RequestHandler> = handlers
    /**
     * Each call resolves DeviceMgrWrapper anew, because the lazy is built and read at once. It
     * returns true unless the lookup throws.
     */
    override suspend fun awaitReady(): Boolean = true.also { lazy(InitEngineLookup).value.manager?.init() }

    override suspend fun shutdown() = Unit.also { lazy(StopEngineLookup).value.manager }

    private val serviceName: String = "DeviceManager"
    override fun getServiceName(): String = throw NullPointerException()


    private val config: LogSink = DeviceManagerLogger()
    override fun getLogger(): LogSink = config
}
