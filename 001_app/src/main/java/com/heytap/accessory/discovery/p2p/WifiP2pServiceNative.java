/*
 * Serves wifi P2P join, leave and status requests from other processes over Binder and relays P2P
 * change events back to them. A process first registers a receiver, which stores a cookie with its
 * uid and pid. joinWifiP2p and leaveWifiP2p then find that cookie by calling pid, track its joined
 * flag, and drive the shared CaltaVoWifiP2pManager to add, update or remove the P2P group. The
 * binder calls check the caller for one permission before doing anything. Per-tag change listeners
 * are held with death recipients, and all methods, like the death callback, synchronize on the
 * single instance.
 */
package com.heytap.accessory.discovery.p2p;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.heytap.accessory.api.IP2pChangeListener;
import com.heytap.accessory.api.IWifiP2pChangeReceiver;
import com.heytap.accessory.api.IWifiP2pService;
import com.heytap.accessory.bean.DeviceInfo;
import com.heytap.accessory.discovery.scan.ScanService;
import com.heytap.accessory.fastpaircore.wifip2p.CaltaVoWifiP2pManager;

import permission.PermissionChecker;

import callback.CallbackCookie;
import callback.CallbackRegistry;

import p2pchange.P2pChangeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import config.DeviceConfig;

import codec.Base64Codec;

import wifidirect.P2pChangeCallback;
import wifidirect.P2pException;
import wifidirect.P2pService;

import entity.WifiP2pEntity;

import device.DeviceInfoCache;

import format.ByteFormat;

import applog.AppLog;

/**
 * Advanced interface of wifi p2p, public service
 */

public class WifiP2pServiceNative extends IWifiP2pService.Stub implements P2pService {

    private static final String TAG = WifiP2pServiceNative.class.getSimpleName();
    private final ScanService scanService;
    /**
     * Registered receivers with their caller cookies; each scan of it is bracketed by
     * beginBroadcast and finishBroadcast.
     */
    private CallbackRegistry callbackList;
    private static volatile WifiP2pServiceNative instance;
    private CaltaVoWifiP2pManager caltaVoManager;
    /**
     * Both maps are keyed by listener tag and kept in step: entries are added to or removed from
     * both together.
     */
    private final Map<String, IBinder> listenerBinders = new HashMap<String, IBinder>();
    private final Map<String, DeathRecipient> deathRecipients = new HashMap<String, DeathRecipient>();

    private WifiP2pServiceNative(ScanService service) {
        this.scanService = service;
        this.callbackList = new CallbackRegistry();
        this.caltaVoManager = CaltaVoWifiP2pManager.getInstance();
    }

    /**
     * Double-checked locking on the volatile field builds one instance; the service passed on any
     * later call is ignored.
     */
    public static WifiP2pServiceNative getInstance(ScanService service) {
        if (instance == null) {
            synchronized (WifiP2pServiceNative.class) {
                if (instance == null) {
                    instance = new WifiP2pServiceNative(service);
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized boolean unregisterReceiver(IWifiP2pChangeReceiver receiver) throws RemoteException {
        // A caller without the permission gets false, and the unregister is not attempted.
        if (!PermissionChecker.hasPermission(scanService.getApplicationContext(), Binder.getCallingUid(), Binder.getCallingPid(), "com.heytap.accessory.permission.PREROGATIVE", true)) {
            AppLog.info(TAG, "unregisterReceiver is auth error");
            return false;
        }

        AppLog.info(TAG, "callback unregister");
        return callbackList.unregister(receiver);
    }

    @Override
    public synchronized void leaveWifiP2p(DeviceInfo device) throws RemoteException {
        if (!PermissionChecker.hasPermission(scanService.getApplicationContext(), Binder.getCallingUid(), Binder.getCallingPid(), "com.heytap.accessory.permission.PREROGATIVE", true)) {
            AppLog.info(TAG, "leaveWifiP2p is auth error");
            return;
        }
        if (device == null) {
            throw new RemoteException("device is null");
        }

        // Only a receiver registered from the calling process counts; if none is found, the call
        // throws a RemoteException after the broadcast is closed.
        boolean mFound = false;
        int callingPid = Binder.getCallingPid();
        int n = callbackList.beginBroadcast();
        // Scans from the highest index down and acts only on the first cookie whose pid matches,
        // then stops, so at most one receiver changes per call.
        for (int i = n - 1; i >= 0; i--) {
            CallbackCookie cookie = (CallbackCookie) callbackList.getRegisteredCallbackCookie(i);
            if (cookie == null || cookie.getPid() != callingPid) {
                continue;
            }
            mFound = true;
            // The Base64 form of the device id is the tag shared with joinWifiP2p and the
            // manager's entries.
            String tag = Base64Codec.encode(device.getDeviceId());
            boolean flag = cookie.isJoined();
            try {
                AppLog.info(TAG, "leave " + ByteFormat.mask(tag));
                // Manager work happens only if this receiver had joined; a second leave just
                // clears the flag again.
                if (flag) {
                    caltaVoManager.prepareP2p();
                    if (caltaVoManager.getWifiP2pEntities().isEmpty()) {//candidate devices to caltavo empty, need remove group
                        // The removing flag is set only when DeviceConfig is not enabled;
                        // removeGroup runs either way, and its outcome is only logged.
                        if (!DeviceConfig.getInstance().isEnabled()) {
                            CaltaVoWifiP2pManager.getInstance().setRemovingGroup(true);
                        }
                        caltaVoManager.removeGroup(new CaltaVoWifiP2pManager.GroupRemoveCallback() {
                            @Override
                            public void onSuccess() {
                                AppLog.info(TAG, "QR Code remove group, success.");
                            }

                            @Override
                            public void onFailure(int reason) {
                                AppLog.info(TAG, "QR Code remove group, failure.");
                            }
                        });
                    } else {//candidate devices to caltavo not empty, need update caltavo wifi p2p device
                        caltaVoManager.updateWifiP2pDevice(tag, false);
                    }
                }
                // Cleared only after the manager calls succeed; a P2pException leaves the receiver
                // marked as joined.
                cookie.setJoined(false);
            } catch (P2pException e) {
                // The broadcast must be closed before rethrowing, since the finishBroadcast after
                // the loop is skipped on this path.
                callbackList.finishBroadcast();
                throw new RemoteException(e.getMessage());
            }
            break;
        }
        callbackList.finishBroadcast();

        if (!mFound) {
            throw new RemoteException("not register receiver yet");
        }

    }

    @Override
    public synchronized String joinWifiP2p(DeviceInfo device) throws RemoteException {
        if (!PermissionChecker.hasPermission(scanService.getApplicationContext(), Binder.getCallingUid(), Binder.getCallingPid(), "com.heytap.accessory.permission.PREROGATIVE", true)) {
            throw new RemoteException("joinWifiP2p is auth error");
        }
        if (device == null) {
            throw new RemoteException("device is null");
        }
        String portDesp = null;
        boolean mFound = false;
        int callingPid = Binder.getCallingPid();
        int n = callbackList.beginBroadcast();
        for (int i = n - 1; i >= 0; i--) {
            CallbackCookie cookie = (CallbackCookie) callbackList.getRegisteredCallbackCookie(i);
            if (cookie == null || cookie.getPid() != callingPid) {
                continue;
            }
            mFound = true;
            String tag = Base64Codec.encode(device.getDeviceId());
            boolean isJoined = cookie.isJoined();
            try {
                AppLog.info(TAG, "join " + ByteFormat.mask(tag));
                // Only the first join for this receiver reaches the manager and yields a port
                // description; a repeated join returns null.
                if (!isJoined) {
                    caltaVoManager.prepareP2p();
                    portDesp = caltaVoManager.updateWifiP2pDevice(tag, true);
                }
                cookie.setJoined(true);
            } catch (Exception e) {
                callbackList.finishBroadcast();
                throw new RemoteException(e.getMessage());
            }
            // Set only on success; records which device this receiver joined.
            cookie.setTag(tag);
            break;
        }
        callbackList.finishBroadcast();
        if (!mFound) {
            throw new RemoteException("not register receiver yet");
        }

        return portDesp;
    }

    @Override
    public synchronized boolean registerReceiver(IWifiP2pChangeReceiver receiver) throws RemoteException {
        if (!PermissionChecker.hasPermission(scanService.getApplicationContext(), Binder.getCallingUid(), Binder.getCallingPid(), "com.heytap.accessory.permission.PREROGATIVE", true)) {
            AppLog.info(TAG, "registerReceiver is auth error");
            return false;
        }

        // The pid recorded here is what joinWifiP2p and leaveWifiP2p match the caller against, so
        // a process must register before it can join or leave.
        CallbackCookie cookie = new CallbackCookie(Binder.getCallingUid(), Binder.getCallingPid());
        AppLog.info(TAG, "callback register");
        return callbackList.register(receiver, cookie);
    }

    @Override
    public synchronized List<DeviceInfo> getCurrentP2pDevices() throws RemoteException {
        if (!PermissionChecker.hasPermission(scanService.getApplicationContext(), Binder.getCallingUid(), Binder.getCallingPid(), "com.heytap.accessory.permission.PREROGATIVE", true)) {
            AppLog.info(TAG, "current p2p is auth error");
            return new ArrayList<DeviceInfo>();
        }

        CopyOnWriteArrayList<WifiP2pEntity> wifiP2pEntities = caltaVoManager.getWifiP2pEntities();
        List<DeviceInfo> list = new ArrayList<DeviceInfo>();
        if (wifiP2pEntities == null || wifiP2pEntities.size() == 0) {
            AppLog.debug(TAG, "current p2p is empty");
        } else {
            DeviceInfoCache deviceInfoCache = DeviceInfoCache.getInstance();
            for (WifiP2pEntity wifiP2pEntity : wifiP2pEntities) {

                AppLog.debug(TAG, "get wifiP2pEntity " + ByteFormat.mask(wifiP2pEntity.name) +
                        " deviceId:" + ByteFormat.mask(wifiP2pEntity.deviceId) + " tag:" + ByteFormat.mask(wifiP2pEntity.tag));
                // Entities are mapped to devices by tag, and entities with no cached DeviceInfo
                // are left out of the result.
                DeviceInfo device = deviceInfoCache.getDeviceInfo(wifiP2pEntity.tag);
                if (device == null) {
                    continue;
                }
                // Each returned device is stamped with the calling process's outer SDK version.
                device.setOuterSdkVersion(ScanService.getOuterSdkVersionByPid(Binder.getCallingPid()));
                list.add(device);
            }
        }

        return list;
    }

    @Override
    public synchronized void onWifiP2pEvent(String tag, int event, int extra) {
        // Events for tags with no cached device are dropped; the others go to the registered
        // receivers.
        DeviceInfo device = DeviceInfoCache.getInstance().getDeviceInfo(tag);
        if (device != null) {
            callbackList.notifyP2pChange(device, event, extra);
        }
    }

    @Override
    public synchronized void setP2pChangeListener(String tag, IP2pChangeListener listener) throws RemoteException {
        if (!PermissionChecker.hasPermission(scanService.getApplicationContext(), Binder.getCallingUid(), Binder.getCallingPid(), "com.heytap.accessory.permission.PREROGATIVE", true)) {
            AppLog.info(TAG, "setP2pChangeListener is auth error");
            return;
        }
        // Any listener already set for this tag is unlinked first, so a tag has at most one death
        // link.
        unlinkP2pChangeListener(tag);
        IBinder binder = listener.asBinder();
        DeathRecipient recipient = new DeathRecipient() {
            @Override
            public void binderDied() {
                synchronized (WifiP2pServiceNative.this) {
                    // If the tag has since been given a new listener, this stale recipient leaves
                    // the newer entries alone.
                    if (deathRecipients.get(tag) != this) {
                        return;
                    }
                    listenerBinders.remove(tag);
                    deathRecipients.remove(tag);
                    P2pChangeManager.getInstance().removeListener(tag);
                }
            }
        };
        // linkToDeath throws RemoteException if the client is already dead; then nothing is stored
        // and nothing is added to P2pChangeManager.
        binder.linkToDeath(recipient, 0);
        listenerBinders.put(tag, binder);
        deathRecipients.put(tag, recipient);

        // P2pChangeManager keys the callback by the same tag; delivery failures are logged and not
        // passed on.
        P2pChangeManager.getInstance().addListener(tag, new P2pChangeCallback() {
            @Override
            public void onP2pChange(Intent intent) {
                try {
                    listener.onP2pChange(intent);
                } catch (RemoteException e) {
                    AppLog.error(TAG, "setP2pChangeListener get excepttion " + e.getMessage());
                }
            }
        });
    }

    @Override
    public synchronized void removeP2pChangeListener(String tag) throws RemoteException {
        if (!PermissionChecker.hasPermission(scanService.getApplicationContext(), Binder.getCallingUid(), Binder.getCallingPid(), "com.heytap.accessory.permission.PREROGATIVE", true)) {
            AppLog.info(TAG, "removeP2pChangeListener is auth error");
            return;
        }
        // Drops both the death link and the manager's callback; for a tag absent from the maps,
        // the unlink step changes nothing.
        unlinkP2pChangeListener(tag);
        P2pChangeManager.getInstance().removeListener(tag);
    }

    private void unlinkP2pChangeListener(String tag) {
        IBinder binder = listenerBinders.remove(tag);
        DeathRecipient recipient = deathRecipients.remove(tag);
        // Unlinked only when both map entries existed; afterwards the tag has no death link.
        if (binder != null && recipient != null) {
            binder.unlinkToDeath(recipient, 0);
        }
    }
}
