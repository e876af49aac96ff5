/*
 * Binds to a remote transfer service in one of two system packages and acts as its client.
 * Outgoing calls such as sendData, cancel and the notify methods go to the bound ITransferService,
 * and incoming events arrive through one TransferCallback stub. That stub sends each event to a
 * general ResultCallback, to a PermissionCallback for permission codes, or to a per-device
 * ResultCallback that sendData stores under its deviceId. The service field is null until the
 * connection arrives, so forwarding calls made before then do nothing. sendData and the two
 * register methods start init themselves and act once connected, and unInit clears the binding so
 * a later init binds afresh.
 */
package com.coloros.solleto

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import com.coloros.solleto.model.SharedRecord
import com.coloros.solleto.utils.DeviceUtil
import com.coloros.solleto.utils.LoggerUtils
import com.coloros.solleto.utils.SdkConstants
import java.util.Collections

class FileTransferManager {
    /**
     * Holds the last context given to init or sendData; unInit unbinds through whichever one was
     * stored last.
     */
    private var context: Context? = null
    /**
     * Null until onServiceConnected, and null again after onServiceDisconnected or unInit;
     * binderDied leaves it set.
     */
    private var service: ITransferService? = null
    private var resultCallback: ResultCallback? = null
    private var permissionCallback: PermissionCallback? = null
    /**
     * Non-null from the start of a bind until unInit or a failed bind, and init reads it as a bind
     * in progress. It stays set across a disconnect, so queued callbacks wait for the system to
     * reconnect.
     */
    private var serviceConnection: ServiceConnection? = null
    /**
     * Maps deviceIds to per-device callbacks; a later send to the same device replaces the earlier
     * callback. Iterating a synchronizedMap needs a lock on the map itself, which is why the
     * iterations below are wrapped in synchronized blocks.
     */
    private val sendResultCallbacks: MutableMap<String?, ResultCallback?> =
        Collections.synchronizedMap(HashMap<String?, ResultCallback?>())
    /**
     * Holds callbacks from init calls made while a bind was pending; onServiceConnected runs and
     * clears them, and unInit drops them without calling them.
     */
    private val pendingInitCallbacks = ArrayList<InitCallback>()

    private val deathRecipient: IBinder.DeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            // Unlinks so this recipient is not held by the dead binder, then reports RESULT_FAIL to
            // the general callback and to every per-device callback.
            service?.asBinder()?.unlinkToDeath(this, 0)
            resultCallback?.onResult(SdkConstants.RESULT_FAIL, null)
            synchronized(sendResultCallbacks) {
                val iterator = sendResultCallbacks.values.iterator()
                while (iterator.hasNext()) {
                    iterator.next()?.onResult(SdkConstants.RESULT_FAIL, null)
                }
            }
        }
    }

    private val progressListener: TransferCallback.Stub = object : TransferCallback.Stub() {
        override fun onFileHandler(intent: Intent?) {
            LoggerUtils.d(TAG, "onFileHandler")
            try {
                val extras = intent?.extras
                // The extras need the SharedRecord class loader before the parcelable list can be
                // read. Any failure here is only logged, and the general callback is not told.
                extras?.classLoader = SharedRecord::class.java.classLoader
                val list: ArrayList<SharedRecord>? = extras?.getParcelableArrayList("sharedRecords")
                resultCallback?.onResult(SdkConstants.RESULT_SUCCESS, list)
            } catch (e: Throwable) {
                LoggerUtils.e(TAG, e.toString())
            }
        }

        override fun onFileInfoReceived(fileInfo: FileInfo) {
            LoggerUtils.d(TAG, "onFileInfoReceived")
            resultCallback?.onFileInfoReceived(fileInfo)
        }

        override fun onPercentChange(deviceId: String?, percent: Int, deviceType: Long) {
            LoggerUtils.d(TAG, "onPercentChange $deviceId")
            // An empty deviceId marks a general event. A null deviceId fails this test, because
            // null is not 0, and is then looked up in the map as a null key.
            if (deviceId?.length == 0) {
                resultCallback?.onPercentChange(percent, deviceType)
                return
            }
            val resultCallback1 = sendResultCallbacks[deviceId]
            if (resultCallback1 != null) {
                resultCallback1.onPercentChange(percent, deviceType)
                return
            }
            // Example: if only device A is stored, progress for device B goes to A's callback.
            // With several entries, whichever value HashMap iteration yields first receives it.
            synchronized(sendResultCallbacks) {
                val iterator = sendResultCallbacks.values.iterator()
                if (iterator.hasNext()) {
                    iterator.next()?.onPercentChange(percent, deviceType)
                }
            }
        }

        override fun onResult(deviceId: String?, task_code: Int) {
            LoggerUtils.d(TAG, "onResult $deviceId")
            // The permission codes go only to the permission callback when one is set; otherwise
            // they are routed like any other code.
            if (listOf(
                    SdkConstants.RESULT_GRANT_PERMISSION,
                    SdkConstants.RESULT_PERMISSION_GRANT_SUCCESS,
                    SdkConstants.RESULT_PERMISSION_GRANT_FAIL
                ).contains(task_code) && permissionCallback != null
            ) {
                permissionCallback?.onResult(task_code)
                return
            }
            if (deviceId?.length == 0) {
                resultCallback?.onResult(task_code, null)
                return
            }
            val resultCallback1 = sendResultCallbacks[deviceId]
            if (resultCallback1 != null) {
                resultCallback1.onResult(task_code, null)
            } else {
                // This is the same fallback as in onPercentChange. A result for an unknown device
                // goes to the first stored callback, and that entry stays in the map even when the
                // code ends a task.
                synchronized(sendResultCallbacks) {
                    val iterator = sendResultCallbacks.values.iterator()
                    if (iterator.hasNext()) {
                        iterator.next()?.onResult(task_code, null)
                        return
                    }
                }
            }
            // Drop the per-device callback once the task has ended
            when (task_code) {
                // Only these four codes end a task; any other code keeps the entry, and removing
                // an absent key does nothing.
                SdkConstants.RESULT_SUCCESS, SdkConstants.RESULT_FAIL,
                SdkConstants.RESULT_CANCEL, SdkConstants.RESULT_REJECT ->
                    sendResultCallbacks.remove(deviceId)
            }
        }
    }


    /**
     * onShareInit runs once the service is bound and the listener is registered. onShareUnInit
     * reaches only the callback passed to the init call that started the bind.
     */
    interface InitCallback {
        @Throws(RemoteException::class)
        fun onShareInit()
        fun onShareUnInit()
    }

    /**
     * onPercentChange receives the service's deviceType as its second argument.
     */
    interface ResultCallback {
        fun onResult(resultCode: Int, sharedRecords: ArrayList<SharedRecord>?)
        fun onPercentChange(percent: Int, size: Long)
        fun onFileInfoReceived(fileInfo: FileInfo?)
    }

    interface PermissionCallback {
        fun onResult(resultCode: Int)
    }


    fun getTransferStatus(): Boolean {
        LoggerUtils.d(TAG, "getTransferStatus")
        // Returns false when no service is bound; a RemoteException from the service is not caught
        // here and reaches the caller.
        return (service?.getTransferStatus() ?: false)
    }


    fun notifyTaskStart(isAndroidPeer: Boolean) {
        LoggerUtils.d(TAG, "notifyTaskStart")
        // Here and in the forwarding methods below, a call made while service is null is dropped,
        // not queued.
        service?.notifyTaskStart(isAndroidPeer)
    }

    fun notifyTaskFail(isAndroidPeer: Boolean) {
        LoggerUtils.d(TAG, "notifyTaskFail")
        service?.notifyTaskFail(isAndroidPeer)
    }

    fun notifyUserAckResult(ackResult: Int, isAndroidPeer: Boolean) {
        LoggerUtils.d(TAG, "ackResult is $ackResult, isIosPeer is $isAndroidPeer!")
        service?.notifyUserAckResult(ackResult, isAndroidPeer)
    }

    fun notifyBtConnected(deviceId: String?, isIosPeer: Boolean) {
        LoggerUtils.d(TAG, "notifyBtConnected")
        service?.notifyBtConnected(deviceId, isIosPeer)
    }

    @Throws(RemoteException::class)
    fun pauseSeedlingCard() {
        LoggerUtils.d(TAG, "pauseSeedlingCard")
        service?.pauseSeedlingCard()
    }

    fun resumeSeedlingCard() {
        LoggerUtils.d(TAG, "resumeSeedlingCard")
        service?.resumeSeedlingCard()
    }

    @Throws(RemoteException::class)
    fun registerCallback(context: Context?, callback: ResultCallback?) {
        LoggerUtils.d(TAG, "registerCallback")
        // The callback is stored before binding, so it starts getting events once
        // onServiceConnected registers the listener. When already bound, the same listener is
        // registered again.
        this.resultCallback = callback
        val service1 = this.service
        if (service1 != null) {
            service1.registerCallback(this.progressListener)
        } else {
            init(context, null)
        }
    }

    fun unregisterCallback() {
        LoggerUtils.d(TAG, "unregisterCallback")
        // Only the local reference is cleared; the remote listener stays registered, so permission
        // and per-device routing keep working.
        this.resultCallback = null
    }

    fun registerPermissionCallback(context: Context?, callback: PermissionCallback?) {
        LoggerUtils.d(TAG, "registerPermissionCallback")
        this.permissionCallback = callback
        val service1 = this.service
        if (service1 != null) {
            service1.registerCallback(this.progressListener)
        } else {
            init(context, null)
        }
    }

    fun unregisterPermissionCallback() {
        LoggerUtils.d(TAG, "unregisterPermissionCallback")
        this.permissionCallback = null
    }

    fun sendData(context: Context?, bundle: Bundle, sharedData: ArrayList<SharedRecord>, callback: ResultCallback?) {
        val deviceId = bundle.getString("deviceId")
        LoggerUtils.d(TAG, "sendData, size: ${sharedData.size}")
        // Without a deviceId, the callback is neither stored nor ever called.
        if (deviceId == null) {
            LoggerUtils.e(TAG, "empty deviceId")
            return
        }
        sendResultCallbacks[deviceId] = callback
        this.context = context
        val intent = Intent()
        val extras = Bundle()
        // The caller's bundle is copied into a new one, so adding sharedRecords leaves the
        // caller's bundle unchanged.
        extras.putAll(bundle)

        val jsonString = DeviceUtil.objectToJson(sharedData)
        // When serialization yields null, the intent is sent without a sharedRecords entry.
        if (jsonString != null) {
            extras.putString("sharedRecords", jsonString)
        }

        intent.putExtras(extras)
        val iTransferService = this.service
        if (iTransferService != null) {
            iTransferService.sendData(intent)
        } else {
            // The deferred send becomes this bind's init callback, or joins pendingInitCallbacks
            // if a bind is pending. If bindService fails, the send never happens and the stored
            // callback is never called.
            init(context, object : InitCallback {
                @Throws(RemoteException::class)
                override fun onShareInit() {
                    service?.sendData(intent)
                }

                override fun onShareUnInit() {
                    LoggerUtils.d(TAG, "onShareUnInit")
                }
            })
        }
    }

    fun cancel(deviceId: String?) {
        LoggerUtils.d(TAG, "cancel $deviceId")
        if (deviceId != null) {
            // A null deviceId is ignored rather than forwarded.
            service?.cancel(deviceId)
        }
    }

    fun init(context: Context?, callback: InitCallback?) {
        // Returns once a service is connected; before the connection arrives, the pending
        // connection below stops a second bind.
        val iTransferService = this.service
        if (iTransferService != null) {
            LoggerUtils.d(TAG, "already initialized")
            return
        }
        if (this.serviceConnection != null) {
            // A bind is already in progress; its connection runs this callback once connected.
            LoggerUtils.d(TAG, "bind pending")
            callback?.let { pendingInitCallbacks.add(it) }
            return
        }
        this.context = context
        try {
            val contentResolver = context?.contentResolver
            // Calls the provider at AUTHORITY before binding; any failure is logged and binding
            // goes ahead anyway.
            contentResolver?.call(AUTHORITY, "", "", Bundle())
        } catch (e: Throwable) {
            LoggerUtils.e(TAG, e.toString())
        }
        val intent = Intent(FILE_TRANSFER_SERVICE_ACTION)
        // bindService needs an explicit package. The ColorOS package is used when it is installed,
        // otherwise the OnePlus one.
        if (DeviceUtil.isPackageInstalled(context, PACKAGE_SOLLETO_COLOROS)) {
            intent.setPackage(PACKAGE_SOLLETO_COLOROS)
        } else {
            intent.setPackage(PACKAGE_SOLLETO_OPLUS)
        }
        this.serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
                LoggerUtils.d(TAG, "onServiceConnected")
                try {
                    service = ITransferService.Stub.asInterface(iBinder)
                    // service is assigned before the callbacks run because sendData's deferred
                    // send reads it. If linking or registering throws, service stays set but no
                    // init callback runs.
                    service?.asBinder()?.linkToDeath(deathRecipient, 0)
                    service?.registerCallback(progressListener)
                    // After a disconnect, every reconnection runs this captured callback again.
                    callback?.onShareInit()
                    // Pending callbacks are copied and cleared first, so each one runs once. A
                    // throw from one ends the loop, and the rest are skipped after logging.
                    val pending = ArrayList(pendingInitCallbacks)
                    pendingInitCallbacks.clear()
                    pending.forEach { it.onShareInit() }
                } catch (e: Throwable) {
                    LoggerUtils.e(TAG, e.toString())
                }
            }

            override fun onServiceDisconnected(componentName: ComponentName?) {
                LoggerUtils.d(TAG, "onServiceDisconnected")
                // Only the callback captured by the first init hears of the disconnect.
                // serviceConnection stays set, so init calls made now queue until the system
                // reconnects.
                callback?.onShareUnInit()
                service = null
            }
        }
        try {
            val connection = this.serviceConnection!!
            // A false return means no binding was made; the connection is cleared so a later init
            // can retry. The catch also clears it when bindService throws, for example a
            // SecurityException.
            if (context?.bindService(intent, connection, Context.BIND_AUTO_CREATE) != true) {
                this.serviceConnection = null
                context?.unbindService(connection)
            }
        } catch (e: Throwable) {
            LoggerUtils.e(TAG, e.toString())
            this.serviceConnection = null
        }
    }

    fun unInit() {
        try {
            // Errors here are only logged, and the fields below are reset regardless.
            // resultCallback, permissionCallback and sendResultCallbacks are kept.
            service?.unregisterCallback(this.progressListener)
            if (serviceConnection != null) {
                context?.unbindService(this.serviceConnection!!)
            }
        } catch (e: Throwable) {
            LoggerUtils.e(TAG, e.toString())
        }
        service = null
        serviceConnection = null
        pendingInitCallbacks.clear()
    }

    companion object {
        const val RECEIVE_FILE_ACK_OK: Int = 0
        const val RECEIVE_FILE_ACK_REJECT: Int = 1
        const val RECEIVE_FILE_ACK_TIMEOUT: Int = 2
        const val AUTHORITY = "com.oplus.solleto.nfc"
        const val FILE_TRANSFER_SERVICE_ACTION = "com.oplus.solleto.FILE_TRANSFER_SERVICE"
        const val PACKAGE_SOLLETO_COLOROS = "com.coloros.solleto"
        const val PACKAGE_SOLLETO_OPLUS = "com.oneplus.solleto"
        const val TAG = "FileTransferManager"
        /**
         * lazy defaults to synchronized mode, so concurrent first access builds only one object.
         * The public constructor can still create others.
         */
        private val sInstance by lazy { FileTransferManager() }

        @JvmStatic
        val instance: FileTransferManager
            get() = sInstance
    }
}
