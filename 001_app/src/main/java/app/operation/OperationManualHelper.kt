/*
 * Keeps one Messenger to a bound remote service, lets a caller start the bind, and blocks that
 * caller until a connection callback answers. ensureServiceBound calls bindService and waits on
 * lock. serviceConnection sets or clears serviceMessenger under the same lock and wakes the
 * waiter. The state held here (messenger, app context, sent tags and pending unbind future) is
 * read and written by OperationTask. OperationTask sets appContext before calling
 * ensureServiceBound, because the bind goes through that context.
 */
package app.operation

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Messenger
import android.util.Log
import app.codec.CommonUtils
import java.util.concurrent.ScheduledFuture

object OperationManualHelper {
    /**
     * OperationTask schedules this 30 seconds after each send. Any earlier schedule is cancelled
     * first, so only the latest send's delay counts.
     */
    val unbindTask = ScheduledAction(0)
    var serviceMessenger: Messenger? = null
    var appContext: Context? = null
    val lock = Object()
    val executorLazy = CommonUtils.lazyInit(SingleThreadExecutorProvider)
    /**
     * Holds the future of the most recent unbind schedule, so the next send can cancel it.
     */
    var pendingUnbindFuture: ScheduledFuture<*>? = null
    /**
     * Holds the tags sent in this process, in insertion order; a tag added twice is kept once.
     */
    val sentTags = LinkedHashSet<String>()
    val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            synchronized(lock) {
                Log.d("OperationManualHelper", "onServiceConnected...")
                serviceMessenger = Messenger(service)
                lock.notifyAll()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            synchronized(lock) {
                Log.d("OperationManualHelper", "onServiceDisconnected...")
                serviceMessenger = null
                lock.notifyAll()
            }
        }
    }

    @Throws(InterruptedException::class)
    fun ensureServiceBound() {
        if (serviceMessenger == null) {
            synchronized(lock) {
                val messenger = serviceMessenger
                // Inside the lock, a messenger counts only if its binder is still alive; otherwise
                // binding starts again.
                if (messenger != null && messenger.binder.isBinderAlive) {
                    Log.d("OperationManualHelper", "numberService proxy object != null 2")
                } else {
                    val intent = Intent(
                        "com.coloros.operationManual.feedbackandtips.seedlingCard.service.SkillTipsService"
                    ).setPackage("com.coloros.operationManual")
                    val context = appContext
                    // If appContext is null or bindService returns false, nothing waits and
                    // serviceMessenger is left as it was.
                    if (context != null && context.bindService(
                            intent,
                            serviceConnection,
                            Context.BIND_AUTO_CREATE
                        )
                    ) {
                        Log.d(
                            "OperationManualHelper", "synchronizedLock mLock.wait : " +
                                    Thread.currentThread()
                        )
                        // wait releases lock so the connection callbacks can take it. It has no
                        // timeout, so this thread blocks until a callback calls notifyAll or the
                        // thread is interrupted, which throws InterruptedException.
                        lock.wait()
                        if (serviceMessenger != null) {
                            Log.d(
                                "OperationManualHelper",
                                "synchronizedLock mLock.notify, proxy!=null thread:" +
                                        Thread.currentThread()
                            )
                        } else {
                            Log.d(
                                "OperationManualHelper",
                                "synchronizedLock mLock.notify, proxy=null thread:" +
                                        Thread.currentThread()
                            )
                        }
                    } else {
                        Log.d("OperationManualHelper", "synchronizedLock bindService failed!")
                    }
                }
            }
        } else {
            Log.d("OperationManualHelper", "numberService proxy object != null 1")
        }
    }
}
