/*
 * Lets bound clients manage discovery scan requests, each keyed by a plugin package, an id and one
 * or more filter IDs. Each call first validates its arguments, then forwards per-filter updates to
 * the AppStorage singleton and returns its int result, with 0 meaning success. The start, stop,
 * pause and resume calls finish with a single applyDiscoveryState call so the batch takes effect
 * together. Clients also register a death listener. Its binder is mapped to the client's
 * RemoteMessenger, and when that process dies the death recipient removes the entry, reports the
 * dead client to AppStorage and re-applies discovery state.
 */
package com.heytap.accessory.discovery.plugin.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.heytap.accessory.discovery.scan.scanner.ScreenUtils;
import com.heytap.accessory.plugin.discovery.IDeathListener;
import com.heytap.accessory.plugin.discovery.IDiscoveryRequest;
import com.heytap.accessory.plugin.discovery.RemoteMessenger;
import com.heytap.accessory.plugin.discovery.RequestInfo;
import com.heytap.accessory.plugin.discovery.SdkConsts;

import storage.AppStorage;
import applog.AppLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestService extends Service {

    private static final String TAG = RequestService.class.getSimpleName();

    /**
     * Maps each client's death-listener binder to the messenger it registered with. It is
     * synchronized because registrations arrive on incoming binder threads while removals happen
     * in binderDied callbacks. Registering the same listener binder again replaces the stored
     * messenger.
     */
    private Map<IBinder, RemoteMessenger> messengers =
            Collections.synchronizedMap(new HashMap<IBinder, RemoteMessenger>());

    public RequestService() {
        AppLog.debug(TAG, "RequestService constructed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same stub instance, so all clients share one binder object and one
        // messenger map.
        return binder;
    }

    /**
     * The stub's methods run on this process's binder thread pool, so calls from different clients
     * can arrive concurrently.
     */
    private final IBinder binder = new IDiscoveryRequest.Stub() {
        @Override
        public void registerDeathListener(RemoteMessenger remote, IDeathListener listener) {
            // A null listener leaves nothing to watch for death, so the messenger is not recorded
            // at all.
            if (listener == null) {
                AppLog.error(TAG, "Invalid listener");
                return;
            }

            IBinder binder = listener.asBinder();
            // linkToDeath runs before put. A listener whose process is already gone throws
            // RemoteException here and never enters the map, instead of leaving an entry with no
            // recipient to remove it.
            try {
                binder.linkToDeath(new ClientDeathRecipient(binder), 0);
                messengers.put(binder, remote);
                AppLog.info(TAG, "Remote client added: processId = " + remote.getProcessId()
                        + ", appId = " + remote.getAppId());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean isDiscoverySupported() {
            // registerDiscoveryRequest also gates on this same check.
            return ScreenUtils.isSupported();
        }

        @Override
        public int startDiscovery(String pluginPkg, String id, List<String> filterIds) {
            AppLog.debug(TAG, "startDiscovery " + pluginPkg + "+" + id);
            // All three checks run before storage is touched, so an invalid call changes no state
            // and always returns the invalid-parameter code.
            if (pluginPkg == null || pluginPkg.isEmpty()) {
                AppLog.warn(TAG, "Invalid plugin pkg name");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            } else if (id == null || id.isEmpty()) {
                AppLog.warn(TAG, "Invalid id");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            } else if (filterIds == null || filterIds.isEmpty()) {
                AppLog.warn(TAG, "Invalid request data");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            }
            // The loop stops at the first failure. For filterIds a, b, c where b fails: a is
            // already marked not stopped, c is never visited, applyDiscoveryState is skipped and
            // b's code is returned.
            for (String filterId : filterIds) {
                int result = AppStorage.getInstance().setDiscoveryStopped(pluginPkg, id, filterId, false);
                if (!isSuccess(result)) {
                    return result;
                }
            }
            // The discovery state is applied once for the whole batch, not once per filter, and
            // its result becomes the call's result.
            return AppStorage.getInstance().applyDiscoveryState();
        }

        @Override
        public int stopDiscovery(String pluginPkg, String id, List<String> filterIds) {
            AppLog.debug(TAG, "stopDiscovery " + pluginPkg + "+" + id);
            if (pluginPkg == null || pluginPkg.isEmpty()) {
                AppLog.warn(TAG, "Invalid plugin pkg name");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            } else if (id == null || id.isEmpty()) {
                AppLog.warn(TAG, "Invalid id");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            } else if (filterIds == null || filterIds.isEmpty()) {
                AppLog.warn(TAG, "Invalid request data");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            }
            for (String filterId : filterIds) {
                // This is the same loop as startDiscovery with the stopped flag set to true, and
                // the same partial-update rule applies on failure.
                int result = AppStorage.getInstance().setDiscoveryStopped(pluginPkg, id, filterId, true);
                if (!isSuccess(result)) {
                    return result;
                }
            }
            return AppStorage.getInstance().applyDiscoveryState();
        }

        @Override
        public int stopDiscoveryWithAppId(String pluginPkg, String id) {
            AppLog.debug(TAG, "stopDiscoveryWithAppId " + pluginPkg + "+" + id);
            if (pluginPkg == null || pluginPkg.isEmpty()) {
                AppLog.warn(TAG, "Invalid plugin pkg name");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            } else if (id == null || id.isEmpty()) {
                AppLog.warn(TAG, "Invalid id");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            }
            // Stops every filter under this package and id in one storage call, so no filter list
            // is needed. State is applied only if that call returns 0.
            int result = AppStorage.getInstance().setAppDiscoveryStopped(pluginPkg, id, true);
            if (isSuccess(result)) {
                return AppStorage.getInstance().applyDiscoveryState();
            }
            return result;
        }

        @Override
        public int registerDiscoveryRequest(
                String pluginPkg, String id, List<RequestInfo> requests) {
            AppLog.debug(TAG, "registerDiscoveryRequest " + pluginPkg + "+" + id);
            // Support is checked before the arguments, so on an unsupported device the unsupported
            // code is returned even for invalid input.
            if (!isDiscoverySupported()) {
                AppLog.warn(TAG, "Discovery is not supported");
                return SdkConsts.Result.ERROR_DISCOVERY_UNSUPPORTED;
            } else if (pluginPkg == null || pluginPkg.isEmpty()) {
                AppLog.warn(TAG, "Invalid plugin pkg name");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            } else if (id == null || id.isEmpty()) {
                AppLog.warn(TAG, "Invalid id");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            } else if (requests == null || requests.isEmpty()) {
                AppLog.warn(TAG, "Invalid request data");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            }
            for (RequestInfo info : requests) {
                // Each RequestInfo supplies its filter id, scan filter and extra data. Unlike the
                // state-changing calls, this method never calls applyDiscoveryState itself.
                int result = AppStorage.getInstance().registerRequest(pluginPkg, id, info.getFilterId(), info.getScanFilter(), info.getExtraData());
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        }

        @Override
        public int unregisterDiscoveryRequest(String pluginPkg, String id, List<String> filterIds) {
            AppLog.debug(TAG, "unregisterDiscoveryRequest " + pluginPkg + "+" + id);
            if (pluginPkg == null || pluginPkg.isEmpty()) {
                AppLog.warn(TAG, "Invalid plugin pkg name");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            } else if (id == null || id.isEmpty()) {
                AppLog.warn(TAG, "Invalid id");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            }
            // The starting value is always overwritten: a null or empty list takes the
            // unregister-all branch, and a non-empty list runs the loop at least once.
            int result = 2;
            // Here a null or empty filterIds list means remove every request for this package and
            // id, whereas the start, stop, pause and resume calls reject it as invalid.
            if (filterIds == null || filterIds.isEmpty()) {
                result = AppStorage.getInstance().unregisterAllRequests(pluginPkg, id);
            } else {
                for (String filterId : filterIds) {
                    result = AppStorage.getInstance().unregisterRequest(pluginPkg, id, filterId);
                    if (!isSuccess(result)) {
                        return result;
                    }
                }
            }
            return result;
        }

        @Override
        public int unregisterDiscoveryRequestWithAppId(String pluginPkg, String id) {
            AppLog.debug(TAG, "unregisterDiscoveryRequestWithAppId " + pluginPkg + "+" + id);
            if (pluginPkg == null || pluginPkg.isEmpty()) {
                AppLog.warn(TAG, "Invalid plugin pkg name");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            } else if (id == null || id.isEmpty()) {
                AppLog.warn(TAG, "Invalid id");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            }
            // Behaves like unregisterDiscoveryRequest called with an empty filter list.
            return AppStorage.getInstance().unregisterAllRequests(pluginPkg, id);
        }

        @Override
        public int pauseDiscovery(String pluginPkg, String id, List<String> filterIds) {
            AppLog.debug(TAG, "pauseDiscovery " + pluginPkg + "+" + id);
            if (pluginPkg == null || pluginPkg.isEmpty()) {
                AppLog.warn(TAG, "Invalid plugin pkg name");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            } else if (id == null || id.isEmpty()) {
                AppLog.warn(TAG, "Invalid id");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            } else if (filterIds == null || filterIds.isEmpty()) {
                AppLog.warn(TAG, "Invalid request data");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            }
            for (String filterId : filterIds) {
                // Mirrors stopDiscovery but goes through setDiscoveryPaused. On the first failing
                // filter it returns that code without applying state.
                int result = AppStorage.getInstance().setDiscoveryPaused(pluginPkg, id, filterId, true);
                if (!isSuccess(result)) {
                    return result;
                }
            }
            return AppStorage.getInstance().applyDiscoveryState();
        }

        @Override
        public int resumeDiscovery(String pluginPkg, String id, List<String> filterIds) {
            AppLog.debug(TAG, "resumeDiscovery " + pluginPkg + "+" + id);
            if (pluginPkg == null || pluginPkg.isEmpty()) {
                AppLog.warn(TAG, "Invalid plugin pkg name");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            } else if (id == null || id.isEmpty()) {
                AppLog.warn(TAG, "Invalid id");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            } else if (filterIds == null || filterIds.isEmpty()) {
                AppLog.warn(TAG, "Invalid request data");
                return SdkConsts.Result.ERROR_INVALID_PARAMETER;
            }
            for (String filterId : filterIds) {
                // Same loop as pauseDiscovery with the paused flag cleared.
                int result = AppStorage.getInstance().setDiscoveryPaused(pluginPkg, id, filterId, false);
                if (!isSuccess(result)) {
                    return result;
                }
            }
            return AppStorage.getInstance().applyDiscoveryState();
        }

        // Keeps the listener binder it was linked to, because binderDied takes no arguments and
        // would otherwise have no key for finding the map entry.
        class ClientDeathRecipient implements IBinder.DeathRecipient {

            IBinder binder;

            public ClientDeathRecipient(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public void binderDied() {
                // remove returns null when no entry is held for this binder, for example when an
                // earlier recipient linked to the same listener has already removed it.
                RemoteMessenger messenger = messengers.remove(binder);
                if (messenger != null) {
                    String appId = messenger.getAppId();
                    AppLog.info(TAG, "Remote client died: processId = " + messenger.getProcessId()
                            + ", appId = " + appId);
                    // applyDiscoveryState follows so that whatever onClientDied changed takes
                    // effect, just as in the binder methods.
                    AppStorage.getInstance().onClientDied(messenger.getPackageName(),
                            appId, false);
                    AppStorage.getInstance().applyDiscoveryState();
                } else {
                    AppLog.error(TAG, "Remote client died: invalid process binder.");
                }
            }
        }
    };

    /**
     * Zero is the only success value; every other code, including the parameter errors, counts as
     * failure.
     */
    private boolean isSuccess(int result) {
        if (result == 0) {
            return true;
        }
        return false;
    }

    /**
     * Gives package-level code access to this service's log tag.
     */
    static String getTag() {
        return TAG;
    }
}
