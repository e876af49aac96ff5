/*
 * Receives classic and BLE ACL-disconnect broadcasts and passes the device to the find utility's
 * delegate on a background coroutine. onReceive returns at once. The launched coroutine reads the
 * device extra and logs it. It then asks the delegate whether the device is an owner accessory for
 * "disconnected", and if so calls callFindMyNetwork with the same tag. FindUtils is resolved
 * lazily through the service container, so a missing binding raises DefinitionException inside the
 * coroutine rather than at construction.
 */
package com.heytap.accessory.findmy.connection

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.codec.CommonUtils
import app.common.CommonHelper
import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.findmy.FindMyLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2
import findmy2.FindUtils

private const val TAG = "BluetoothConnectDeviceReceiver"

/**
 * The default scope runs on Dispatchers.Default, which keeps the delegate calls off the thread
 * that delivers the broadcast.
 */
class BluetoothConnectDeviceReceiver(
    val scope: CoroutineScope =
        CoroutineScope(
            CommonHelper.createDefaultScope() +
                Dispatchers.Default,
        ),
) : BroadcastReceiver() {
    private val findUtils: Lazy<FindUtils> =
        CommonUtils.lazyInit {
            ServiceContainer.registry.resolver.resolve(
                FindUtils::class.java,
            ) ?: throw DefinitionException("can not resolve class: ${FindUtils::class.java.name}")
        }

    internal val intentFilter: IntentFilter =
        IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            addAction("android.bluetooth.adapter.action.BLE_ACL_DISCONNECTED")
        }

    /**
     * Passed to registerReceiver as the sender permission. Null sets no permission requirement.
     */
    internal val broadcastPermission: String? = null

    @android.annotation.SuppressLint("MissingPermission")
    override fun onReceive(
        context: Context?,
        intent: Intent?,
    ) {
        // A null intent is dropped before any coroutine is launched.
        if (intent == null) return
        scope.launch {
            // A failing extra lookup is treated like a missing device
            val device =
                try {
                    intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
                } catch (e: Exception) {
                    null
                }
            if (device == null) {
                FindMyLog.logTaggedError(TAG, "BluetoothDevice is null")
                return@launch
            }
            FindMyLog.logTaggedInfo(TAG, "onReceive: $device, action: ${intent.action}")
            // Only the two disconnect actions are handled. Any other action is logged above and
            // then ignored.
            when (intent.action) {
                BluetoothDevice.ACTION_ACL_DISCONNECTED,
                "android.bluetooth.adapter.action.BLE_ACL_DISCONNECTED",
                -> {
                    val ownerDelegate = findUtils.value.delegate
                    Logger2.log("PTC.FINDMY.FindUtils", "isOwnerAccessoryWithType: delegate: $ownerDelegate")
                    // The delegate is read a second time for the network call. A delegate replaced
                    // between the reads receives callFindMyNetwork, and one that became null skips
                    // it through the safe call.
                    if (ownerDelegate != null && ownerDelegate.isOwnerAccessoryWithType(device, "disconnected")) {
                        val networkDelegate = findUtils.value.delegate
                        Logger2.log("PTC.FINDMY.FindUtils", "callFindMyNetwork: delegate: $networkDelegate")
                        networkDelegate?.callFindMyNetwork(device, "disconnected")
                    }
                }
            }
        }
    }
}
