/*
 * Holds lazily resolved application services: an EventBusRegistry from the service container and a
 * Bluetooth adapter built through BluetoothAdapterFactoryLoader. It also keeps a started flag and
 * an AppUtils instance. The lookup objects read the container's application module and throw
 * DefinitionException when it returns null. A missing registration therefore surfaces when the
 * matching Lazy value is read, not when the object is created.
 */
package app.services

import bluetooth3.BluetoothAdapterFactoryLoader
import app.codec.CommonUtils
import app.common.AppUtils
import app.common.CommonHelper
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.toggle.ToggleHolder
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import peldato.config.SystemSettingsReader
import java.util.concurrent.atomic.AtomicBoolean

class AppServices {
    val managerLazy: Lazy<Any>
    val bluetoothAdapterLazy: Lazy<Any?>
    /**
     * Every read goes through managerLazy, so the first access performs the container lookup and
     * can throw its DefinitionException.
     */
    val manager: EventBusRegistry
        get() = this.managerLazy.value as EventBusRegistry
    val started: AtomicBoolean
    val operations: AppUtils

    constructor() {
        CommonUtils.lazyInit(ToggleHolderLookup)
        this.managerLazy = CommonUtils.lazyInit(EventBusRegistryLookup)
        CommonUtils.lazyInit(SystemSettingsReaderLookup)
        this.bluetoothAdapterLazy = CommonUtils.lazyInit(BluetoothAdapterProvider)
        CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.IO)
        this.started = AtomicBoolean(false)
        this.operations = AppUtils()
    }

    object BluetoothAdapterProvider : () -> Any? {
        override fun invoke(): Any? {
            // Returns whatever the loaded factory builds, which the Any? type allows to be null.
            return CommonUtils.lazyInit(BluetoothAdapterFactoryLoader).value.buildBluetoothAdapter()
        }
    }

    object ToggleHolderLookup : () -> Any {
        override fun invoke(): Any {
            // All three lookup objects share this pattern: resolve by class, return a non-null
            // hit, otherwise throw naming the class.
            val objectValue = ServiceContainer.serviceContainer.manager.applicationModule.get(ToggleHolder::class.java)
            if (objectValue != null) {
                return objectValue
            }
            throw DefinitionException("can not resolve class: " + ToggleHolder::class.java.name)
        }
    }

    object EventBusRegistryLookup : () -> Any {
        override fun invoke(): Any {
            val objectValue = ServiceContainer.serviceContainer.manager.applicationModule.get(EventBusRegistry::class.java)
            if (objectValue != null) {
                return objectValue
            }
            throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
        }
    }

    object SystemSettingsReaderLookup : () -> Any {
        override fun invoke(): Any {
            val objectValue = ServiceContainer.serviceContainer.manager.applicationModule.get(SystemSettingsReader::class.java)
            if (objectValue != null) {
                return objectValue
            }
            throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
        }
    }
}
