/*
 * Runs a service that cannot be bound. On creation it starts a background HandlerThread and posts
 * one message to it. The handler sets up PersistenceManager on that looper and calls
 * receiverRegistrar.register right away if the user is already unlocked; otherwise it marks the
 * user as locked. In either case it registers DynamicReceiver for user-unlocked and boot-completed
 * broadcasts, delivered on the same handler. On the first of these broadcasts, DynamicReceiver
 * clears the locked flag and registers.
 */
package com.heytap.accessory.persistent.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.UserManager
import persistent.PersistenceManager
import persistent.ReceiverRegistrar
import applog.AppLog

class InterconnectionPersistentService : Service() {
    /**
     * Null until onCreate creates the worker thread.
     */
    private var workHandler: WorkHandler? = null
    private var appContext: Context? = null
    private val receiverRegistrar = ReceiverRegistrar(this)
    private val dynamicReceiver = DynamicReceiver()
    override fun onCreate() {
        // appContext is set before the message is posted because handleMessage uses it.
        appContext = this
        AppLog.debug(TAG, "onCreate")
        super.onCreate()
        val handlerThread = HandlerThread("OAFPersistent")
        handlerThread.start()
        workHandler = WorkHandler(handlerThread.looper)
        // handleMessage does not check the message's what value, so this one message drives all of
        // the setup.
        workHandler!!.sendEmptyMessage(MSG_TYPE_WORK_REGISTER)
    }

    /**
     * Returning null means clients can only start this service, not bind to it.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private inner class WorkHandler constructor(looper: Looper?) : Handler(looper!!) {
        override fun handleMessage(message: Message) {
            // PersistenceManager is given this handler's looper, which belongs to the background
            // "OAFPersistent" thread.
            PersistenceManager.getInstance().init(appContext, this.looper)
            val userManager = getSystemService(Context.USER_SERVICE) as UserManager
            // If the user is still locked, register is deferred until DynamicReceiver sees an
            // unlock or boot broadcast.
            if (userManager.isUserUnlocked){
                PersistenceManager.getInstance().setUserLocked(false)
                receiverRegistrar.register(this)
            }else{
                PersistenceManager.getInstance().setUserLocked(true)
            }
            AppLog.debug(TAG, "registerReceiver ACTION_USER_UNLOCKED")
            // Passing this handler delivers onReceive on the worker thread, the same thread as
            // handleMessage. Only senders holding the named permission can reach the receiver.
            appContext!!.registerReceiver(
                dynamicReceiver,
                IntentFilter(Intent.ACTION_USER_UNLOCKED),
                "oplus.permission.OPLUS_COMPONENT_SAFE",
                this
            )
            appContext!!.registerReceiver(
                dynamicReceiver,
                IntentFilter(Intent.ACTION_BOOT_COMPLETED),
                "oplus.permission.OPLUS_COMPONENT_SAFE",
                this
            )
        }
    }

    private inner class DynamicReceiver : BroadcastReceiver() {
        /**
         * Set by the first unlock or boot broadcast; after that, either broadcast is ignored.
         */
        private var bootOrUnlockedReceived: Boolean = false
        override fun onReceive(context: Context, intent: Intent) {
            AppLog.debug(TAG, "DynamicReceiver onReceive ${intent.action},mHaveReceviedBootOrUnlocked:$bootOrUnlockedReceived")
            when (intent.action) {
                Intent.ACTION_USER_UNLOCKED, Intent.ACTION_BOOT_COMPLETED -> {
                    if (!bootOrUnlockedReceived){
                        bootOrUnlockedReceived = true
                        PersistenceManager.getInstance().setUserLocked(false)
                        // Registers with workHandler, the same handler used in handleMessage.
                        receiverRegistrar.register(workHandler)
                    }

                }
            }

        }
    }


    companion object {
        private const val TAG = "OAFPersistentService"
        private const val MSG_TYPE_WORK_REGISTER = 100
    }
}
