/*
 * Binds to the accessory host's request service and forwards discovery calls (register,
 * unregister, pause, resume, start and stop) to the binder proxy it receives. initializeService
 * must be called first. Until onServiceConnected stores the proxy, each forwarding method returns
 * 10001, or false, without calling out. The first register or pause call on a connection also
 * registers a death listener with the service. A flag tracks that registration, and
 * terminateService and onServiceDisconnected reset it so the next connection subscribes again.
 * Connection events are reported through the optional IRequestCallback.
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
    private Context mContext;
    private IDiscoveryRequest mServiceProxy;
    private IRequestCallback mRequestCallback;
    private IDeathListener mDeathListener;
    /**
     * True once the death listener is registered on the current connection; cleared whenever the
     * proxy is dropped.
     */
    private boolean mIsListenerRegistered = false;
    /**
     * Created on the first subscription and reused for every later one, including after
     * reconnecting.
     */
    private RemoteMessenger mMessenger;

    public RequestClient(Context context){
        mContext = context;
    }

    /**
     * Returns false without binding when there is no context; otherwise returns bindService's
     * result, which reports whether the bind request was accepted, before the proxy is set. The
     * callback is stored before binding so onServiceConnected can report to it.
     */
    public synchronized boolean initializeService(IRequestCallback requestCallback) {
        if(mContext == null){
            return false;
        }

        mRequestCallback = requestCallback;
        Intent intent = new Intent("com.heytap.accessory.plugin.discovery.action.RQSERVICE");
        intent.setPackage("com.heytap.accessory");
        return mContext.bindService(intent,mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds and forgets the proxy; afterwards every forwarding method returns 10001 again until
     * initializeService binds anew.
     */
    public synchronized void terminateService() {
        if(mContext != null){
            mContext.unbindService(mServiceConnection);
        }
        mServiceProxy = null;
        mIsListenerRegistered = false;
    }


    private ServiceConnection mServiceConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Only after this assignment do the forwarding methods reach the service.
            mServiceProxy = IDiscoveryRequest.Stub.asInterface(iBinder);
            if(mRequestCallback != null){
                mRequestCallback.onServiceInitialized();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The proxy is dead, so it is dropped and the death listener is subscribed again after
            // reconnecting.
            mServiceProxy = null;
            mIsListenerRegistered = false;
            if(mRequestCallback != null){
                mRequestCallback.onServiceTerminated();
            }
        }
    };

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void registerDeathListener(RemoteMessenger remoteMessenger, IDeathListener deathListener) {

    }

    @Override
    public int registerDiscoveryRequest(String pluginPackageName, String appId, List<RequestInfo> requestDataList) throws RemoteException {
        // With no proxy, the call returns 10001 and does not subscribe. With a proxy, the death
        // listener is subscribed before the request is forwarded, so a RemoteException from either
        // call reaches the caller.
        if(mServiceProxy == null){
            return 10001;
        }
        subscribeDeathEvent(pluginPackageName, appId);
        return mServiceProxy.registerDiscoveryRequest(pluginPackageName, appId, requestDataList);
    }

    @Override
    public int unregisterDiscoveryRequest(String pluginPackageName, String appId, List<String> uniqueIdList) throws RemoteException {
        if(mServiceProxy == null){
            return 10001;
        }
        return mServiceProxy.unregisterDiscoveryRequest(pluginPackageName, appId, uniqueIdList);
    }

    @Override
    public int unregisterDiscoveryRequestWithAppId(String pluginPackageName, String appId) throws RemoteException {
        if(mServiceProxy == null){
            return 10001;
        }
        return mServiceProxy.unregisterDiscoveryRequestWithAppId(pluginPackageName, appId);
    }

    @Override
    public int pauseDiscovery(String pluginPackageName, String appId, List<String> uniqueIdList) throws RemoteException {
        if(mServiceProxy == null){
            return 10001;
        }
        // Pause subscribes the death listener as register does; the other forwarding methods do
        // not.
        subscribeDeathEvent(pluginPackageName, appId);
        return mServiceProxy.pauseDiscovery(pluginPackageName, appId, uniqueIdList);
    }

    @Override
    public int resumeDiscovery(String pluginPackageName, String appId, List<String> uniqueIdList) throws RemoteException {
        if(mServiceProxy == null){
            return 10001;
        }
        return mServiceProxy.resumeDiscovery(pluginPackageName, appId, uniqueIdList);
    }

    @Override
    public int startDiscovery(String pluginPackageName, String appId, List<String> uniqueIdList) throws RemoteException {
        if(mServiceProxy == null){
            return 10001;
        }
        return mServiceProxy.startDiscovery(pluginPackageName, appId, uniqueIdList);
    }

    @Override
    public int stopDiscovery(String pluginPackageName, String appId, List<String> uniqueIdList) throws RemoteException {
        if(mServiceProxy == null){
            return 10001;
        }
        return mServiceProxy.stopDiscovery(pluginPackageName, appId, uniqueIdList);
    }

    @Override
    public int stopDiscoveryWithAppId(String pluginPackageName, String appId) throws RemoteException {
        if(mServiceProxy == null){
            return 10001;
        }
        return mServiceProxy.stopDiscoveryWithAppId(pluginPackageName, appId);
    }

    @Override
    public boolean isDiscoverySupported() throws RemoteException {
        // Reports false when not connected, since a boolean result cannot carry 10001.
        if(mServiceProxy == null){
            return false;
        }
        return mServiceProxy.isDiscoverySupported();
    }

    /**
     * Runs at most once per connection. Later calls return at once, even with a different
     * package or appId, because the messenger keeps its first values.
     */
    private void subscribeDeathEvent(String pluginPackageName, String appId) throws RemoteException {
        if(mIsListenerRegistered){
            return;
        }
        if(mMessenger == null){
            mMessenger = new RemoteMessenger();
            mMessenger.setAppId(appId);
            mMessenger.setPackageName(pluginPackageName);
            // Binder.getCallingPid gives the process that sent the current binder transaction, or
            // this process's own id when no transaction is in progress.
            mMessenger.setProcessId(Binder.getCallingPid());
        }

        if(mDeathListener == null){
            // Created once and reused across reconnections, so the service is handed the same
            // binder each time.
            mDeathListener = new IDeathListener.Stub(){

            };
        }
        mServiceProxy.registerDeathListener(mMessenger,mDeathListener);
        // Set only after the remote call returns, so if registerDeathListener throws, the next
        // register or pause call tries again.
        mIsListenerRegistered = true;
    }
}
