/*
 * Client-side wrapper that binds to the discovery service and forwards each interface call to the
 * proxy obtained on connection. initializeService starts the bind and keeps the caller's
 * IRequestCallback, and the ServiceConnection fills callback and reports onServiceInitialized,
 * then clears it again on disconnection. Until that proxy exists, every forwarding method returns
 * SdkConsts.Result.ERROR_INVALID_SERVICE_PROXY instead of calling out. Before a request is
 * registered or paused, registerClient2 sends the service a RemoteMessenger and a death listener
 * once per connection, tracked by the registered flag.
 */
package com.heytap.accessory.plugin.discovery;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

public class RequestClient implements IDiscoveryRequest {
    /**
     * Proxy to the bound service; it is null before connection and after disconnection or
     * terminateService.
     */
    public IDiscoveryRequest callback;
    /**
     * The caller's listener for connection events; it may be null, in which case those events go
     * unreported.
     */
    public IRequestCallback callback2;
    public final Context context2;
    public IDeathListener deathListener;
    public RemoteMessenger messenger;
    /**
     * True once registerDeathListener has reached the service on the current connection; it is
     * reset whenever the connection is lost or ended, so the next register or pause call sends it
     * again.
     */
    public boolean registered = false;
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // This is the only place callback is given a proxy. Every forwarding method below checks
            // it for null.
            RequestClient.this.callback = Stub.asInterface(binder);
            if (RequestClient.this.callback2 != null) {
                RequestClient.this.callback2.onServiceInitialized();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // The proxy is dead, so it is dropped and the client registers again after reconnecting.
            RequestClient.this.callback = null;
            RequestClient.this.registered = false;
            if (RequestClient.this.callback2 != null) {
                // This notifies the caller.
                RequestClient.this.callback2.onServiceTerminated();
            }
        }
    };

    public RequestClient(Context context) {
        this.context2 = context;
    }

    /**
     * Returns false without binding when no Context was given, and otherwise returns the result of
     * bindService. The callback is stored before binding so onServiceConnected can report to it. A
     * true result only means binding started: callback stays null until the connection arrives, so
     * calls made in between get the proxy error.
     */
    public boolean initializeService(IRequestCallback callback) {
        synchronized (this) {
            boolean bound;
            if (this.context2 == null) {
                return false;
            }
            this.callback2 = callback;
            Intent intent = new Intent("com.heytap.accessory.plugin.discovery.action.RQSERVICE");
            intent.setPackage("com.heytap.accessory");
            // BIND_AUTO_CREATE creates the service if needed for as long as this binding exists.
            bound = this.context2.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            return bound;
        }
    }

    /**
     * Unbinding does not trigger onServiceDisconnected, so the proxy and the registered flag are
     * cleared here directly.
     */
    public synchronized void terminateService() {
        if (this.context2 != null) {
            try {
                this.context2.unbindService(this.serviceConnection);
            } catch (IllegalArgumentException e) {
                // Not bound, nothing to unbind.
            }
        }
        this.callback = null;
        this.registered = false;
    }

    public boolean isDiscoverySupported() throws RemoteException {
        if (this.callback == null) {
            return false;
        }
        return this.callback.isDiscoverySupported();
    }

    public void registerDeathListener(RemoteMessenger remoteMessenger, IDeathListener deathListener) {
    }

    // Registers this client with the service once, so the service can track its death.
    public final void registerClient2(String packageName, String appId) throws RemoteException {
        // The messenger and listener are built on the first call only and then reused, so a later
        // call with other names still sends the first ones; for example, calls for app A and then
        // app B both register with A's names. Outside an incoming binder transaction,
        // Binder.getCallingPid returns this process's own id.
        if (!this.registered) {
            if (this.messenger == null) {
                this.messenger = new RemoteMessenger();
                this.messenger.setAppId(appId);
                this.messenger.setPackageName(packageName);
                this.messenger.setProcessId(Binder.getCallingPid());
            }
            if (this.deathListener == null) {
                this.deathListener = new IDeathListener.Stub() {
                    public void binderDied(String packageName, String appId) {
                    }
                };
            }
            // callback must be non-null here; both callers check it before calling this method.
            this.callback.registerDeathListener(this.messenger, this.deathListener);
            // This is set only after the remote call returns, so a RemoteException leaves it false
            // and the next call tries again.
            this.registered = true;
        }
    }

    /**
     * Registers the client before forwarding; pauseDiscovery does the same, while the other
     * forwarding calls skip registration.
     */
    public int registerDiscoveryRequest(String packageName, String appId, List<RequestInfo> requestInfos) throws RemoteException {
        if (this.callback == null) {
            return SdkConsts.Result.ERROR_INVALID_SERVICE_PROXY;
        }
        registerClient2(packageName, appId);
        return this.callback.registerDiscoveryRequest(packageName, appId, requestInfos);
    }

    public int unregisterDiscoveryRequest(String packageName, String appId, List<String> tags) throws RemoteException {
        if (this.callback == null) {
            return SdkConsts.Result.ERROR_INVALID_SERVICE_PROXY;
        }
        return this.callback.unregisterDiscoveryRequest(packageName, appId, tags);
    }

    public int unregisterDiscoveryRequestWithAppId(String packageName, String appId) throws RemoteException {
        if (this.callback == null) {
            return SdkConsts.Result.ERROR_INVALID_SERVICE_PROXY;
        }
        return this.callback.unregisterDiscoveryRequestWithAppId(packageName, appId);
    }

    public int pauseDiscovery(String packageName, String appId, List<String> tags) throws RemoteException {
        if (this.callback == null) {
            return SdkConsts.Result.ERROR_INVALID_SERVICE_PROXY;
        }
        registerClient2(packageName, appId);
        return this.callback.pauseDiscovery(packageName, appId, tags);
    }

    public int resumeDiscovery(String packageName, String appId, List<String> tags) throws RemoteException {
        if (this.callback == null) {
            return SdkConsts.Result.ERROR_INVALID_SERVICE_PROXY;
        }
        return this.callback.resumeDiscovery(packageName, appId, tags);
    }

    public int startDiscovery(String packageName, String appId, List<String> tags) throws RemoteException {
        if (this.callback == null) {
            return SdkConsts.Result.ERROR_INVALID_SERVICE_PROXY;
        }
        return this.callback.startDiscovery(packageName, appId, tags);
    }

    public int stopDiscovery(String packageName, String appId, List<String> tags) throws RemoteException {
        if (this.callback == null) {
            return SdkConsts.Result.ERROR_INVALID_SERVICE_PROXY;
        }
        return this.callback.stopDiscovery(packageName, appId, tags);
    }

    public int stopDiscoveryWithAppId(String packageName, String appId) throws RemoteException {
        if (this.callback == null) {
            return SdkConsts.Result.ERROR_INVALID_SERVICE_PROXY;
        }
        return this.callback.stopDiscoveryWithAppId(packageName, appId);
    }

    /**
     * Returns null because this wrapper has no binder of its own; the service is reached only
     * through callback.
     */
    public IBinder asBinder() {
        return null;
    }
}
