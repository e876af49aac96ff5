/*
 * Lets dialog-style activities react to phone calls, screen-off and Bluetooth-off; subclasses use
 * the shouldListen methods to decide which sources onCreate registers. Screen-off and
 * Bluetooth-off handlers, each given this activity, are registered on event buses resolved lazily
 * from ServiceContainer. The phone-state receiver only updates callInProgress. onDestroy
 * unregisters both bus topics and, if one was created, the call receiver.
 */
package com.oplus.peldato.appcore.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.telephony.TelephonyManager
import androidx.appcompat.app.AppCompatActivity
import app.di3.ServiceContainer
import di.definition.DefinitionException
import app.dialog.close.BluetoothOffCloseHandler
import app.dialog.close.ScreenOffCloseHandler
import app.events.EventBusRegistry
import sysevent.SysEventTopic
import log2.UiLog

abstract class DialogCloseBaseActivity : AppCompatActivity() {
    /**
     * Set true only on CALL_STATE_RINGING; both OFFHOOK and IDLE set it false, so an answered call
     * reads as false.
     */
    var callInProgress = false
    /**
     * Stays null unless shouldListenCall returned true in onCreate; onDestroy unregisters it only
     * when set.
     */
    private var callReceiver: CallReceiver? = null

    abstract fun onCloseRequested()
    /**
     * The three listen flags are read once in onCreate; later changes neither register nor
     * unregister anything.
     */
    abstract fun shouldListenCall(): Boolean
    abstract fun shouldListenScreenOff(): Boolean
    abstract fun shouldListenBtOff(): Boolean
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (shouldListenCall()) {
            UiLog.logDebugTagged("DialogCloseBaseActivity", "register tell call receiver")
            callReceiver = CallReceiver(this)
            IntentFilter().apply {
                addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                priority = Int.MAX_VALUE
            }.also {
                // RECEIVER_EXPORTED lets the system's phone-state broadcast reach this receiver,
                // which is registered at runtime.
                registerReceiver(callReceiver, it, RECEIVER_EXPORTED)
            }
        }
        if (shouldListenScreenOff()) {
            UiLog.logDebugTagged("DialogCloseBaseActivity", "register screen off receiver")
            screenOffManager.value.register(SysEventTopic.ScreenOff, ScreenOffCloseHandler(this))
        }
        if (shouldListenBtOff()) {
            UiLog.logDebugTagged("DialogCloseBaseActivity", "register bt off receiver")
            btOffManager.value.register(SysEventTopic.BluetoothOff, BluetoothOffCloseHandler(this))
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Both topics are unregistered whatever the flags were, and this resolves the event bus
        // even when nothing was registered on it.
        screenOffManager.value.unregister(SysEventTopic.ScreenOff)
        btOffManager.value.unregister(SysEventTopic.BluetoothOff)
        callReceiver?.let { unregisterReceiver(it) }

    }
    class CallReceiver(private val activity: DialogCloseBaseActivity) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                TelephonyManager.ACTION_PHONE_STATE_CHANGED -> {
                    val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                    // If the telephony service is unavailable, callState is null and the else
                    // branch only logs.
                    val callState = tm?.callState

                    when (callState) {
                        TelephonyManager.CALL_STATE_RINGING -> {
                            UiLog.logInfoTagged("DialogCloseBaseActivity", "onReceive TelephonyManager.CALL_STATE_RINGING")
                            activity.callInProgress = true

                        }

                        TelephonyManager.CALL_STATE_OFFHOOK -> {
                            UiLog.logInfoTagged("DialogCloseBaseActivity", "onReceive TelephonyManager.CALL_STATE_OFFHOOK")
                            activity.callInProgress = false
                        }

                        TelephonyManager.CALL_STATE_IDLE -> {
                            UiLog.logInfoTagged("DialogCloseBaseActivity", "onReceive TelephonyManager.CALL_STATE_IDLE")
                            activity.callInProgress = false

                        }

                        else -> UiLog.logInfoTagged("DialogCloseBaseActivity", "onReceive default")
                    }
                }

                else -> {
                    UiLog.logDebugTagged("DialogCloseBaseActivity", "ignore tell call receiver action: ${intent.action}")
                }
            }
        }
    }
    /**
     * screenOffManager and btOffManager each resolve EventBusRegistry separately on first use and
     * throw DefinitionException if it is not registered.
     */
    private val screenOffManager = lazy {
        ServiceContainer.registry.instanceRegistry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
    private val btOffManager = lazy {
        ServiceContainer.registry.instanceRegistry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
}
