package com.oplus.peldato.pluginmgr.ipc

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import com.oplus.peldato.service.IOuterIpcCallback
import com.oplus.peldato.service.IOuterIpcInterface
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import plugin.PrefixedLogger

/**
 * The connection to the Matter plug-in's service in this package, in the form the v2 (heythings)
 * plug-in is bound: an action with this package set. It is bound on first use and again after its
 * binder dies; ipcInterface carries MatterRequestDispatcher's requests, and PluginIpcCallback
 * carries each asynchronous reply back. Binding waits for the connection, so it must not run on
 * the main thread.
 */
class ServiceConnectivityImpl {

    private val logger = PrefixedLogger("pluginDefaultTrack", "ServiceConnectivityImpl")
    private val context: Context by lazy(ConnectivityContextProvider)

    @Volatile
    private var service: IOuterIpcInterface? = null

    @Volatile
    private var connected: CountDownLatch? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            logger.info("matter service connected")
            service = IOuterIpcInterface.Stub.asInterface(binder)
            connected?.countDown()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            logger.warn("matter service disconnected")
            service = null
        }
    }

    /**
     * The bound service's interface; throws RemoteException when the service can not be bound.
     */
    val ipcInterface: IOuterIpcInterface
        get() = service?.takeIf { it.asBinder().isBinderAlive } ?: bind()

    @Synchronized
    private fun bind(): IOuterIpcInterface {
        service?.takeIf { it.asBinder().isBinderAlive }?.let { return it }
        val latch = CountDownLatch(1)
        connected = latch
        val intent = Intent(ACTION_MATTER_SERVICE).setPackage(context.packageName)
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            logger.error("bind matter service failed", null)
            context.unbindService(connection)
            throw RemoteException("can not bind $ACTION_MATTER_SERVICE")
        }
        latch.await(BIND_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        return service ?: throw RemoteException("$ACTION_MATTER_SERVICE not connected")
    }

    /**
     * The reply binder of one asynchronous request (method names it): hands each reply's bytes
     * and bundle to onReply and answers with its result.
     */
    class PluginIpcCallback(
        val method: String,
        private val onReply: (ByteArray, Bundle) -> Boolean
    ) : IOuterIpcCallback.Stub() {
        override fun callback(method: String?, data: ByteArray?, bundle: Bundle?): Boolean =
            onReply(data ?: ByteArray(0), bundle ?: Bundle())
    }

    companion object {
        const val ACTION_MATTER_SERVICE = "com.heytap.accessory.plugin.matter.service.action.MATTER"
        private const val BIND_TIMEOUT_MS = 5000L
    }
}
