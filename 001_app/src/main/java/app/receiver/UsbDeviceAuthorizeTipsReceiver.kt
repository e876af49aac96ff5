/*
 * Handles a single broadcast action, with a declared broadcast permission, and forwards its
 * usb_data string to the discovery controller's connectByAddress. When that string is the check
 * marker, it first waits 800 ms and reads the active USB function mask by reflection. If the mask
 * is positive, it sets new functions through the wrapper UsbManager. The Context and the
 * controller are resolved from the service registry while the intent is being handled.
 */
package app.receiver

import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import logging.Logger2
import app.statussync.RegistryCallback
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver
import di.definition.DefinitionException
import logging2.LogLevel2
import sysevent.SysEvent
import sysevent.SysEventTopic

class UsbDeviceAuthorizeTipsReceiver(registryCallback: RegistryCallback) : EventBroadcastReceiver() {
    var callback: ((SysEvent) -> Unit)? = null
    val filter: IntentFilter = IntentFilter().apply {
        addAction("com.heytap.accessory.action.USB_DEVICE_AUTHORIZE_TIPS")
    }
    val permission = "com.oplus.permission.safe.CONNECTIVITY"
    override val eventTypes = setOf(SysEventTopic.UsbDeviceAuthorizeTips)

    override fun getBroadcastPermission() = permission
    override fun createIntentFilter() = filter
    override fun handleIntent(intent: Intent) {
        val action = intent.action
        Logger2.logDebug("UsbDeviceAuthorizeTipsReceiver", "action is $action")
        if ("com.heytap.accessory.action.USB_DEVICE_AUTHORIZE_TIPS" == action) {
            intent.getStringExtra("usb_data")?.let {
                if ("OPPO_USB_CHECK" == it) {
                    // Blocks the thread that handles the intent for 800 ms before it reads or
                    // changes USB state.
                    Thread.sleep(800L)
                    val from = lazy(ContextLookup.instance).value
                    // Stays -1 if the reflective call fails, which skips the function change
                    // below.
                    var currentFunction = -1L
                    val manager = from.getSystemService("usb") as UsbManager
                    val wrapperUsbManager = com.oplus.wrapper.hardware.usb.UsbManager(manager)
                    try {
                        // read the active USB functions reflectively from the framework manager
                        val method = manager.javaClass.getMethod("getCurrentFunctions")
                        currentFunction = method.invoke(manager) as Long
                    } catch (e: Exception) {
                        val cause = e.cause
                        ServiceContainer.logger.log(LogLevel2.ERROR, "UsbDeviceAuthorizeTipsReceiver", "Exception caught: ${cause?.message}")
                    }
                    if (currentFunction > 0L) {
                        Logger2.logDebug("UsbDeviceAuthorizeTipsReceiver", "stop ACCESSORY")
                        // The xor flips the accessory bit in the current mask, clearing it if set
                        // and setting it if not, and keeps all other bits.
                        wrapperUsbManager.setCurrentFunctions(com.oplus.wrapper.hardware.usb.UsbManager.FUNCTION_ACCESSORY xor currentFunction)
                    }
                }
                // Runs for every non-null usb_data value, the check marker included, after any USB
                // change. If delegate is null, nothing is called.
                lazy(ReceiverServiceLookup.instance).value.delegate?.connectByAddress(it)
            }
        }
    }
    object ReceiverServiceLookup {
        val instance: () -> DiscoveryDialogController = {
            ServiceContainer.registry.classLookup.resolve(DiscoveryDialogController::class.java)
            ?: throw DefinitionException("can not resolve class: " + DiscoveryDialogController::class.java.name)
        }
    }
}
