/*
 * Request service named DeviceManager that answers device-info and display-device-info requests
 * through two processors. awaitReady resolves DeviceMgrWrapper from the container and starts its
 * manager before reporting ready.
 */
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

internal class DeviceManagerService : NotSupportedRequestBase() {
    /**
     * Throws DefinitionException when DeviceMgrWrapper is not registered.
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
     * The list is built once per service, and handlers is this same instance.
     */
    override val handlers = listOf<RequestHandler>(GetDeviceInfoProcessor(), GetDisplayDeviceInfoProcessor())
    /**
     * A new lazy is built on each call, so the wrapper is resolved every time; a missing
     * registration throws DefinitionException, and a null manager skips init but still returns
     * true.
     */
    override suspend fun awaitReady(): Boolean = true.also { lazy(InitEngineLookup).value.manager?.init() }

    override suspend fun shutdown() = Unit.also { lazy(StopEngineLookup).value.manager }

    override val serviceName: String = "DeviceManager"


    override val logger: LogSink = DeviceManagerLogger()
}
