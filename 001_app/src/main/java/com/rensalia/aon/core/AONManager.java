/*
 * Keeps one process-wide binding to a fixed service component and passes connection changes on to
 * two sets of weakly held listeners. Callers register through init or initNew. These store the
 * application context, then either reuse a live binder for the same user or start a bind. The
 * ServiceConnection and a binder death recipient feed doOnServiceConnected and
 * doOnServiceDisconnected. Those update the shared binder fields under the instance lock and
 * notify listeners outside it. A delayed unbind task on the main handler guards both the
 * first-bind and reconnect windows, while release and unBindService tear the state down.
 */
package com.rensalia.aon.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensalia.aon.common.ConnectionCallback;
import com.rensalia.aon.common.ConnectionCallbackNew;
import com.rensalia.aon.utils.IAONService;
import com.rensalia.aon.utils.common.CVLog;
import com.oplus.wrapper.app.ActivityManager;
import com.oplus.wrapper.os.SystemProperties;
import com.oplus.wrapper.os.UserHandle;

import java.lang.reflect.Method;
import java.util.List;

import app.bind.ServiceBinder;

/**
 * AONManager
 *
 * 开启连接管理类
 *
 */
public class AONManager {
    private static final String TAG = "AONManager";
    private static final String PKG_NAME = "com.rensalia.aon";
    private static final String CLS_NAME = "com.rensalia.aon.AONService";
    /**
     * Grace period after an unexpected disconnect: if no new connection has arrived by then, the
     * delayed unbind task drops the binding.
     */
    private static final int RECONNECT_TIMEOUT_IN_MS = 1500;
    /**
     * Intent extra key, set to true when the system property lists the service package; in that
     * case the service is bound without a foreground start first.
     */
    private static final String BACKGROUND_SERVICE = "com.rensalia.aon.AONService.Background";
    /**
     * Delay before the unbind task fires after a successful bind; a connection that arrives within
     * 3000 ms cancels it.
     */
    private static final long BIND_TIME_OUT_IN_MS = 3000;
    /**
     * Created lazily by getInstance; volatile so that a thread passing the unsynchronized null
     * check sees a fully constructed instance.
     */
    private static volatile AONManager sInstance;

    /**
     * Listeners registered through init; they are called with no arguments on connect and
     * disconnect.
     */
    private final CallbackManager<ConnectionCallback> mConnectionCallbackManager = new CallbackManager<>();

    /**
     * Listeners registered through initNew; they receive the component name and, on connect, the
     * binder.
     */
    private final CallbackManager<ConnectionCallbackNew> mConnectionCallbackNewManager = new CallbackManager<>();

    /**
     * System property whose value is searched for the service package name to choose between a
     * plain bind and a foreground start followed by a bind.
     */
    private static final String SYSTEM_CAMERA_APP_WHITELIST_PRO = "ro.camera.privileged.3rdpartyApp";
    /**
     * Context saved by init or initNew; the bind methods return early while it is null, and
     * unbindServiceInner skips unbindService.
     */
    private volatile Context mContext;
    // 延迟初始化
    @Nullable
    private volatile ComponentName mComponentName;
    /**
     * Proxy for the connected service, set on connect and cleared on disconnect, unBindService and
     * release; readers copy it to a local first because another thread may null it in between.
     */
    @Nullable
    private volatile IAONService mAONService;
    /**
     * True from a successful bind until unbindServiceInner runs; init uses it to tell whether a
     * bind is pending or live.
     */
    private volatile boolean mServiceBind = false;
    /**
     * User id recorded after each bind attempt; init and release compare it with the current user
     * to detect a user switch.
     */
    private volatile int mCurrentUserId = 0;

    /**
     * Runs when the remote process dies, which Android reports on a binder thread; it takes the
     * same path as a disconnect but arms no unbind task.
     */
    private final IBinder.DeathRecipient mDeathRecipient = () -> {
        CVLog.e(TAG, "binderDied! this.sAONService:" + mAONService);
        handleServiceDisconnected(AONManager.this, mComponentName);
    };

    private AONManager() {
    }

    /**
     * Drops every listener added through init and leaves the binding as it is.
     */
    public static void clear() {
        getInstance().clearCallback(false);
    }

    private void clearCallback(boolean isNew) {
        if (isNew) {
            mConnectionCallbackNewManager.clear();
        } else {
            mConnectionCallbackManager.clear();
        }
    }

    /**
     * Counterpart of clear for listeners added through initNew.
     */
    public static void clearNew() {
        getInstance().clearCallback(true);
    }

    /**
     * Timeout work is posted to the main looper, so the unbind task runs on the same thread as the
     * ServiceConnection callbacks.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Timeout task: if no proxy has arrived when it runs, the pending or broken bind is dropped;
     * if a proxy exists, the binding stays. Any throwable is caught so a failure here cannot crash
     * the main thread.
     */
    private final Runnable mUnbindServiceAction = () -> {
        try {
            CVLog.w(TAG, "connect service timeout, do unbind");
            // The volatile field is read once, so the null check and the log see the same value.
            IAONService mAonService = mAONService;

            if (mAonService == null) {
                unbindServiceInner();
            } else {
                CVLog.w(TAG, "mAONService:" + mAonService.asBinder() + " exist, do nothing");

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    };

    /**
     * 启动并绑定 AON 服务：应用进程直接 bindService，非应用进程按当前用户绑定
     */
    private synchronized void connectBinderService() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PKG_NAME, CLS_NAME));
        // Without a context nothing is started or bound, and mServiceBind keeps its previous
        // value.
        if (mContext == null) {
            CVLog.w(TAG, "mContext is null");
            return;
        }

        CVLog.i(TAG, "connectBinderService this.mContext.getPackageName() " + mContext.getPackageName() + " / intent " + intent);
        try {
            // App uids use startForegroundService and bindService directly; other uids use the
            // per-user variants with UserHandle.CURRENT, so the service runs for the foreground
            // user.
            if (Process.isApplicationUid(Process.myUid())) {
                String systemCameraAppWhitelist = SystemProperties.get(SYSTEM_CAMERA_APP_WHITELIST_PRO,
                        "");
                // If the property contains the package name, the intent only gains the background
                // extra and is bound directly; otherwise the service is first started as a
                // foreground service.
                if (systemCameraAppWhitelist != null && systemCameraAppWhitelist.contains(PKG_NAME)) {
                    CVLog.i(TAG, "AON is in the whiteList");
                    intent.putExtra(BACKGROUND_SERVICE, true);
                } else {
                    mContext.startForegroundService(intent);
                }
                mServiceBind = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                String systemCameraAppWhitelist = SystemProperties.get(SYSTEM_CAMERA_APP_WHITELIST_PRO,
                        "");
                if (systemCameraAppWhitelist != null && systemCameraAppWhitelist.contains(PKG_NAME)) {
                    CVLog.i(TAG, "AON is in the whiteList");
                    intent.putExtra(BACKGROUND_SERVICE, true);
                } else {
                    CVLog.i(TAG, "AON is not in the whiteList");
                    // startForegroundServiceAsUser is looked up by reflection on the concrete
                    // context class; if the lookup or call throws, control jumps to the catch and
                    // no bind is attempted.
                    Method startForegroundService = mContext.getClass().getMethod("startForegroundServiceAsUser",
                            new Class[]{Intent.class, android.os.UserHandle.class});
                    startForegroundService.invoke(mContext, intent, UserHandle.CURRENT);
                }
                // Only a caller signed with the system signature calls the hidden
                // bindServiceAsUser reflectively. Others go through ServiceBinder.bindService.
                int checkCallerPermission = mContext.getPackageManager().checkSignatures(Process.myUid(), Process.SYSTEM_UID);
                if (checkCallerPermission == PackageManager.SIGNATURE_MATCH) {
                    Method bindServiceAsUser = mContext.getClass().getMethod("bindServiceAsUser",
                            new Class[]{Intent.class, ServiceConnection.class, int.class, android.os.UserHandle.class});
                    // The reflective call returns a boxed Boolean, which becomes the bind result.
                    mServiceBind = ((Boolean) bindServiceAsUser.invoke(mContext,
                            intent, mServiceConnection,
                            Context.BIND_AUTO_CREATE,
                            UserHandle.CURRENT));
                } else {
                    CVLog.i(TAG, "ContextNative.bindServiceAsUser");
                    mServiceBind = ServiceBinder.bindService(mContext, intent, mServiceConnection, UserHandle.CURRENT);
                }
            }
            // Recorded even when the bind failed, so a later init compares against the user this
            // attempt was made for.
            mCurrentUserId = getCurrentUserId();
            // A failed bind still goes through unbindServiceInner, which resets mServiceBind; a
            // successful one arms the 3000 ms timeout, which doOnServiceConnected cancels.
            if (!mServiceBind) {
                CVLog.w(TAG, "bindService failed, do unbind");
                unbindServiceInner();
            } else {
                CVLog.i(TAG, "bindService success");
                mMainHandler.postDelayed(mUnbindServiceAction, BIND_TIME_OUT_IN_MS);
            }
        } catch (Exception e) {
            // Errors are only logged; an attempt that throws before the bind arms no timeout.
            Log.e(TAG, "connectBinderService error: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Works like the non-app branch of connectBinderService but is used for every uid: a
     * reflective foreground start unless the property lists the package, then a per-user bind
     * chosen by the signature check.
     */
    private synchronized void connectBinderServiceAsUser() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PKG_NAME, CLS_NAME));
        if (mContext == null) {
            CVLog.w(TAG, "mContext is null");
            return;
        }

        CVLog.i(TAG, "connectBinderServiceAsUser this.mContext.getPackageName() " + mContext.getPackageName() + " / intent " + intent);
        try {
            String systemCameraAppWhitelist = SystemProperties.get(SYSTEM_CAMERA_APP_WHITELIST_PRO,
                    "");
            if (systemCameraAppWhitelist != null && systemCameraAppWhitelist.contains(PKG_NAME)) {
                CVLog.i(TAG, "AON is in the whiteList");
                intent.putExtra(BACKGROUND_SERVICE, true);
            } else {
                CVLog.i(TAG, "AON is not in the whiteList");
                Method startForegroundService = mContext.getClass().getMethod("startForegroundServiceAsUser",
                        new Class[]{Intent.class, android.os.UserHandle.class});
                startForegroundService.invoke(mContext, intent, UserHandle.CURRENT);
            }

            int checkCallerPermission = mContext.getPackageManager().checkSignatures(Process.myUid(), Process.SYSTEM_UID);

            if (checkCallerPermission == PackageManager.SIGNATURE_MATCH) {
                Method bindServiceAsUser = mContext.getClass().getMethod("bindServiceAsUser",
                        new Class[]{Intent.class, ServiceConnection.class, int.class, android.os.UserHandle.class});
                mServiceBind = ((Boolean) bindServiceAsUser.invoke(mContext,
                        intent, mServiceConnection,
                        Context.BIND_AUTO_CREATE,
                        UserHandle.CURRENT));
            } else {
                CVLog.i(TAG, "ContextNative.bindServiceAsUser");
                mServiceBind = ServiceBinder.bindService(mContext, intent, mServiceConnection, UserHandle.CURRENT);
            }
            // User id recording and timeout arming work as in connectBinderService.
            mCurrentUserId = getCurrentUserId();
            if (!mServiceBind) {
                CVLog.w(TAG, "bindService failed, do unbind");
                unbindServiceInner();
            } else {
                CVLog.i(TAG, "bindService success");
                mMainHandler.postDelayed(mUnbindServiceAction, BIND_TIME_OUT_IN_MS);
            }
        } catch (Exception e) {
            Log.e(TAG, "connectBinderServiceAsUser error: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Cancels the bind timeout first, then swaps in the new proxy and links the death recipient
     * under the lock; listeners are notified after the lock is released, so their code never runs
     * while it is held.
     */
    private void doOnServiceConnected(@NonNull ComponentName name, @NonNull IBinder service) {
        mMainHandler.removeCallbacks(mUnbindServiceAction);
        synchronized (this) {
            mComponentName = name;
            // asInterface yields null for a null binder, which is why the link step is guarded.
            mAONService = IAONService.Stub.asInterface(service);

            if (mAONService != null) {
                try {
                    // linkToDeath throws if the remote process has already died; the proxy is kept
                    // and listeners are still notified.
                    mAONService.asBinder().linkToDeath(mDeathRecipient, 0);
                } catch (RemoteException e) {
                    CVLog.e(TAG, "Link to death error." + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        notifyServiceConnected(name, service);
    }

    /**
     * Clears local state for any kind of disconnect: it unlinks the death recipient, nulls both
     * fields under the lock, then tells listeners. mServiceBind is left as it is, so the binding
     * can still reconnect.
     */
    private void doOnServiceDisconnected(ComponentName name) {
        mMainHandler.removeCallbacks(mUnbindServiceAction);
        CVLog.i(TAG, "doOnServiceDisconnected," + name);
        // A death notification passes mComponentName, which may already be null; the fixed service
        // component replaces it, so listeners never receive a null name.
        if (name == null) {
            name = new ComponentName(PKG_NAME, CLS_NAME);
        }

        synchronized (this) {
            if (mAONService != null) {
                try {
                    mAONService.asBinder().unlinkToDeath(mDeathRecipient, 0);
                } catch (Exception e) {
                    CVLog.e(TAG, "UnLink to death error." + e.getMessage());
                }
            }
            mComponentName = null;
            mAONService = null;
        }
        notifyServiceDisconnected(name);
    }

    /**
     * Used when a binding cannot recover: it unbinds first, resetting mServiceBind so the next
     * init binds afresh, then clears state and notifies listeners.
     */
    private void doOnServiceDisconnectedAndUnbind(ComponentName name) {
        mMainHandler.removeCallbacks(mUnbindServiceAction);
        unbindServiceInner();
        doOnServiceDisconnected(name);
    }

    /**
     * Each callback forwards through the static handle helpers to the matching do method on this
     * manager.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CVLog.i(TAG, "service " + service + " connected!");
            handleServiceConnected(AONManager.this, name, service);
        }

        // 运行于主线程
        // 只有服务端终止时，客户端才会回调改方法。若客户端自动杀死，不会回调。
        // 主动unbind，不会调用该方法
        @Override
        public void onServiceDisconnected(ComponentName name) {
            CVLog.i(TAG, "service:" + mAONService + " disconnected " + name);
            handleServiceDisconnected(AONManager.this, name);
            CVLog.i(TAG, "wait service reconnected");
            // The unbind task is re-armed with the shorter 1500 ms window. A reconnect cancels it
            // in doOnServiceConnected; otherwise the stale binding is dropped. Removing first
            // leaves only one pending copy.
            getMainHandlerOf(AONManager.this).removeCallbacks(getUnbindServiceActionOf(AONManager.this));
            getMainHandlerOf(AONManager.this).postDelayed(getUnbindServiceActionOf(AONManager.this), RECONNECT_TIMEOUT_IN_MS);
        }

        /**
         * 运行于主线程
         * 绑定失效时回调，断开连接并解绑服务
         */
        @Override
        public void onBindingDied(ComponentName name) {
            CVLog.w(TAG, "onBindingDied:" + name);
            // A dead binding or null binding will not deliver a proxy, so these callbacks unbind
            // at once instead of waiting for the timeout.
            handleServiceDisconnectedAndUnbind(AONManager.this, name);
        }

        /**
         * 运行于主线程
         * Service 的 onBind() 返回 null 时回调，请不要在 Service 中返回 null。
         * 该方法回调后，连接会失败，所以取消超时任务
         */
        @Override
        public void onNullBinding(ComponentName name) {
            CVLog.w(TAG, "onNullBinding:" + name);
            handleServiceDisconnectedAndUnbind(AONManager.this, name);
        }
    };

    /**
     * Asks the wrapper for the foreground user; if that throws, the user id is derived from this
     * process's uid instead.
     */
    private int getCurrentUserId() {
        int currentUserId;
        try {
            currentUserId = ActivityManager.getCurrentUser();
        } catch (Throwable e) {
            CVLog.i(TAG, "getCurrentUserId failed by ActivityManager");
            currentUserId = UserHandle.getUserId(Process.myUid());
        }
        return currentUserId;
    }

    /**
     * The unsynchronized read keeps later calls lock-free, and the second check inside the lock
     * stops two threads from both creating an instance.
     */
    public static AONManager getInstance() {
        if (sInstance == null) {
            synchronized (AONManager.class) {
                if (sInstance == null) {
                    sInstance = new AONManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Static accessors and forwarders for a given manager's state; the ServiceConnection callbacks
     * use these instead of touching the fields directly.
     */
    public static IAONService getAONServiceOf(AONManager aONManager) {
        return aONManager.mAONService;
    }

    public static void handleServiceConnected(AONManager aONManager, ComponentName componentName, IBinder iBinder) {
        aONManager.doOnServiceConnected(componentName, iBinder);
    }

    public static void handleServiceDisconnected(AONManager aONManager, ComponentName componentName) {
        aONManager.doOnServiceDisconnected(componentName);
    }

    public static void handleServiceDisconnectedAndUnbind(AONManager aONManager, ComponentName componentName) {
        aONManager.doOnServiceDisconnectedAndUnbind(componentName);
    }

    public static ComponentName getComponentNameOf(AONManager aONManager) {
        return aONManager.mComponentName;
    }

    public static Runnable getUnbindServiceActionOf(AONManager aONManager) {
        return aONManager.mUnbindServiceAction;
    }

    public static Handler getMainHandlerOf(AONManager aONManager) {
        return aONManager.mMainHandler;
    }

    public static void unbindServiceInnerOf(AONManager aONManager) {
        aONManager.unbindServiceInner();
    }

    /**
     * CallbackManager hands out fresh lists, so a listener that adds or removes callbacks during
     * notification does not disturb the loop. init listeners run first, then initNew listeners.
     */
    private void notifyServiceConnected(ComponentName name, IBinder service) {
        //遍历传统接口的回调
        List<ConnectionCallback> mp = mConnectionCallbackManager.getList();
        if (!mp.isEmpty()) {
            for (ConnectionCallback callback : mp) {
                if (callback != null) {
                    callback.onServiceConnect();
                }
            }
        }

        // 遍历加入组件参数的新接口的回调
        List<ConnectionCallbackNew> mp2 = mConnectionCallbackNewManager.getList();
        if (!mp2.isEmpty()) {
            for (ConnectionCallbackNew callback : mp2) {
                if (callback != null) {
                    callback.onServiceConnect(name, service);
                }
            }
        }

    }

    /**
     * Same ordering and snapshot behaviour as notifyServiceConnected.
     */
    private void notifyServiceDisconnected(ComponentName name) {
        List<ConnectionCallback> mp = mConnectionCallbackManager.getList();
        if (!mp.isEmpty()) {
            for (ConnectionCallback callback : mp) {
                if (callback != null) {
                    callback.onServiceDisconnect();
                }
            }
        }
        List<ConnectionCallbackNew> mp2 = mConnectionCallbackNewManager.getList();
        if (!mp2.isEmpty()) {
            for (ConnectionCallbackNew callback : mp2) {
                if (callback != null) {
                    callback.onServiceDisconnect(name);
                }
            }
        }
    }

    private void printLibraryVersion() {
        try {
            CVLog.i(TAG, "library version:14.0.16");
        } catch (Throwable e) {
            CVLog.e(TAG, "read versionName failed:" + e.getMessage());
        }
    }

    /**
     * mServiceBind is cleared before unbindService, so it ends false even when unbindService
     * throws, as Android does for a connection that is not registered.
     */
    private synchronized void unbindServiceInner() {
        try {
            CVLog.i(TAG, "unbind service");
            mServiceBind = false;
            if (mContext != null) {
                mContext.unbindService(mServiceConnection);
            }
        } catch (Exception e) {
            CVLog.e(TAG, "unbind service connection error." + e.getMessage());
        }
    }

    /**
     * Forced form: clears listeners and unbinds even while listeners are still registered.
     */
    public synchronized void release() {
        release(true);
    }

    @Nullable
    public IAONService getAONService() {
        return mAONService;
    }

    /**
     * Returns "Unknown" instead of throwing while no proxy is connected; failures of the remote
     * call still surface as RemoteException.
     */
    public String getServerState() throws RemoteException {
        CVLog.d(TAG, "getServerState");
        IAONService service = mAONService;
        if (service != null) {
            return service.getServerState();
        }
        CVLog.w(TAG, "service is null, please call after service connected");
        return "Unknown";
    }

    /**
     * Null handling matches getServerState.
     */
    public String getVersionInfo() throws RemoteException {
        CVLog.d(TAG, "getVersionInfo");
        IAONService service = mAONService;
        if (service != null) {
            return service.getVersionInfo();
        }
        CVLog.w(TAG, "service is null, please call after service connected");
        return "Unknown";
    }


    /**
     * Registers the listener and stores the context. Under the lock it then handles four cases:
     * bound for another user (unbind and rebind), bound with a live proxy (notify at once), bound
     * but still waiting (do nothing), or not bound (start a bind).
     */
    public void init(@NonNull Context context, @NonNull ConnectionCallback callback) {
        CVLog.i(TAG, "init sAONService: " + mAONService + " context: " + context + " callback: "
                + callback + " mServiceBinded: " + mServiceBind);
        printLibraryVersion();
        // Returns before anything is registered, so a null argument leaves all state untouched.
        if (context == null || callback == null) {
            CVLog.w(TAG, "callback or context is null");
            return;
        }
        // 传统接口，添加回调，但是不考虑组件传参
        mConnectionCallbackManager.addCallback(callback);
        // Computed before taking the lock, since it reads no shared fields.
        final int currentUserId = getCurrentUserId();
        CVLog.i(TAG, "init with id:" + currentUserId);
        ComponentName componentName = null;
        IBinder binder = null;
        // 加锁，避免初始化参数，被别的线程修改
        synchronized (this) {
            // The application context is stored so the binding is not tied to a short-lived
            // activity or service; the given context is used when none is returned.
            mContext = context.getApplicationContext();
            if (mContext == null) {
                CVLog.w(TAG, "getApplicationContext is null");
                mContext = context;
            }

            // Example: bound earlier as user 0 and now called as user 10. The old proxy and
            // binding are dropped without a disconnect event, and a new bind is made for the
            // current user. Listeners then hear of it through onServiceConnected.
            if (mServiceBind) {
                //UserID没发生变化，而且mAONService不为null
                //会直接跳到外面执行，后面就不执行内容了
                if (currentUserId != mCurrentUserId) {
                    CVLog.w(TAG, "user changed from " + mCurrentUserId + " to " + currentUserId
                            + ", unbind and rebind");

                    unBindService();
                    connectBinderServiceAsUser();
                } else if (mAONService != null) {
                    // The binder and name are copied out so the already-connected notification can
                    // be sent after the lock is released.
                    binder = mAONService.asBinder();
                    componentName = mComponentName;
                } else {
                    // waiting for connected callback
                    CVLog.i(TAG, "did bindService, wait result");
                }
            } else {
                // 实际走这一步来 绑定安装的服务
                connectBinderServiceAsUser();
            }
        }
        // 当服务已经绑定上的时候，直接回调
        if (binder != null) {
            // The connected event goes to every registered listener, not only the one just added.
            CVLog.i(TAG, "service already connected");
            notifyServiceConnected(componentName, binder);
        }
    }

    /**
     * Same flow as init, but for initNew listeners; binds go through connectBinderService, which
     * uses plain bindService in app processes.
     */
    public void initNew(@NonNull Context context, @NonNull ConnectionCallbackNew callback) {
        CVLog.i(TAG, "initNew sAONService: " + mAONService + " context: " + context + " callback: "
                + callback + " mServiceBinded: " + mServiceBind);
        printLibraryVersion();

        if (context == null || callback == null) {
            CVLog.w(TAG, "callback or context is null");
            return;
        }
        // 新接口，添加回调，且考虑加入组件参数
        mConnectionCallbackNewManager.addCallback(callback);
        final int currentUserId = getCurrentUserId();
        CVLog.i(TAG, "initNew with id:" + currentUserId);
        ComponentName componentName = null;
        IBinder binder = null;

        // 加锁，避免初始化参数，被别的线程修改
        synchronized (this) {
            mContext = context.getApplicationContext();
            if (mContext == null) {
                CVLog.w(TAG, "getApplicationContext is null");
                mContext = context;
            }

            if (mServiceBind) {
                //UserID没发生变化，而且mAONService不为null
                //会直接跳到外面执行，后面就不执行内容了
                if (currentUserId != mCurrentUserId) {
                    CVLog.w(TAG, "user changed from " + mCurrentUserId + " to " + currentUserId
                            + ", unbind and rebind");

                    unBindService();
                    connectBinderService();
                } else if (mAONService != null) {
                    binder = mAONService.asBinder();
                    componentName = mComponentName;
                } else {
                    // waiting for connected callback
                    CVLog.i(TAG, "did bindService, wait result");
                }
            } else {
                // 实际走这一步来 绑定安装的服务
                connectBinderService();
            }
        }
        if (binder != null) {
            CVLog.i(TAG, "service already connected");
            notifyServiceConnected(componentName, binder);
        }
    }

    /**
     * Callbacks are matched by identity; if this one is not registered, only a log line results.
     */
    public void removeConnectionCallback(@NonNull ConnectionCallback callback) {
        if (mConnectionCallbackManager.removeCallback(callback)) {
            CVLog.i(TAG, "removeConnectionCallback:" + callback);
        } else {
            CVLog.i(TAG, "remove do nothing: not find this callback");
        }
    }

    public void removeConnectionCallbackNew(@NonNull ConnectionCallbackNew callback) {
        if (mConnectionCallbackNewManager.removeCallback(callback)) {
            CVLog.i(TAG, "removeConnectionCallbackNew:" + callback);
        } else {
            CVLog.i(TAG, "removeNew do nothing: not find this callback");
        }
    }

    /**
     * Drops the proxy and binding without notifying listeners and without touching the listener
     * lists. Cancelling the timeout first stops a pending task from unbinding again later.
     */
    public synchronized void unBindService() {
        CVLog.i(TAG, "unBindService");
        mMainHandler.removeCallbacks(mUnbindServiceAction);
        if (mAONService != null) {
            try {
                mAONService.asBinder().unlinkToDeath(mDeathRecipient, 0);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        mComponentName = null;
        mAONService = null;
        unbindServiceInner();
    }

    /**
     * 清除回调，解绑服务
     * @param  forceClear 是否强制清除
     */
    public synchronized void release(boolean forceClear) {
        CVLog.i(TAG, "release service: " + mAONService + ", forceClear:" + forceClear);
        // A non-forced release is skipped while live listeners remain for the same user, but goes
        // ahead after a user switch. Example: recorded user 0, current user 0, one listener:
        // returns; current user 10: releases.
        if (!forceClear) {//外部强制清除
            final int currentUserId = getCurrentUserId();
            if (currentUserId != mCurrentUserId) {
                CVLog.w(TAG, "currentUserId:" + currentUserId + " != " + mCurrentUserId + ", do release");
            } else if (mConnectionCallbackManager.isNotEmpty()
                    || mConnectionCallbackNewManager.isNotEmpty()) {
                CVLog.i(TAG, "this some callback that mean some action is running, not release.");
                CVLog.i(TAG, "mConnectionCallbackList:" + mConnectionCallbackManager.getList());
                CVLog.i(TAG, "mConnectionCallbackNewList:" + mConnectionCallbackNewManager.getList());
                return;
            }
        }
        mMainHandler.removeCallbacks(mUnbindServiceAction);

        CVLog.i(TAG, "release service: " + mAONService);
        if (mAONService != null) {
            try {
                mAONService.asBinder().unlinkToDeath(mDeathRecipient, 0);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        mComponentName = null;
        mAONService = null;
        // Unlike unBindService, this also empties both listener lists, so no one hears of later
        // connects until init or initNew registers again.
        mConnectionCallbackManager.clear();
        mConnectionCallbackNewManager.clear();
        unbindServiceInner();
    }
}
