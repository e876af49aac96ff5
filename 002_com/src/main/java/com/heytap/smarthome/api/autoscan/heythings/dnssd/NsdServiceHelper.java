/*
 * Wraps Android NsdManager for DNS-SD discovery of the "_heythings._udp" service type and reports
 * resolved, lost and failed services to a single OnNsdServiceListener. Discovery callbacks filter
 * found services by type and hand them to an inner worker that resolves them one at a time from a
 * queue; each resolve result triggers the next. discoverServices installs the listener and a fresh
 * worker, and stopServiceDiscovery stops that worker and discovery; both act only on the
 * isDiscovery flag, which is set and cleared by the discovery callbacks. Construction creates the
 * discovery listener and fetches the NsdManager.
 */
package com.heytap.smarthome.api.autoscan.heythings.dnssd;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.text.TextUtils;

import com.heytap.smarthome.iot.util.ListUtils;
import com.heytap.smarthome.api.autoscan.util.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class NsdServiceHelper {
    private static final String TAG = "NsdServiceHelper";
    private static final String SERVICE_TYPE = "_heythings._udp";
    /**
     * Found services can report their type with or without a trailing dot, so both spellings are
     * accepted.
     */
    private static final String SERVICE_TYPE_PLUS_DOT = SERVICE_TYPE + ".";

    private NsdManager.DiscoveryListener mDiscoveryListener;
    private NsdManager mNsdManager;
    private NsdServiceResolveWorker mNsdServiceResolveWorker;
    /**
     * Set only by the asynchronous start and stop callbacks, so it stays false between
     * discoverServices and onDiscoveryStarted.
     */
    private boolean isDiscovery;
    private OnNsdServiceListener mOnNsdServiceListener;

    public interface OnNsdServiceListener {
        void onServiceFound(NsdServiceInfo serviceInfo);

        void onServiceLost(NsdServiceInfo serviceInfo);

        void onFailed(int errorCode);
    }

    /**
     * Serializes resolution: a service is dequeued only when no resolve is in flight, or after the
     * previous one reports back.
     */
    private class NsdServiceResolveWorker {
        private final CopyOnWriteArrayList<NsdServiceInfo> mServiceInfoList = new CopyOnWriteArrayList<>();
        /**
         * Volatile because stop runs on the caller's thread while resolve callbacks arrive on
         * another.
         */
        private volatile boolean isStop = false;
        /**
         * True from dispatching a resolve until nextResolve finds the queue empty.
         */
        private boolean isResolving = false;
        private final NsdManager.ResolveListener mResolveListener = new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                if (isStop) {
                    return;
                }
                // A failed service is re-queued at the tail, so it is retried after the others and
                // keeps being retried while it fails and the worker runs.
                LogUtil.d(TAG, "onResolveFailed: " + errorCode + "; name: " + serviceInfo.getServiceName());
                // 解析失败的服务重新加入队列
                addNsdService(serviceInfo);
                nextResolve();
                if (mOnNsdServiceListener != null) {
                    mOnNsdServiceListener.onFailed(errorCode);
                }
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                // Late callbacks after stop are ignored so a discarded worker sends no events.
                if (isStop) {
                    return;
                }
                LogUtil.d(TAG, "onServiceResolved: " + serviceInfo.toString());
                if (mOnNsdServiceListener != null) {
                    mOnNsdServiceListener.onServiceFound(serviceInfo);
                }
                nextResolve();
            }
        };

        public void addNsdService(NsdServiceInfo serviceInfo) {
            // Once stopped, a worker accepts nothing; discoverServices creates a new one.
            if (isStop) {
                return;
            }
            mServiceInfoList.add(serviceInfo);
            if (!isResolving) {
                startResolve();
            }
        }

        public void stop() {
            isStop = true;
            mServiceInfoList.clear();
        }

        private void startResolve() {
            // Checks the queue again because addNsdService only triggers this when idle.
            if (!ListUtils.isNullOrEmpty(mServiceInfoList)) {
                NsdServiceInfo serviceInfo = mServiceInfoList.remove(0);
                mNsdManager.resolveService(serviceInfo, mResolveListener);
                isResolving = true;
            }
        }

        private void nextResolve() {
            if (isStop) {
                return;
            }
            // Empty queue: going idle lets the next addNsdService restart the chain.
            if (mServiceInfoList.size() < 1) {
                isResolving = false;
            } else {
                NsdServiceInfo serviceInfo = mServiceInfoList.remove(0);
                mNsdManager.resolveService(serviceInfo, mResolveListener);
            }
        }
    }

    public NsdServiceHelper(Context context) {
        init(context);
    }

    /**
     * The listener is built once per helper and reused for every discovery run; NsdManager is
     * looked up once from the given context.
     */
    private void init(Context context) {
        mDiscoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                LogUtil.d(TAG, "Discovery start failed, error code:" + errorCode);
                if (mOnNsdServiceListener != null) {
                    mOnNsdServiceListener.onFailed(errorCode);
                }
            }

            @Override
            public void onStopDiscoveryFailed(String serviceName, int errorCode) {
                LogUtil.d(TAG, "Discovery stop failed, error code:" + errorCode);
                // Treated as stopped even on failure so a later discoverServices can start again.
                isDiscovery = false;
                if (mOnNsdServiceListener != null) {
                    mOnNsdServiceListener.onFailed(errorCode);
                }
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
                LogUtil.d(TAG, "Discovery start success: " + serviceType);
                isDiscovery = true;
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                LogUtil.d(TAG, "Service found: " + serviceInfo.toString());
                String serviceType = serviceInfo.getServiceType();
                if (TextUtils.equals(serviceType, SERVICE_TYPE)
                        || TextUtils.equals(serviceType, SERVICE_TYPE_PLUS_DOT)) {
                    // Null once stopServiceDiscovery ran, so services reported after that are
                    // dropped.
                    if (mNsdServiceResolveWorker != null) {
                        mNsdServiceResolveWorker.addNsdService(serviceInfo);
                    }
                } else {
                    LogUtil.d(TAG, "Unknown service type: " + serviceInfo.getServiceType());
                }
            }

            @Override
            public void onDiscoveryStopped(String serviceName) {
                LogUtil.d(TAG, "Discovery stop success: " + serviceName);
                isDiscovery = false;
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                LogUtil.d(TAG, "Service lost: " + serviceInfo.toString());
                if (mOnNsdServiceListener != null) {
                    mOnNsdServiceListener.onServiceLost(serviceInfo);
                }
            }
        };
        // Obtained after the listener is built; discovery calls below require it to be non-null.
        mNsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    public void discoverServices(OnNsdServiceListener listener) {
        // A running discovery is only stopped here, not restarted; the caller must call again
        // after it has stopped.
        if (isDiscovery) {
            LogUtil.i(TAG, "Need to stop service discovery");
            stopServiceDiscovery();
        } else {
            mOnNsdServiceListener = listener;
            // A fresh worker per run, since a stopped worker stays stopped.
            mNsdServiceResolveWorker = new NsdServiceResolveWorker();
            mNsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mDiscoveryListener);
        }
    }

    public void stopServiceDiscovery() {
        if (isDiscovery) {
            // The worker is stopped and released before asking NsdManager to stop, so pending
            // resolve callbacks are ignored.
            if (mNsdServiceResolveWorker != null) {
                mNsdServiceResolveWorker.stop();
                mNsdServiceResolveWorker = null;
            }
            // Skipped unless discovery has started, so calling this twice or before the start
            // callback does nothing.
            mNsdManager.stopServiceDiscovery(mDiscoveryListener);
        }
    }
}
