/*
 * Asks, through an explicit broadcast, for a connection with qualifying accessories when an
 * accessory agent starts or when a particular package is installed. Both the package receiver and
 * the agent lifecycle listener launch work on one IO coroutine scope, and both end in
 * connectAccessory. That method filters by accessory type, by a service with a given profile id
 * and by the local device being a phone. Collaborators are resolved from the service container
 * lazily, on first use inside that work.
 */
package com.oplus.peldato.connectionservice.deepconnect

import device2.DeviceInfo2 as DeviceInfo
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.common.CommonHelper
import app.di3.ServiceContainer
import app.contract.DeviceType2 as DeviceType
import app.devicemgr.DeviceMgrWrapper
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import app.logging2.TaggedLogger
import kotlinx.coroutines.Dispatchers
import app.peer.ForwardingConnection
import app.peer.ServiceDescription
import transport.AgentLifecycleListener

class DeepConnect {
    private val logger = TaggedLogger("DC", "DeepConnect")

    /**
     * Resolved on first use, which happens inside a launched coroutine, so a missing registration
     * throws DefinitionException there and not at construction.
     */
    private val accessoryManager by lazy {
        ServiceContainer.root.registry.resolve(ForwardingConnection::class.java)
            ?: throw DefinitionException("can not resolve class: " + ForwardingConnection::class.java.name)
    }
    private val connectionManager by lazy {
        ServiceContainer.root.registry.resolve(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }
    private val context by lazy {
        ServiceContainer.root.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    /**
     * One scope serves both callbacks, and its work runs on the IO dispatcher, so registry lookups
     * and sendBroadcast stay off the calling thread.
     */
    private val scope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.IO)

    private val packageStatusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, packageInfo: Intent) {
            if (packageInfo.action == Intent.ACTION_PACKAGE_ADDED) {
                logger.info("package status changed:" + packageInfo.action)
                // For a package-added intent, the scheme-specific part of the data URI is the
                // package name; a missing URI gives null and the let block does nothing.
                val packageName = packageInfo.data?.encodedSchemeSpecificPart
                packageName?.let {
                    if (packageName == "com.oplus.linker") {
                        logger.info("com.oplus.linker package status changed:" + packageInfo.action)
                        scope.launch { 
                            accessoryManager.getConnectedDevices().forEach { 
                                // Checked before each device, so cancelling the scope stops the
                                // loop between broadcasts rather than after all of them.
                                ensureActive()
                                connectAccessory(it)
                            }
                        }
                    }
                }
            }
        }
    }

    private val accessoryStateCallback = object : AgentLifecycleListener {
        override fun onAgentStarted(accessory: DeviceInfo) {
            scope.launch {
                ensureActive()
                connectAccessory(accessory)
            }
        }

        override fun onAgentStopped(accessory: DeviceInfo) {
            logger.info("accessory disconnected. type[${accessory.deviceType}]")
        }
    }

    private fun connectAccessory(accessory: DeviceInfo) {
        val type = accessory.deviceType
        logger.info("accessory connected. type[$type]")
        // Only device types 1 and 7 go further; any other type is only logged.
        if (type == 1 || type == 7) {
            val remoteAgent =
                accessory.serviceList.firstOrNull { (it as? ServiceDescription)?.profileId == "wear:intelligentcross" }
            if (remoteAgent == null) {
                logger.info("remote agent not found")
                return
            }
            if (connectionManager.device.deviceType == DeviceType.PHONE) {
                try {
                    val intent = Intent()
                    intent.action = "com.oplus.onet.broadcast.SENSELESS"
                    intent.component = ComponentName(
                        "com.oplus.linker",
                        "com.oplus.linker.synergy.common.receiver.SenselessConnectBroadcastReceiver"
                    )
                    intent.putExtra("msg_code", 101)
                    logger.info("start dc via broadcast")
                    // Only receivers holding the named permission get this explicit broadcast; an
                    // exception is logged and not rethrown, so the package receiver's loop moves
                    // on to the next device.
                    context.sendBroadcast(intent, "com.oplus.permission.safe.CONNECTIVITY")
                } catch (e: Exception) {
                    logger.error("start dc via broadcast error", e)
                }
            }
        }
    }

}
