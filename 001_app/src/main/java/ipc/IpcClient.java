/*
 * Base for clients that send calls on a service object either to a remote service or to a local
 * implementation. bind sets up the remote side through the subclass's initRemote when it is
 * missing, records the calling thread's name and passes the proxy to invokeLocked. invokeLocked
 * serialises through a fair ReentrantLock: a proxy instance takes the lock and leaves it held, and
 * a later non-proxy call on the same thread runs invokeRemote and releases it. ProxyHandler reads
 * threadName, localImpl and remoteService to pick each call's target.
 */
package ipc;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.tingle.ipc.RemoteService;

import java.lang.reflect.Proxy;
import java.util.concurrent.locks.ReentrantLock;

import app.logging.LogHelper;

public abstract class IpcClient<T> implements ServiceBinder {
    public static String TAG;
    public boolean lockEnabled;
    public final ReentrantLock lock;
    public T localImpl;
    public String processName;
    public T proxy;
    public RemoteService remoteService;
    public final ThreadLocal<String> threadName;

    public IpcClient() {
        this.threadName = new ThreadLocal<>();
        // Fair ordering hands the lock to waiting threads in arrival order.
        this.lock = new ReentrantLock(true);
        // TAG is static but reassigned by every constructor, so it holds the class name of the
        // most recently created instance.
        TAG = getClass().getName();
        this.lockEnabled = true;
    }

    public abstract void initRemote(Context ctx);

    public abstract void invokeRemote(Context ctx, Object obj);

    @Override
    public final boolean isActivity() {
        return TextUtils.equals("activity", this.processName);
    }

    @Override
    public final void bind(Context ctx) {
        // Synchronising on this keeps the null check and initRemote from running concurrently for
        // two binds.
        synchronized (this) {
            if (this.remoteService == null) {
                Context appContext = ctx.getApplicationContext();
                if (appContext != null) {
                    initRemote(appContext);
                } else {
                    initRemote(ctx);
                }
            }
            // Stored per thread so ProxyHandler can recognise calls made from the thread that
            // bound.
            this.threadName.set(Thread.currentThread().getName());
            invokeLocked(ctx, this.proxy);
        }
    }

    public final void invokeLocked(Context ctx, Object localInstance) {
        // With locking turned off, calls run directly without touching the lock.
        if (!this.lockEnabled) {
            invokeRemote(ctx, localInstance);
        } else if (localInstance instanceof Proxy) {
            // The lock stays held until a later call with a non-proxy instance releases it
            if (!this.lock.isHeldByCurrentThread()) {
                this.lock.lock();
            }
            try {
                invokeRemote(ctx, localInstance);
            } catch (Exception e) {
                LogHelper.error(TAG, "LOCK Exception : " + e);
                // On failure the lock just taken is released and the exception is logged, not
                // rethrown.
                this.lock.unlock();
            }
        } else {
            try {
                invokeRemote(ctx, localInstance);
                // Only the holder releases, so a non-proxy call on a thread that never locked
                // skips the unlock.
                if (this.lock.isHeldByCurrentThread()) {
                    this.lock.unlock();
                }
            } catch (Throwable th) {
                if (this.lock.isHeldByCurrentThread()) {
                    this.lock.unlock();
                }
                // Rethrown after releasing, so the lock does not outlive a failed call.
                throw th;
            }
        }
    }
}
