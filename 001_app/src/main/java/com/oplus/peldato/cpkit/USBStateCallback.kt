/*
 * Forwards USB connection broadcasts to native code, but only when the settings reader's delegate
 * reports logged in. Each broadcast is handed to a coroutine on one background thread held in the
 * companion object. Because every instance shares that thread, the work runs serially in arrival
 * order. Collaborators are resolved from the service container only when needed. The USB state
 * extras decide whether the native callback gets true or false, and a disconnect also asks the
 * discovery controller to reset its connection.
 */
package com.oplus.peldato.cpkit

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.codec.CommonUtils
import peldato.config.SystemSettingsReader
import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.Executors
import log2.AppCoreLog

class USBStateCallback : BroadcastReceiver() {

    /**
     * Assigned with = rather than by, so this field holds whatever lazyInit returns; the resolver
     * throws DefinitionException when the container has no Context.
     */
    val context = CommonUtils.lazyInit {
        ServiceContainer.container.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
    /**
     * Not matched in onReceive, so an intent with this action falls to the Unknown log branch.
     */
    val secondaryAction = "com.android.example.USB_PERMISSION"
    val usbStateAction = "android.hardware.usb.action.USB_STATE"
    private val connectedExtra = "connected"
    private val hostConnectedExtra = "host_connected"
    /**
     * Every instance builds its scope on the same companion dispatcher, so coroutines from
     * separate receiver instances still run one at a time.
     */
    private val scope = CoroutineScope(usbDispatcher)

    override fun onReceive(context: Context?, intent: Intent) {
        // onReceive returns right away and the body runs on one shared background thread in arrival
        // order, so service lookup and native calls happen off the broadcast thread.
        scope.launch {
            // Resolved again for each broadcast inside the coroutine; a missing registration
            // throws DefinitionException and ends that coroutine before anything is logged.
            val systemSettingsReader by CommonUtils.lazyInit {
                ServiceContainer.container.registry.resolve(SystemSettingsReader::class.java)
                    ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
            }
            // A null delegate makes this null rather than true, so the broadcast is skipped
            // silently, as it is when the result is false.
            if (systemSettingsReader.delegate?.isLoggedIn() == true) {
                AppCoreLog.logInfoTagged("USBStateCallback", "onReceive: ${intent.action}")
                when (intent.action) {
                    usbStateAction -> {
                        // The host extra is only read when the device extra is not set
                        if (intent.getBooleanExtra(connectedExtra, false) ||
                            intent.getBooleanExtra(hostConnectedExtra, false)
                        ) {
                            AppCoreLog.logInfoTagged("USBStateCallback", "invokeStateCallbackUSB true")
                            // For example, connected=false with host_connected=true still reports
                            // true.
                            invokeStateCallbackUSB(true)
                        } else {
                            AppCoreLog.logInfoTagged("USBStateCallback", "invokeStateCallbackUSB false")
                            invokeStateCallbackUSB(false)
                            // Resolved only on the disconnect path, after the native callback has
                            // been told false; a null delegate skips the reset.
                            val discoveryController by CommonUtils.lazyInit {
                                ServiceContainer.container.registry.resolve(DiscoveryDialogController::class.java)
                                    ?: throw DefinitionException(
                                        "can not resolve class: " + DiscoveryDialogController::class.java.name
                                    )
                            }
                            discoveryController.delegate?.resetConnection()
                        }
                    }

                    else -> {
                        AppCoreLog.logInfoTagged("USBStateCallback", "Unknown: ${intent.action}")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * A single thread created once for the class and shared by all receiver instances.
         */
        private val usbDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

        @JvmStatic
        external fun invokeStateCallbackUSB(isConnected: Boolean)
    }
}
