package storage;

import android.bluetooth.le.ScanFilter;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;

import app.filter.CryptoHelper;
import app.filter.FilterInfo;
import app.filter.PluginFilterDao;
import applog.AppLog;
import bluetooth.filter.CompanyId;
import bluetooth.filter.FilterDes;
import bluetooth.filter.PluginDes;
import bluetooth.filter.PluginDesManager;
import bluetooth.filter.ServiceDataFilter;
import com.oplus.peldato.plugin.PluginPaths;
import com.oplus.peldato.pluginmgr.database.PluginDatabase;
import install.FilterManager;

/**
 * The plug-ins' discovery requests that RequestService takes from the SDK, one per (plug-in
 * package, app id, filter id). They live where the plug-in scan reads them: the plug-in's
 * descriptor list (PluginDesManager), the PluginFilterInfo table, and FilterManager, which stops,
 * holds and removes them and reschedules the plug-in BLE scan. Codes are the SDK's: 0 success,
 * 10002 invalid plug-in or filter data, 10003 no filter store, 10102 no such filter.
 */
public final class AppStorage {
    private static final String TAG = "AppStorage";
    private static final AppStorage INSTANCE = new AppStorage();

    public static AppStorage getInstance() {
        return INSTANCE;
    }

    private FilterManager filters() {
        return FilterManager.instance.getValue();
    }

    private PluginDes findPlugin(String pluginPkg) {
        return PluginDesManager.Companion.getInstance().findPluginDes(pluginPkg);
    }

    private PluginFilterDao dao() {
        CryptoHelper helper = CryptoHelper.Companion.getInstance(
                PluginDatabase.getInstance(PluginPaths.INSTANCE.getAppContext()).getFilterInfoDao());
        return helper == null ? null : helper.getDao();
    }

    /** The filter ids that the app has registered with the plug-in. */
    private List<String> filterIdsOf(PluginDes pluginDes, String appId) {
        List<String> ids = new ArrayList<>();
        List<FilterDes> list = pluginDes.getFilterDesList();
        synchronized (list) {
            for (FilterDes des : list) {
                if (appId.equals(des.getAppId())) {
                    ids.add(des.getFilterId());
                }
            }
        }
        return ids;
    }

    /** Removes the app's filter from the plug-in's list; true if one was there. */
    private boolean removeFromList(PluginDes pluginDes, String appId, String filterId) {
        List<FilterDes> list = pluginDes.getFilterDesList();
        synchronized (list) {
            return list.removeIf(des -> appId.equals(des.getAppId()) && filterId.equals(des.getFilterId()));
        }
    }

    /**
     * Stores the request, replacing an earlier one with the same filter id: the scan filter's
     * address, manufacturer and service parts become the plug-in's filter, enabled.
     */
    public int registerRequest(String pluginPkg, String appId, String filterId, ScanFilter scanFilter, byte[] extraData) {
        PluginDes pluginDes = findPlugin(pluginPkg);
        if (pluginDes == null || filterId == null || filterId.isEmpty() || scanFilter == null) {
            AppLog.warn(TAG, "registerRequest: invalid plugin or filter, " + pluginPkg + "+" + filterId);
            return 10002;
        }
        PluginFilterDao dao = dao();
        if (dao == null) {
            return 10003;
        }
        CompanyId companyId = null;
        if (scanFilter.getManufacturerId() >= 0) {
            companyId = new CompanyId(scanFilter.getManufacturerId(), scanFilter.getManufacturerData(),
                    scanFilter.getManufacturerDataMask());
        }
        ServiceDataFilter service = null;
        ParcelUuid dataUuid = scanFilter.getServiceDataUuid();
        ParcelUuid uuid = dataUuid != null ? dataUuid : scanFilter.getServiceUuid();
        if (uuid != null) {
            service = new ServiceDataFilter(uuid, scanFilter.getServiceUuidMask(),
                    dataUuid != null ? scanFilter.getServiceData() : null);
        }
        FilterDes des = new FilterDes(filterId, appId, pluginPkg, scanFilter.getDeviceAddress(), companyId, service,
                extraData != null ? extraData : new byte[0], false, false, 0, null);
        FilterInfo info = FilterInfo.fromFilterData(des);
        CryptoHelper.Companion.saveKey(info);
        dao.deleteByFilterAndApp(filterId, appId);
        dao.insert(info);
        List<FilterDes> list = pluginDes.getFilterDesList();
        synchronized (list) {
            removeFromList(pluginDes, appId, filterId);
            list.add(des);
        }
        AppLog.info(TAG, "registerRequest " + pluginPkg + "+" + appId + ", filter " + filterId);
        return 0;
    }

    public int unregisterRequest(String pluginPkg, String appId, String filterId) {
        PluginDes pluginDes = findPlugin(pluginPkg);
        if (pluginDes == null || filterId == null || filterId.isEmpty()) {
            return 10002;
        }
        PluginFilterDao dao = dao();
        if (dao == null) {
            return 10003;
        }
        int deleted = dao.deleteByFilterAndApp(filterId, appId);
        boolean removed = removeFromList(pluginDes, appId, filterId);
        return deleted > 0 || removed ? 0 : 10102;
    }

    public int unregisterAllRequests(String pluginPkg, String appId) {
        return filters().removeFilters(pluginPkg, appId);
    }

    public int setDiscoveryStopped(String pluginPkg, String appId, String filterId, boolean stopped) {
        return filters().disableFilter(pluginPkg, appId, filterId, stopped);
    }

    public int setDiscoveryPaused(String pluginPkg, String appId, String filterId, boolean paused) {
        return filters().holdScanWithFilterId(pluginPkg, appId, filterId, paused);
    }

    /** Stops or restarts every filter of the app; 10102 if the app has none. */
    public int setAppDiscoveryStopped(String pluginPkg, String appId, boolean stopped) {
        PluginDes pluginDes = findPlugin(pluginPkg);
        if (pluginDes == null) {
            return 10002;
        }
        List<String> ids = filterIdsOf(pluginDes, appId);
        if (ids.isEmpty()) {
            return 10102;
        }
        for (String filterId : ids) {
            int result = setDiscoveryStopped(pluginPkg, appId, filterId, stopped);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * A client that died can no longer resume what it paused: its filters' hold is set to the
     * given value (false releases them to the plug-in scan again).
     */
    public void onClientDied(String pluginPkg, String appId, boolean holdScan) {
        PluginDes pluginDes = findPlugin(pluginPkg);
        if (pluginDes == null || appId == null) {
            return;
        }
        for (String filterId : filterIdsOf(pluginDes, appId)) {
            setDiscoveryPaused(pluginPkg, appId, filterId, holdScan);
        }
    }

    /** Hands the changed filters to the plug-in scan, which reschedules the BLE scan. */
    public int applyDiscoveryState() {
        filters().requestScanWithUpdatedFilter();
        return 0;
    }
}
