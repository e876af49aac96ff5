/*
 * Runs the discovery scanning service: it builds the shared scanner, watches Bluetooth, settings
 * and broadcasts that start or stop scanning, and hands binder services to client processes. In
 * onCreate the scanner is built at once in cached mode; otherwise it is built on the first
 * Bluetooth state change, or earlier by checkInitialWithBtOn. onStartCommand stores the intent's
 * "from" value in fromSource, and handleScanCommand applies it to the scanner once the scanner
 * exists. LocalBinder keeps one DiscoveryConn per calling pid in a static map. A death callback
 * registered with that pid as cookie removes the entry through cleanUpConnection when the client
 * process dies.
 */
package com.heytap.accessory.discovery.scan;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.heytap.accessory.CaltaVoCore;
import com.heytap.accessory.R;
import com.heytap.accessory.api.ICentralService;
import com.heytap.accessory.api.IDeathCallback;
import com.heytap.accessory.api.IDiscoveryNativeService;
import com.heytap.accessory.api.IOOBKService;
import com.heytap.accessory.api.IPeripheralService;
import com.heytap.accessory.api.IServiceConnectionIndicationCallback;
import com.heytap.accessory.api.IWifiP2pService;
import com.heytap.accessory.discovery.advertise.AdvertiseServiceNative;
import com.heytap.accessory.discovery.p2p.WifiP2pServiceNative;
import com.heytap.accessory.discovery.plugin.v2.HeythingsPluginManager;
import com.heytap.accessory.discovery.plugin.v2.PluginCallback;
import com.heytap.accessory.discovery.plugin.v2.PluginDiscoveryHelper;
import com.heytap.accessory.discovery.scan.controller.ScanController;
import com.heytap.accessory.discovery.scan.receiver.BluetoothInitReceiver;
import com.heytap.accessory.discovery.scan.receiver.LocalNameChangedReceiver;
import com.heytap.accessory.discovery.scan.scanner.ExpScannerImpl;
import com.heytap.accessory.discovery.scan.scanner.ExpScanner;
import com.heytap.accessory.discovery.scan.scanner.Scanner;
import com.heytap.accessory.fastpaircore.common.oob.FenbeDexServiceNative;
import com.heytap.accessory.fastpaircore.wifip2p.CaltaVoWifiP2pManager;
import com.heytap.accessory.rus.RUSBroadcastReceiver;
import com.heytap.accessory.statistic.EventTrackTimerService;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import app.AppContext;

import compat.SettingsCompat;

import config.ConfigReader;

import connection.DiscoveryConn;

import executor.ExecutorManager;

import init.Initializer;

import listeners.ScanResultListener;
import listeners.ScanStateListener;

import loader.PluginLoader;

import applog.AppLog;

import permission.PermissionChecker;

import pluginconfig.PluginConfigManager;

import plugins.AccessoryPlugin;
import plugins.ChannelPlugin;
import plugins.ConnectionPlugin;
import plugins.DevicePlugin;
import plugins.DiscoveryPlugin;
import plugins.HeythingsPlugin;
import plugins.PairingPlugin;
import plugins.ProfilePlugin;
import plugins.ProtocolPlugin;

import settings.AppSettings;

import storage.AppStorage;

import support.ConfigStore;
import support.DeviceParamStore;
import support.FileMover;
import support.ModeChecker;
import support.ServiceLifecycle;

public class ScanService extends Service {

    private static final String TAG = "ScanService";
    /**
     * Keyed by the caller's pid. Filled by makeDiscoveryConnection, emptied by cleanUpConnection,
     * and read statically by getOuterSdkVersionByPid, so every service instance and binder shares
     * it.
     */
    private static final Map<Integer, DiscoveryConn> discoveryConns;
    /**
     * Taken from the singleton in the constructor; it only receives the scanner once startScanner
     * runs.
     */
    private ScanServiceNative scanServiceNative;
    private FenbeDexServiceNative fenbeDexService;
    /**
     * Stays null until startScanner builds it, which is why most paths test it for null first.
     */
    private ExpScanner scanner;
    private AdvertiseServiceNative advertiseService;
    private WifiP2pServiceNative wifiP2pService;
    private BluetoothInitReceiver bluetoothInitReceiver;
    private LocalNameChangedReceiver localNameReceiver;
    private final RUSBroadcastReceiver rusReceiver = new RUSBroadcastReceiver();
    private OnetConnectReceiver onetReceiver = null;
    /**
     * The same tag schedules the delayed tracking job in initBackgroundTasks and cancels it in
     * onDestroy.
     */
    private String jobTag = "StartJobService";
    /**
     * 2 * 60 * 1000 = 120000 ms, the delay before tracking is started.
     */
    private int timeoutMs = 2 * 60 * 1000;
    /**
     * Holds the last "from" extra, or 0 when no intent carried one; handleScanCommand reacts only
     * to 5 and 6.
     */
    private int fromSource = 0;
    /**
     * Filled from ConfigStore in onCreate before startScanner, which passes it to
     * PluginConfigManager; getPeripheralService also hands it to the advertise service as its
     * device model map.
     */
    private Map<String, List<String>> pluginConfig = new HashMap<>();
    /**
     * Built with a null handler. On each change it rereads the scan mode: 1 starts scanning
     * through the controller singleton, 0 stops it, and any other value does nothing.
     */
    private final ContentObserver oafSettingObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            Context context = AppContext.getContext();
            int scanMode = AppSettings.getInstance().getScanMode(context);
            AppLog.info(TAG, "observer setting switch change, scan mode: " + scanMode);
            if (scanMode == 1) {
                ScanController.Holder.getInstance().startScanning();
            }
            if (scanMode == 0) {
                ScanController.Holder.getInstance().stopScanning();
            }
        }
    };
    /**
     * Left null when the audio feature flag is true, which unregisterMultiScreenObserver relies on
     * to skip.
     */
    private ContentObserver multiScreenObserver;

    /**
     * Given to HeythingsPlugin in startScanner, so the plugin's foreground, switch, background and
     * refresh events come back to this service's handlers.
     */
    private final PluginCallback pluginListener = new PluginCallback() {
        @Override
        public void onForeground() {
            handleOnPluginV2Foreground();
        }

        @Override
        public void onSwitchChanged() {
            handlePluginV2SwitchChanged();
        }

        @Override
        public void onBackground() {
            handleOnPluginV2Background();
        }

        @Override
        public void onRefresh() {
            onPluginRefreshData();
        }
    };
    /**
     * Each callback is registered with the caller's pid as cookie, so a dead client can be traced
     * back to its map entry.
     */
    private RemoteCallbackList<IDeathCallback> deathCallbackList = new RemoteCallbackList<IDeathCallback>() {
        @Override
        public void onCallbackDied(IDeathCallback deathCallBack, Object cookie) {
            // The cookie is the Integer pid boxed in makeDiscoveryConnection, so unboxing it gives
            // the map key.
            int proxyId = (int) cookie;
            DiscoveryConn discoveryConn = discoveryConns.get(proxyId);
            if (discoveryConn != null) {
                AppLog.debug("ScanService", "discovery conn Package " + discoveryConn.getPackageName() + ",pid=" + discoveryConn.getPid() + " has died!!");
                // Cleans up only when the stored callback equals the one that died, so a
                // mismatched callback leaves the entry in place.
                if (discoveryConn.getCallback() != null
                        && discoveryConn.getCallback().equals(deathCallBack)) {
                    cleanUpConnection(proxyId);
                } else {
                    AppLog.warn("ScanService", "Failed to get discovery conn matching IDeath callback!");
                }
            } else {
                AppLog.warn("ScanService", "Matching discovery conn not found for proxyId: " + proxyId);
            }
        }
    };

    /**
     * Takes a pid, not a uid, because that is the map key. For example, a pid that never called
     * makeDiscoveryConnection returns -2.
     */
    public static int getOuterSdkVersionByPid(int callingPid) {
        DiscoveryConn discoveryConn = discoveryConns.get(callingPid);
        if (discoveryConn != null) {
            AppLog.info("ScanService", "getOuterSdkVersionByCallingPid, callingPid=" + callingPid + ",return " + discoveryConn.getSdkVersion());
            return discoveryConn.getSdkVersion();
        }
        AppLog.info("ScanService", "getOuterSdkVersionByCallingPid, return -2, callingPid:" + callingPid);
        return -2;
    }

    /**
     * Acts only when the scan mode is 1. Then the "SupportHeythings" config decides whether the
     * separate Wi-Fi scan starts.
     */
    private void handlePluginV2SwitchChanged() {
        int scanMode = AppSettings.getInstance().getScanMode(AppContext.getContext());
        AppLog.info(TAG, "pluginV2TrackonSatisfy v2 AppSettings onChanged, new value: " + scanMode);

        if (scanMode != 1) {
            return;
        }
        String supportHeythingsValue = ConfigReader.read(AppContext.getContext(), "SupportHeythings");
        AppLog.info(TAG, "pluginV2Track supportHeythingsValue is " + supportHeythingsValue);
        // An empty or absent value counts as true, so the scan starts; "false" or any other text
        // skips it.
        boolean initValue = TextUtils.isEmpty(supportHeythingsValue) ? true : "true".equals(supportHeythingsValue);
        if (initValue) {
            HeythingsPluginManager.Companion.getInstance().startWifiSeparateScan();
        }
    }

    /**
     * A null scanner also fails instanceof, so both pause and resume do nothing before
     * startScanner runs.
     */
    private void handleOnPluginV2Background() {
        if (scanner instanceof ExpScannerImpl) {
            ExpScannerImpl expScanner = (ExpScannerImpl) scanner;
            expScanner.onAppSwitchPaused();
        }
    }

    private void handleOnPluginV2Foreground() {
        if (scanner instanceof ExpScannerImpl) {
            ExpScannerImpl expScanner = (ExpScannerImpl) scanner;
            expScanner.onAppSwitchResumed();
        }
    }

    private void onPluginRefreshData() {
        AppStorage.getInstance().refreshState();
    }

    /**
     * Picks the setting to watch from the audio feature flag: a global key when it is false, a
     * secure key when it is true. Both use the same observer, so unregisterOafObserver works for
     * either.
     */
    private void registerOafObserver(@NonNull Context context) {
        if (!context.getResources().getBoolean(R.bool.feature_audio_support)) {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = SettingsCompat.Global.getUriFor("key_settings_strengthen_service_oaf");
            contentResolver.registerContentObserver(uri, false, oafSettingObserver);
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Settings.Secure.getUriFor("oaf_scan_disabled");
            contentResolver.registerContentObserver(uri, false, oafSettingObserver);
        }
    }

    /**
     * Registers nothing when the audio feature flag is true, leaving multiScreenObserver null.
     */
    private void registerMultiScreenObserver(@NonNull Context context) {
        if (context.getResources().getBoolean(R.bool.feature_audio_support)) {
            return;
        }
        multiScreenObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // 0:enabled 1:disabled
                int state = SettingsCompat.Global.getInt(context.getContentResolver(), "multi_screen_disabled", -1);
                AppLog.info(TAG, "multi screen state change,current state - " + state);
                // Only the value 0 leads to setMultiScreenEnabled(false); 1, -1 and any other
                // value lead to true.
                if (state == 0) {
                    if (scanner != null) {
                        ((ExpScannerImpl) scanner).setMultiScreenEnabled(false);
                    }
                } else {
                    if (scanner != null) {
                        ((ExpScannerImpl) scanner).setMultiScreenEnabled(true);
                    }
                }
            }
        };

        context.getContentResolver().registerContentObserver(SettingsCompat.Global.getUriFor("multi_screen_disabled"), false, multiScreenObserver);
    }

    /**
     * Reuses an existing receiver instance, and registers it exported so broadcasts from other
     * apps can reach it.
     */
    private void registerOnetReceiver() {
        if (onetReceiver == null) {
            onetReceiver = new OnetConnectReceiver();
        }
        AppLog.info(TAG, "DeviceEventInnerImpl  registerOnetToastBroadcast");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.oplus.onet.broadcast.CONNECT_RESULT");
        ContextCompat.registerReceiver(this, onetReceiver, filter, ContextCompat.RECEIVER_EXPORTED);

    }

    private void registerJaltaLorReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("oplus.intent.action.ROM_UPDATE_CONFIG_SUCCESS");
        // Only senders holding the named permission can deliver this broadcast to rusReceiver.
        ContextCompat.registerReceiver(this, rusReceiver, filter, "oplus.permission.OPLUS_COMPONENT_SAFE", null, ContextCompat.RECEIVER_EXPORTED);
    }

    private void unregisterOafObserver(@NonNull Context context) {
        context.getContentResolver().unregisterContentObserver(oafSettingObserver);
    }

    private void unregisterMultiScreenObserver(@NonNull Context context) {
        if (multiScreenObserver == null) {
            return;
        }
        context.getContentResolver().unregisterContentObserver(multiScreenObserver);
    }

    /**
     * Mirrors the scan mode into a secure setting as a flag: mode 0 writes 0, and any nonzero
     * mode, such as 1 or 2, writes 1.
     */
    private void syncOafSwitch() {
        int scanMode = AppSettings.getInstance().getScanMode(AppContext.getContext());
        AppLog.info(TAG, "oaf-switch is: " + scanMode);
        if (scanMode != 0) {
            Settings.Secure.putInt(AppContext.getContext().getContentResolver(), "key_settings_service_oaf_switch", 1);
        } else {
            Settings.Secure.putInt(AppContext.getContext().getContentResolver(), "key_settings_service_oaf_switch", 0);
        }
    }

    /**
     * Lets config build the scanner before Bluetooth changes state; startScanner returns early if
     * cached mode already built it.
     */
    private void checkInitialWithBtOn() {
        String initialWithBtOnValue = ConfigReader.read(AppContext.getContext(), "InitialWithBtOn");
        AppLog.info(TAG, "pluginV2Track initialWithBtOn is " + initialWithBtOnValue);
        // only an explicit value other than "true" starts the scanner here
        boolean initValue = TextUtils.isEmpty(initialWithBtOnValue) ? true : "true".equals(initialWithBtOnValue);
        if (initValue) {
            return;
        }
        // For example, "false" reaches here and builds the scanner, while "" or "true" returned
        // above.
        startScanner();
    }

    /**
     * Callers check that scanner is non-null first. Source 5 cancels with reason 21, source 6
     * starts scanning, and other values leave the scanner alone.
     */
    private void handleScanCommand() {
        if (fromSource == 5) {
            AppLog.debug("ScanService", "cancel scanning when framework command");
            scanner.cancelScan(21);
        } else if (fromSource == 6) {
            AppLog.debug("ScanService", "start scanning when grant permission complete");
            scanner.startScanning();
        }
    }

    static {
        // ArrayMap is used for the pid-keyed map that every instance and binder shares.
        discoveryConns = new ArrayMap<>();
    }

    public ScanService() {
        // Set here, before onCreate, so a bind arriving later always finds it non-null.
        scanServiceNative = ScanServiceNative.getInstance();
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        if (args.length == 1) {
            String arg = args[0];
            if ("UPLOAD_NOW".equals(arg)) {
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null intent gets no binder. Otherwise each bind gets a new LocalBinder, but all of
        // them share the service's fields and the static map.
        if (intent == null) {
            return null;
        }
        return new LocalBinder();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug("ScanService", "onCreate");
        // Receivers are registered before the scanner exists; their handlers do not depend on it.
        registerLocalNameReceiver();
        registerJaltaLorReceiver();
        Initializer.init(this);
        ConfigStore configStore = ConfigStore.INSTANCE;
        configStore.init(AppContext.getContext());
        // Must be read before startScanner, which pushes pluginConfig to PluginConfigManager.
        pluginConfig = (
                Map<String, List<String>>
        ) configStore.readConfig(AppContext.getContext());

        boolean isCachedMode = ModeChecker.INSTANCE.isEnabled();
        // Without cached mode, the scanner waits for the first Bluetooth state broadcast, unless
        // checkInitialWithBtOn builds it sooner.
        if (isCachedMode) {
            startScanner();
        } else {
            registerBluetoothInitReceiver();
        }
        registerOafObserver(this);
        syncOafSwitch();
        registerMultiScreenObserver(this);
        registerOnetReceiver();
        checkInitialWithBtOn();
        // Only has an effect if one of the paths above has already built the scanner.
        startScanningOnStart();
        ServiceLifecycle.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug("ScanService", "onDestroy");
        // Releases the scanner and advertise server first, then drops every receiver and observer
        // registered in onCreate.
        if (scanner != null) {
            scanner.release();
        }
        if (advertiseService != null) {
            advertiseService.releaseServer();
        }
        unregisterReceiver(localNameReceiver);
        unregisterReceiver(rusReceiver);
        unregisterReceiver(onetReceiver);
        unregisterOafObserver(this);
        unregisterMultiScreenObserver(this);
        ServiceLifecycle.stop();
        // Cancels the tracking job scheduled under jobTag if it has not yet run.
        ExecutorManager.getInstance().cancel(jobTag);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        try {
            super.onStartCommand(intent, flags, startId);
            // Without an intent, fromSource keeps its earlier value.
            if (intent != null) {
                fromSource = intent.getIntExtra("from", 0);
            }
            // Before the scanner exists, the stored fromSource is applied later by the Bluetooth
            // receiver after it builds the scanner.
            if (scanner != null) {
                handleScanCommand();
            }
        } catch (Exception e) {

        }
        // START_STICKY is returned even when the steps above throw, since the catch drops the
        // exception.
        return START_STICKY;
    }

    private void startScanningOnStart() {
        if (scanner != null) {
            AppLog.debug("ScanService", "start scanning when start service");
            // Starts foreground and background scanning together, once per onCreate.
            scanner.startScanning();
            scanner.startBackgroundScan();
        }
    }

    /**
     * The argument is a map key, that is, a client pid. The method releases the connection,
     * unregisters its death callback, stops advertising started for that pid and removes the
     * entry. It returns false when no entry exists, for example on a second call for the same pid.
     */
    public boolean cleanUpConnection(int pid) {
        DiscoveryConn discoveryConn = discoveryConns.get(pid);
        if (discoveryConn == null) {
            AppLog.error("ScanService", "CleanUp failed! No discovery conn found with for proxyId: " + pid);
            return false;
        }
        discoveryConn.release();
        if (discoveryConn.getCallback() != null) {
            boolean unregisterResult = deathCallbackList.unregister(discoveryConn.getCallback());
            AppLog.debug("ScanService", "unregister discovery conn sDeathCallBackList: " + unregisterResult + " " + pid);
        }
        if (null != advertiseService) {
            advertiseService.stopAdvertiseForPid(pid);
        }
        discoveryConns.remove(pid);
        AppLog.debug("ScanService", "CleanUp discovery conn for pkg:" + discoveryConn.getPackageName());
        return true;

    }

    /**
     * Synchronized and idempotent, so concurrent or repeated calls build the scanner only once.
     * The scanner is configured and initialized before it is given to ScanServiceNative,
     * PluginConfigManager and AppStorage.
     */
    private synchronized void startScanner() {
        if (scanner != null) {
            return;
        }
        initBackgroundTasks();
        ExpScanner.Builder builder = new ExpScanner.Builder();
        // The signature is read through getAppSignature each time the scanner asks for it.
        builder.setSignatureSupplier(this::getAppSignature);
        this.scanner = builder.build();
        // Nine plugins in a fixed list. Only HeythingsPlugin receives pluginListener, which
        // carries its events back into this service.
        scanner.setPlugins(List.of(
                new DevicePlugin(),
                new AccessoryPlugin(),
                new ConnectionPlugin(),
                new DiscoveryPlugin(),
                new PairingPlugin(),
                new ProtocolPlugin(),
                new HeythingsPlugin(pluginListener),
                new ProfilePlugin(),
                new ChannelPlugin()
        ));
        scanner.addListener(new ScanResultListener());
        scanner.addListener(new ScanStateListener());
        scanner.init();
        Scanner.setIsExpApp(true);
        // stopSelf only requests a stop; the steps below still run and publish the scanner.
        if (!scanner.supportsFeature("simple_scanner_support_discovery")) {
            AppLog.warn("ScanService", "FD not support.");
            this.stopSelf();
        }
        scanServiceNative.setScanner(this.scanner);
        PluginConfigManager.getInstance().setPluginConfig(pluginConfig);
        AppStorage.getInstance().registerScanner(this.scanner);
    }

    private byte[] getAppSignature() {
        Context context = getApplicationContext();
        return DeviceParamStore.readSignature(context);
    }

    /**
     * Plugin loading, file moving and discovery-helper init run at once on the executor, off the
     * caller's thread. Event tracking is scheduled under jobTag after timeoutMs, 120000 ms.
     */
    private void initBackgroundTasks() {
        ExecutorManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PluginLoader.load(ScanService.this);
                FileMover.move(ScanService.this);

                PluginDiscoveryHelper pluginDiscoveryHelper = PluginDiscoveryHelper.INSTANCE;
                pluginDiscoveryHelper.init();
            }
        });
        ExecutorManager.getInstance().schedule(jobTag, new Runnable() {
            @Override
            public void run() {
                EventTrackTimerService.Companion.startTracking(ScanService.this);
            }
        }, timeoutMs);
    }

    /**
     * Works as a one-shot: the first state-change broadcast, whatever the state, builds the
     * scanner and applies the stored command.
     */
    private void registerBluetoothInitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        BluetoothInitReceiver receiver = new BluetoothInitReceiver(new Consumer<Integer>() {
            @Override
            public void accept(Integer state) {
                // The receiver unregisters itself and clears the field first, so later state
                // changes never reach this code again.
                ScanService.this.unregisterReceiver(bluetoothInitReceiver);
                bluetoothInitReceiver = null;
                // The scanner may already exist through checkInitialWithBtOn; then nothing more is
                // done.
                if (ScanService.this.scanner == null) {
                    ScanService.this.startScanner();
                    ScanService.this.handleScanCommand();
                }
            }
        });
        this.bluetoothInitReceiver = receiver;
        registerReceiver(this.bluetoothInitReceiver, filter);
    }

    private void registerLocalNameReceiver() {
        if (localNameReceiver == null) {
            localNameReceiver = new LocalNameChangedReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED);
        // Only broadcasters holding BLUETOOTH_CONNECT can deliver to this receiver.
        this.registerReceiver(this.localNameReceiver, filter, "android.permission.BLUETOOTH_CONNECT", null);
    }

    /**
     * The binder returned to clients. It opens per-process discovery connections and gives out the
     * central, peripheral, out-of-band and Wi-Fi P2P service objects.
     */
    public class LocalBinder extends IDiscoveryNativeService.Stub {
        @Override
        public Bundle makeDiscoveryConnection(int type, String pkgName, IDeathCallback deathcallback, int sdkVersion, IServiceConnectionIndicationCallback connectionIndicationCallback) throws RemoteException {
            int pid = Binder.getCallingPid();
            int uid = Binder.getCallingUid();

            int authValue = PermissionChecker.check(AppContext.getContext(), Binder.getCallingUid(), Binder.getCallingPid(), true);
            // Any result other than 1001 returns an empty Bundle, which has no client_id.
            if (authValue != 1001) {
                AppLog.debug("ScanService", "makeDiscoveryConnection auth error is " + authValue);
                return new Bundle();
            }
            AppLog.info("ScanService", "makeDiscoveryConnection packageName: " + pkgName + " clientId: " + pid + " , sdkVersion " + sdkVersion);

            if (deathcallback == null) {
                AppLog.error("ScanService", "makeDiscoveryConnection deathCallback is null");
                return new Bundle();
            }

            DiscoveryConn discoveryConn = discoveryConns.get(pid);
            if (discoveryConn == null) {
                // RemoteCallbackList.register returns false when the callback's process is already
                // dead or the list was killed. No entry is stored then, yet a filled Bundle is
                // still returned below.
                boolean flag = deathCallbackList.register(deathcallback, pid);
                if (flag) {
                    discoveryConn = new DiscoveryConn(pkgName, pid, uid, sdkVersion);
                    discoveryConn.setCallback(deathcallback);
                    discoveryConn.setScanner(scanner);
                    discoveryConns.put(pid, discoveryConn);
                }
                AppLog.info("ScanService", "makeDiscoveryConnection register deathCallback success=" + flag);
            }

            Bundle result = new Bundle();
            // The client id is simply the caller's pid, widened to long.
            result.putLong("client_id", pid);
            result.putInt("service_version", 14001055);
            result.putInt("fp_core_version", CaltaVoCore.getVersion());
            return result;
        }

        @Override
        public ICentralService getCentralService() throws RemoteException {
            return scanServiceNative;
        }

        @Override
        public IPeripheralService getPeripheralService() throws RemoteException {
            // The singleton is fetched on every call and given the device model map; the field
            // keeps it for cleanUpConnection and onDestroy.
            advertiseService = AdvertiseServiceNative.getInstance(getApplicationContext());
            advertiseService.setDeviceModelMap(pluginConfig);
            return advertiseService;
        }

        @Override
        public IOOBKService getOOBKService() throws RemoteException {
            fenbeDexService = FenbeDexServiceNative.getInstance();
            // The SDK version is looked up by calling pid, so a caller that never made a discovery
            // connection passes -2.
            fenbeDexService.setCallSdkVersionCode(getOuterSdkVersionByPid(Binder.getCallingPid()));
            return fenbeDexService;
        }

        @Override
        public IWifiP2pService getWifiP2pService() throws RemoteException {
            // The field is assigned before the P2P manager is set up, so it stays set even when
            // setup fails and null is returned.
            wifiP2pService = WifiP2pServiceNative.getInstance(ScanService.this);
            try {
                CaltaVoWifiP2pManager p2pManager = CaltaVoWifiP2pManager.getInstance();
                p2pManager.initialize();
                p2pManager.setWifiP2pService(wifiP2pService);
            } catch (Exception e) {
                AppLog.warn("ScanService", "p2pManager init ex: " + e);
                return null;
            }
            return wifiP2pService;
        }
    }

    /**
     * Shows a short toast for connection results: 0 shows the failure text, 1 the success text,
     * and anything else, including -1 when the extra is missing, is ignored.
     */
    private class OnetConnectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the connect-result action is handled; any other action only logs a warning.
            if (intent.getAction().equals("com.oplus.onet.broadcast.CONNECT_RESULT")) {
                int result = intent.getIntExtra("connect_result", -1);
                switch (result) {
                    case 0:
                        Toast.makeText(context, context.getString(R.string.notify_connect_failed), Toast.LENGTH_SHORT).show();
                        AppLog.info(TAG, "Receive onet channel connection failed broadcast");
                        break;
                    case 1:
                        AppLog.info(TAG, "Receive onet channel connection success broadcast");
                        Toast.makeText(context, context.getString(R.string.notify_connect_success), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            } else {
                AppLog.warn(TAG, "not the same device");
            }
        }

    }
}
