/*
 * Runs the device-discovery scanner for the accessory service. It starts and stops an internal BLE
 * scan in the foreground, in the background and while the screen is off, and it checks permissions
 * before forwarding outside callers' scan, pair and discoverability requests to BaseScanner. Found
 * devices arrive through scanCallback and pass through keyed interceptor maps, then go either to
 * the inner session report or to discoverDevice. Sandlers report to conditionCallback, which folds
 * their events into the scanConditions bitmask and works out from it whether background scanning
 * is stopped. start() must run first: it creates scanFilters, installs the callback, interceptors
 * and receivers, and hands the single-thread executor to DiscoveryManager; release() shuts the
 * executor down and unregisters the receivers.
 */
package com.heytap.accessory.discovery.scan.scanner;

import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.heytap.accessory.ExecutorUtils;
import com.heytap.accessory.R;
import com.heytap.accessory.api.IDirectPairCallback;
import com.heytap.accessory.api.IDisPairCallback;
import com.heytap.accessory.api.IDisScanCallback;
import com.heytap.accessory.api.ILanCacheIpServiceCallback;
import com.heytap.accessory.api.INsdDevicesCallback;
import com.heytap.accessory.bean.DeviceInfo;
import com.heytap.accessory.bean.DirectPairInfo;
import com.heytap.accessory.bean.Message;
import com.heytap.accessory.bean.PairSetting;
import com.heytap.accessory.bean.StateScanFilter;
import com.heytap.accessory.discovery.plugin.v2.HeythingsPluginManager;
import com.heytap.accessory.discovery.plugin.v2.sevice.IAdvancedCallback;
import com.heytap.accessory.discovery.scan.ScanService;
import com.heytap.accessory.discovery.scan.interceptor.disc.DeviceIdReconnectInterceptor;
import com.heytap.accessory.discovery.scan.receiver.ReleaseIsolatedReceiver;
import com.heytap.accessory.fastpaircore.sdk.seeker.config.ProductAppInfo;
import com.heytap.accessory.misc.utils.AppContextProvider;
import com.heytap.accessory.platform.receivers.ConfigChangeReceiver;
import com.heytap.accessory.security.deviceId.DeviceIdFactory;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import analytics.Analytics;

import cache.DeviceInfoCache;

import callback.ConditionCallback;
import callback.RusCallback;

import codec.Base64Codec;

import device.Device;
import device.PluginDevice;
import device.ProtocolDevice;
import device.ScanConfig;
import device.ScanContext;

import discovery.DiscoveryManager;

import feature.FeatureSupport;

import format.ByteFormat;

import interceptor.CloudInterceptor;
import interceptor.ConnectionInterceptor;
import interceptor.DeviceFilterInterceptor;
import interceptor.DuplicateInterceptor;
import interceptor.OutOfBandInterceptor;
import interceptor.PairStateInterceptor;
import interceptor.PairedDeviceInterceptor;
import interceptor.PluginInterceptor;
import interceptor.ProtocolInterceptor;
import interceptor.RssiInterceptor;
import interceptor.ScanInterceptor;

import listener.ScanListener;

import applog.AppLog;

import nsd.NsdDevice;

import oob.OutOfBandDevice;

import pair.PairCallback;
import pair.PairManager;

import permission.PermissionChecker;

import platform.DeviceParamStore;
import platform.ScanPolicy;

import process.ProcessController;

import product.ConfigInfo;

import registry.ProductRegistry;

import sandler.AppSwitchSandler;
import sandler.BatterySandler;
import sandler.CallSandler;
import sandler.LocationSandler;
import sandler.NetworkSandler;
import sandler.Sandler;
import sandler.ScreenSandler;
import sandler.UsbSandler;

import scanning.ScanSettings;
import scanning.ScreenStateMonitor;
import scanning.SenselessScanManager;

import settings.SettingsUtils;

import statistics.ScanLogEvent;

import storage.AppStorage;

import task.ScanTask;
import task.ScanTaskRunner;
import task.ScanTaskRunnerImpl;

import tracker.DeviceDiscoveryHandler;
import tracker.PairTracker;

import util.AppContext;
import util.ByteArrayUtils;

public class ExpScannerImpl extends BaseScanner implements ExpScanner {
    private static final String TAG = ExpScannerImpl.class.getSimpleName() + "[scanTrack]";
    /**
     * Set when the screen event with type 16 arrives and cleared on any other type; tryStartBgScan
     * needs it together with scanStopped.
     */
    private volatile boolean screenOnPending;
    /**
     * Derived by conditionCallback from scanConditions and pushed to ScreenUtils; it is true
     * whenever background scanning is unsupported or any of bits 1, 2, 4 or 8 is set.
     */
    private volatile boolean bgScanStopped;
    /**
     * True after the state machine reports STATE_STOP and false on any other state; tryStartBgScan
     * resets it once it has used it.
     */
    private volatile boolean scanStopped;
    /**
     * BLE filters for the inner scan. The field is null until start() assigns an empty list; the
     * plugin filter updates then fill it, and it is read whenever ScanSettings are built.
     */
    private List<ScanFilter> scanFilters;
    private ConfigChangeReceiver configReceiver;
    private ReleaseIsolatedReceiver releaseReceiver;
    /**
     * Process id of the last enableOnetScan caller; discoverInner uses it to stamp the outer SDK
     * version on reported devices.
     */
    private int scanCallerId;
    /**
     * Set by every startScan that passes the permission check and cleared by the first device that
     * reaches the check in onDeviceFound, so only that first result is logged.
     */
    private volatile boolean scanRequested;
    /**
     * Sandlers keyed by type, so a second sandler of the same type replaces the first. They are
     * consulted before inner foreground and background scans and are started and stopped with each
     * scan.
     */
    private Map<Sandler.Type, Sandler> foregroundSandlers = new HashMap<>();
    /**
     * Screen-off sandlers, filled lazily by startSenselessScan and consulted only by
     * rejectSenselessScan.
     */
    private Map<Sandler.Type, Sandler> senselessSandlers = new HashMap<>();
    /**
     * Interceptors applied before discoverDevice in the inner scan path. A second interceptor with
     * the same key replaces the earlier one, and they are checked in HashMap iteration order, not
     * in the order they were added.
     */
    private Map<ScanInterceptor.InterceptorKey, ScanInterceptor> scanInterceptors = new HashMap<>();
    /**
     * Run on devices reported by onPluginDeviceFound; the first one that returns true drops the
     * device.
     */
    private Map<ScanInterceptor.InterceptorKey, ScanInterceptor> pluginInterceptors = new HashMap<>();
    /**
     * Checked before a device is reported to the inner scan session.
     */
    private Map<ScanInterceptor.InterceptorKey, ScanInterceptor> innerInterceptors = new HashMap<>();
    /**
     * Bitmask changed only inside the synchronized onConditionChanged; it is volatile so that
     * other threads read the latest value.
     */
    private volatile int scanConditions;
    /**
     * Settings passed to startInnerScan. The filter updates and updateScanSettings rebuild them,
     * and a background update that finds no filters leaves them unchanged.
     */
    private ScanSettings scanSettings;
    /**
     * Scan lifecycle and result handler. Most of its decisions depend on whether the current scan
     * is inner, meaning it was started with a caller id and pid of -1.
     */
    ScanCallback scanCallback = new ScanCallback() {
        @Override
        public boolean onScanStarted() {
            AppLog.i(TAG, "onScanStarted, inner: " + isInnerScanning());
            // Starts every foreground sandler, then records the start with ScanStateManager
            // together with whether the scan is inner.
            notifySandlersScanStarted();
            ScanStateManager.INSTANCE.onScanStarted(ExpScannerImpl.this.isInnerScanning());
            return false;
        }

        @Override
        public boolean onScanCanceled(int reason) {
            AppLog.i(TAG, "onScanCanceled, inner: " + isInnerScanning() + ", reason: " + reason);
            ScanStateManager.INSTANCE.onScanCanceled(reason);
            // Reasons 31 and 26 are the ones passed by updatePluginFilterAndScan and
            // updateBackgroundPluginFilterAndScan when they cancel in order to rescan with new
            // filters. The plugin process is kept for those two and stopped for any other reason.
            if (deviceManager.isPluginEnabled()) {
                if (reason == 31 || reason == 26) {
                    AppLog.i(TAG, "plugin filter updated by registering, don't need to release plugin process");
                } else {
                    AppStorage.getInstance().stopPluginProcess();
                }
            }
            // Ending an outer scan clears condition bit 4. -2147483644 is Integer.MIN_VALUE plus
            // 4, and the set top bit tells onConditionChanged to clear rather than set. Bit 4 is
            // the one startScan sets when an outer caller preempts the inner scan.
            if (!isInnerScanning()) {
                conditionCallback.onConditionChanged(-2147483644);
            }
            resetSandlers();
            // For cancel reasons 14, 10, 30 and 34 the inner foreground scan is started again;
            // restartForegroundScan still applies its own reject checks.
            if (reason == 14 || reason == 10 || reason == 30 || reason == 34) {
                restartForegroundScan();
            }
            return false;
        }

        @Override
        public void onRetryScan() {
            // With the screen off, both the background scan and the screen-off senseless scan are
            // tried, each with its own reject checks; with the screen on, only the foreground scan
            // is restarted.
            if (ScreenStateMonitor.getInstance().isScreenOff()) {
                startBgScan();
                startSenselessScan();
            } else {
                restartForegroundScan();
            }
        }

        @Override
        public boolean onDeviceFound(@NonNull DeviceInfo deviceInfo) {
            // Out-of-band devices go to discoverDeviceInfo before any other check, so they are
            // handled whether or not an inner scan is running.
            if (isOutOfBand(deviceInfo)) {
                AppLog.i(TAG, "filter outofband device for inner scan");
                discoverDeviceInfo(deviceInfo, false);
                return true;
            }
            if (scanRequested) {
                AppLog.i(TAG, "onDeviceInfoFound, inner: " + isInnerScanning());
                scanRequested = false;
            }
            // Results of an outer scan return false here and are not routed by this callback.
            if (!isInnerScanning()) {
                return false;
            }
            // A device info whose tag matches no known device is dropped, and only a masked form
            // of the tag is logged.
            Device device = deviceManager.getDevice(deviceInfo.getTag());
            if (device == null) {
                AppLog.w(TAG, "tag not found:" + ByteFormat.maskBytes(deviceInfo.getTag()));
                return false;
            }
            // Every known device is offered to the inner session first. Onet protocol devices stop
            // there; all other devices also go through the discovery interceptors.
            discoverInner(deviceInfo);
            if (isProtocolDevice(deviceInfo)) {
                AppLog.i(TAG, "filter onet device for inner scan");
                return true;
            }
            discoverPlugin(device);
            return true;
        }

        private boolean isProtocolDevice(DeviceInfo deviceInfo) {
            // True only for a ProtocolDevice whose isOnetDevice is set; a null or any other device
            // type gives false.
            Device device = deviceManager.getDevice(deviceInfo.getTag());
            if (!(device instanceof ProtocolDevice)) {
                AppLog.d(TAG, "it's not protocol device");
                return false;
            }
            ProtocolDevice protocolDevice = (ProtocolDevice) device;
            return protocolDevice.isOnetDevice();
        }

        private boolean isOutOfBand(DeviceInfo deviceInfo) {
            Device device = deviceManager.getDevice(deviceInfo.getTag());
            return device instanceof OutOfBandDevice;
        }

        @Override
        public boolean onPluginDeviceFound(PluginDevice device) {
            // When a plugin interceptor returns true it consumes the device, and the method still
            // returns true.
            for (Map.Entry<ScanInterceptor.InterceptorKey, ScanInterceptor> entry : pluginInterceptors.entrySet()) {
                if (entry.getValue().intercept(device)) {
                    AppLog.i(TAG, "onPluginDeviceFound intercept by: " + entry.getKey());
                    return true;
                }
            }
            // A device already marked background, or one that AppStorage matches against a saved
            // device, is flagged background before discovery.
            if (device.isBackground() || AppStorage.getInstance().matchesSavedDevice(device)) {
                AppLog.w(TAG, "BG scan device found");
                device.setBackground(true);
            }
            discoverDevice(device, false);
            return true;
        }

        private void discoverPlugin(@NonNull Device device) {
            // If any discovery interceptor returns true, the device is not discovered; the order
            // follows HashMap iteration.
            for (Map.Entry<ScanInterceptor.InterceptorKey, ScanInterceptor> entry : scanInterceptors.entrySet()) {
                if (entry.getValue().intercept(device)) {
                    return;
                }
            }
            discoverDevice(device, false);
        }

        private void discoverInner(@NonNull DeviceInfo deviceInfo) {
            // Nothing is reported while the session has backstage scanning disabled.
            if (!ScanSessionManager.INSTANCE.isBackstageScanEnabled()) {
                AppLog.d(TAG, "backstage inner scan is disable");
                return;
            }
            for (Map.Entry<ScanInterceptor.InterceptorKey, ScanInterceptor> entry : innerInterceptors.entrySet()) {
                // The same tag lookup repeats on each pass; the first interceptor that returns
                // true stops the report.
                Device device = deviceManager.getDevice(deviceInfo.getTag());
                if (entry.getValue().intercept(device)) {
                    return;
                }
            }
            // The outer SDK version comes from the pid recorded by the last enableOnetScan call.
            deviceInfo.setOuterSdkVersion(ScanService.getOuterSdkVersionByPid(scanCallerId));
            ScanSessionManager.INSTANCE.reportDevice(deviceInfo);
        }

        @Override
        public boolean onScanStopped() {
            AppLog.i(TAG, "onScanStopped, inner: " + isInnerScanning());
            // The plugin process is stopped unless the plugin is enabled and a fast pair is in
            // progress at the same time.
            if (!deviceManager.isPluginEnabled() || !deviceManager.isFastPairing()) {
                AppStorage.getInstance().stopPluginProcess();
            }
            resetSandlers();
            // When an inner scan stops, the method returns true and does nothing more. Only the
            // stop of an outer scan clears bit 4, restarts the inner foreground scan and notifies
            // ScanStateManager.
            if (isInnerScanning()) {
                return true;
            }
            conditionCallback.onConditionChanged(-2147483644);
            restartForegroundScan();
            ScanStateManager.INSTANCE.onScanStopped();
            return false;
        }

        @Override
        public boolean shouldKeepScanning() {
            // Scanning is asked to continue exactly while the inner scanning flag is set.
            return isInnerScanning();
        }
    };
    /**
     * Uses a single worker thread named "dp" and allows at most 100 queued tasks; AbortPolicy
     * makes any submission beyond that throw RejectedExecutionException. Core and maximum size are
     * both 1, so the 60 second keep-alive never ends the thread, because core threads do not time
     * out by default. Direct pairing uses this executor, and start() passes it to
     * DiscoveryManager.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(100), ExpScannerImpl::createThread, new ThreadPoolExecutor.AbortPolicy());
    /**
     * Runs startForegroundScan for scheduleForegroundScan; its task is installed in start().
     */
    private ScanTaskRunner scanTaskRunner = new ScanTaskRunnerImpl();
    /**
     * Collects sandler events. onConditionChanged is synchronized so that the read-modify-write of
     * scanConditions is never interleaved between threads.
     */
    ConditionCallback conditionCallback = new ConditionCallback() {
        @Override
        public synchronized void onConditionChanged(int type) {
            // Worked example: with scanConditions 4 and type -2147483644, type minus MIN_VALUE is
            // 4 and ~4 & 4 is 0, so bit 4 is cleared. Type 8 instead would give 8 | 4 = 12. Type 0
            // leaves the mask unchanged and only re-derives bgScanStopped.
            AppLog.i(TAG, "old condition 0b" + scanConditions + " input condition 0b" + type);
            // With the top bit set, the remaining bits are the flags to clear; otherwise they are added.
            if ((type & 0x80000000) == Integer.MIN_VALUE) {
                scanConditions = ~(type - Integer.MIN_VALUE) & scanConditions;
            } else {
                scanConditions = type | scanConditions;
            }
            // Background scanning counts as stopped when the platform does not support it or when
            // any of bits 1, 2, 4 or 8 is set; other bits do not affect it. The result is shared
            // through ScreenUtils, which rejectInnerBackgroundScan reads.
            if (!ScreenUtils.isBgScanSupported()) {
                AppLog.i(TAG, "BackgroundScan is not supported");
                bgScanStopped = true;
            } else if ((scanConditions & 2) > 0) {
                bgScanStopped = true;
            } else if ((scanConditions & 4) > 0 || (scanConditions & 8) > 0 || (scanConditions & 1) > 0) {
                bgScanStopped = true;
            } else {
                bgScanStopped = false;
            }
            AppLog.i(TAG, "new condition 0b " + scanConditions + " BG Scan Stopped " + bgScanStopped);
            ScreenUtils.setBgStopped(bgScanStopped);
        }

        @Override
        public void onScreenStateChanged(int type) {
            // Every screen event first cancels the scan with the event type as the reason. Through
            // cancelScanWithReason this takes the internal caller path with -1 ids.
            cancelScanWithReason(type);
            // Type 16 marks a background scan as pending and tries to start it; the scan starts
            // only if STATE_STOP has also been reported.
            if (type == 16) {
                screenOnPending = true;
                tryStartBgScan();
            } else {
                AppLog.i(TAG, "screen on, don't start bg scan");
                screenOnPending = false;
            }
        }

        @Override
        public void onScanReset() {
            // This call may shut the executor down when the secure setting is nonzero; the
            // foreground scan is scheduled either way.
            checkJacocoState();
            scheduleForegroundScan();
        }

        @Override
        public void onBgScanRequested() {
            startBgScan();
        }

        @Override
        public void onSenselessScanRequested() {
            startSenselessScan();
        }
    };

    private void putInterceptor(ScanInterceptor interceptor) {
        // An interceptor with an equal key overwrites the earlier entry.
        scanInterceptors.put(interceptor.getKey(), interceptor);
    }

    private void putInnerInterceptor(ScanInterceptor interceptor) {
        ScanInterceptor.InterceptorKey key = interceptor.getKey();
        innerInterceptors.put(key, interceptor);
    }

    private void refreshConditions() {
        // Passing 0 sets no bits, so the mask stays as it is and only bgScanStopped and
        // ScreenUtils are recomputed from it.
        conditionCallback.onConditionChanged(0);
    }

    private boolean isInnerScanning() {
        // Reads the inherited scanning flag, which internal startScan calls and startSenselessScan
        // set in this class.
        return scanning;
    }

    private static Thread createThread(Runnable runnable) {
        return new Thread(runnable, "dp");
    }

    private static void onScanStartFailed() {
        AppLog.e(TAG, "real start scan fail");
    }

    private void releaseReceivers() {
        unregisterReceivers();
    }

    public ExpScannerImpl(ScanContext context, ScanConfig config, ScanListener listener) {
        super(context, config, listener);
    }

    @Override
    List<ScanFilter> getScanFilters() {
        return scanFilters;
    }

    @Override
    public void cancelScanWithReason(int reason) {
        // Passes -1 as caller, uid and pid, so cancelScan skips the permission check and takes the
        // internal stop path.
        cancelScan(-1, -1, -1, reason);
    }

    @Override
    public void getLanCacheIp(int msgId, int pid, String deviceId, ILanCacheIpServiceCallback request) {
        // The answer is delivered asynchronously through notifyLanCacheIp, together with the
        // caller's pid.
        DiscoveryManager.getInstance().requestLanIp(deviceId, (deviceId_, ip_) -> notifyLanCacheIp(request, pid, deviceId_, ip_));
    }

    @Override
    public void getNsdDevices(int requestId, int pid, INsdDevicesCallback request) {
        // Results arrive asynchronously in notifyNsdDevices, which converts them for the binder
        // callback.
        DiscoveryManager.getInstance().listNsdDevices(result -> notifyNsdDevices(request, pid, result));
    }

    public void rescheduleAppScan() {
        // Queued in AppStorage as scan work; the lambda's boolean is the result of
        // updatePluginFilterAndScan.
        AppStorage.getInstance().postScanWork(() -> {
            return updatePluginFilterAndScan();
        });
    }

    private boolean updatePluginFilterAndScan() {
        AppLog.i(TAG, "updatePluginFilterAndScan, wait next scan switching");
        // Requires filters to exist and ScanPolicy to allow scanning. When not scanning, a
        // foreground scan is scheduled. When an inner scan is running, it is cancelled with reason
        // 31 (which onScanCanceled treats as a filter update and so keeps the plugin process) and
        // then rescheduled. A running outer scan is left alone, but true is still returned.
        if (scanFilters != null && ScanPolicy.isAllowed(AppContext.get())) {
            if (getState() != ScanState.STATE_SCAN) {
                scheduleForegroundScan();
            } else if (scanning) {
                cancelScan(-1, -1, -1, 31);
                scheduleForegroundScan();
            }
            return true;
        }
        return false;
    }

    private void reportPairStatistics(DeviceInfo deviceInfo, int errorCode) {
        // The model id is Base64 encoded for the report.
        String deviceId = Base64Codec.encode(deviceInfo.getModelId());
        ScanLogEvent event = new ScanLogEvent();
        event.setModelId(deviceId);
        event.setPairedType(deviceInfo.getPairedType());
        event.setErrorCode(errorCode);
        event.setMajor(deviceInfo.getMajor());
        String deviceMac = "";
        // The MAC field depends on the paired type: 1 uses the Bluetooth MAC, 2 the P2P MAC, 4 the
        // BLE MAC and 8 the LAN IP. Any other value leaves it empty.
        int deviceType = deviceInfo.getPairedType();
        switch (deviceType) {
            case 1:
                deviceMac = deviceInfo.getBtMac();
                break;
            case 2:
                deviceMac = deviceInfo.getP2pMac();
                break;
            case 4:
                deviceMac = deviceInfo.getBleMac();
                break;
            case 8:
                deviceMac = deviceInfo.getLANIp();
                break;
        }
        event.setMac(deviceMac);
        Analytics.report(AppContext.get(), event);
    }

    private void addInnerInterceptors(List<ScanInterceptor> scanInterceptors) {
        // A null list is ignored, and entries with equal keys overwrite earlier ones.
        if (scanInterceptors == null) {
            return;
        }
        for (ScanInterceptor interceptor : scanInterceptors) {
            putInnerInterceptor(interceptor);
        }
    }

    private void addInterceptors(List<ScanInterceptor> scanInterceptors) {
        if (scanInterceptors == null) {
            return;
        }
        for (ScanInterceptor interceptor : scanInterceptors) {
            putInterceptor(interceptor);
        }
    }

    private void addSandler(@NonNull Sandler sandler) {
        // Each sandler reports back through conditionCallback, and only one sandler per type is
        // kept.
        sandler.setCallback(conditionCallback);
        foregroundSandlers.put(sandler.getType(), sandler);
    }

    private void addSenselessSandlers() {
        // Runs only when startSenselessScan finds the map empty; each sandler gets
        // conditionCallback.
        List<Sandler> sandlers = List.of(
                new ScreenSandler(),
                new BatterySandler(),
                new NetworkSandler(),
                new LocationSandler(),
                new CallSandler(),
                new UsbSandler()
        );
        for (Sandler sandler : sandlers) {
            sandler.setCallback(conditionCallback);
            senselessSandlers.put(sandler.getType(), sandler);
        }
    }

    private boolean checkAuthPermission(int uid, int pid) {
        // A uid and pid of -1 mark an internal request and skip the check. Any other pair must
        // hold the DISCOVERY permission.
        if (uid == -1 && pid == -1) {
            return true;
        }
        boolean hasPermission = PermissionChecker.check(
                AppContext.get(), uid, pid,
                "com.heytap.accessory.permission.DISCOVERY", true);
        if (!hasPermission) {
            AppLog.i(TAG, "checkAuthPermission error, uid=" + uid + ", pid=" + pid);
        }
        return hasPermission;
    }

    private boolean isDiscoverabilityAllowed(@NonNull Context context, int major) {
        // Allowed when the support_discoverability resource is true, or when the global
        // "multi_screen_disabled" setting is anything but 0, including unset, which reads as -1.
        // Only with the setting at 0 are majors 10, 6 and 255 refused: with setting 0, major 6
        // gives false while major 3 gives true.
        if (context.getResources().getBoolean(R.bool.support_discoverability)) {
            return true;
        }
        if (SettingsUtils.Global.getInt(context.getContentResolver(), "multi_screen_disabled", -1) != 0) {
            return true;
        }
        return major != 10
                && major != 6
                && major != 255;
    }

    private void checkJacocoState() {
        // A nonzero value of this secure setting shuts the shared executor down through
        // ExecutorUtils; 0 or unset leaves it running.
        int jacocoState = Settings.Secure.getInt(AppContextProvider.getContext().getContentResolver(),
                "oaf_jacoco_state", 0);
        if (jacocoState != 0) {
            ExecutorUtils.shutdown(AppContext.get(), executor);
        }
    }

    private void updateBackgroundPluginFilter() {
        AppLog.i(TAG, "clearAndUpdateBackgroundPluginFilter");
        // Hands scanFilters to AppStorage.clearFilters. Settings are rebuilt only when filters
        // remain, with the low-power window set to -1. With no filters the previous scanSettings
        // stay, and rejectInnerBackgroundScanPost then refuses the scan.
        AppStorage.getInstance().clearFilters(scanFilters);
        if (scanFilters != null && !scanFilters.isEmpty()) {
            scanSettings = new ScanSettings.Builder()
                    .setFilters(scanFilters)
                    .setLowPowerMillis(-1)
                    .build();
        }
    }

    private void updateForegroundPluginFilter() {
        // Precondition: the scanFilters field must be non-null, since plugin filters are appended
        // to it; start() creates the list before the first call.
        AppStorage.getInstance().resetFilters(scanFilters);
        HeythingsPluginManager heythingsPluginManager = HeythingsPluginManager.Companion.getInstance();
        // Only a live plugin contributes filters. They are added both to AppStorage and to the
        // field, and a callback is registered that stops the scan with reason 0 when the plugin
        // asks to cancel.
        if (heythingsPluginManager.isPluginAlive()) {
            List<ScanFilter> scanFilters = heythingsPluginManager.getBleScanFilters();
            AppStorage.getInstance().addFilters(scanFilters);
            this.scanFilters.addAll(scanFilters);
            heythingsPluginManager.registerPluginCallback(new IAdvancedCallback.Stub() {
                @Override
                public void cancelScan() throws RemoteException {
                    stopScan(0);
                }
            });
        }
        // The four scan windows come from the loaded inner config. Filters are set only when the
        // list is non-empty, so an empty list gives unfiltered settings.
        InnerScanConfig innerScanConfig = ScanConfigs.Loader.get();
        if (this.scanFilters == null || this.scanFilters.isEmpty()) {
            this.scanSettings = new ScanSettings.Builder()
                    .useDefaults()
                    .setLowLatencyMillis(innerScanConfig.getLowLatencyMillise())
                    .setBalancedMillis(innerScanConfig.getBalancedMillise())
                    .setLowPowerMillis(innerScanConfig.getLowPowerMillise())
                    .setSuperLowPowerMillis(innerScanConfig.getSuperLowPowerMillise())
                    .build();
        } else {
            this.scanSettings = new ScanSettings.Builder()
                    .setFilters(scanFilters)
                    .useDefaults()
                    .setLowLatencyMillis(innerScanConfig.getLowLatencyMillise())
                    .setBalancedMillis(innerScanConfig.getBalancedMillise())
                    .setLowPowerMillis(innerScanConfig.getLowPowerMillise())
                    .setSuperLowPowerMillis(innerScanConfig.getSuperLowPowerMillise())
                    .build();
        }
    }

    private void resetSandlers() {
        // Stops each foreground sandler; runs on every scan cancel and stop.
        for (Map.Entry<Sandler.Type, Sandler> entry : foregroundSandlers.entrySet()) {
            entry.getValue().onStop();
        }
    }

    private void directPair(int id, int pid, String ssid, byte[] modelId, IDirectPairCallback request) {
        // Both outcomes report to the caller's binder callback and then to analytics. Because both
        // calls sit in the same try, a throwing callback skips the analytics report.
        PairCallback callback = new PairCallback() {
            @Override
            public void onFailure(String deviceId, ConfigInfo configInfo, @NonNull Bundle bundle) {
                // A device id missing from the cache yields a new DeviceInfo, which the failure
                // path does not store.
                DeviceInfo deviceInfo = DeviceInfoCache.getInstance().get(deviceId);
                if (deviceInfo == null) {
                    deviceInfo = new DeviceInfo();
                }
                deviceInfo.setP2pPaired(false);
                Message result = new Message();
                result.getBundle().putAll(bundle);
                AppLog.e(TAG, "directPair onPairFailure, device: " + deviceInfo + ", err: " + bundle.getInt("extra_error_code"));
                deviceInfo.setOuterSdkVersion(ScanService.getOuterSdkVersionByPid(pid));
                try {
                    request.onPairFailure(deviceInfo, result);
                    reportPairStatistics(deviceInfo, bundle.getInt("extra_error_code"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String deviceId, ConfigInfo configInfo, @NonNull Bundle bundle) {
                DeviceInfo deviceInfo = DeviceInfoCache.getInstance().get(deviceId);
                AppLog.i(TAG, "directPair onPairSuccess, deviceInfo: " + deviceInfo);
                // On success a missing cache entry is created and stored, so later lookups by this
                // device id find the filled record.
                if (deviceInfo == null) {
                    deviceInfo = new DeviceInfo();
                    DeviceInfoCache.getInstance().put(deviceId, deviceInfo);
                }
                // Product config adds the major type, the sub type and, when a "fast_pair_success"
                // entry exists, its launch target fields to the bundle. Major and minor are copied
                // into the device only where they are still -1.
                if (configInfo != null) {
                    bundle.putInt("extra_major_type", configInfo.majorType);
                    bundle.putInt("extra_sub_type", configInfo.subType);
                    ProductAppInfo productInfo = configInfo.getProductInfo("fast_pair_success");
                    if (productInfo != null) {
                        bundle.putString("extra_product_target", productInfo.target);
                        bundle.putString("extra_product_action", productInfo.action);
                        bundle.putString("extra_product_component", productInfo.component);
                        bundle.putInt("extra_product_version", productInfo.versionCode);
                    }
                    if (-1 == deviceInfo.getMajor()) {
                        deviceInfo.setMajor(configInfo.majorType);
                    }
                    if (-1 == deviceInfo.getMinor()) {
                        deviceInfo.setMinor(configInfo.subType);
                    }
                }
                bundle.putString("extra_device_id", deviceId);
                bundle.putString("extra_local_device_id", Base64Codec.encode(DeviceParamStore.getLocalDeviceId(AppContext.get())));
                bundle.putString("extra_ssid", ssid);
                bundle.putBoolean("extra_seeker_as_go", false);
                deviceInfo.setP2pPaired(true);
                deviceInfo.setP2pIp(bundle.getString("extra_provider_ip"));
                deviceInfo.setP2pMac(bundle.getString("extra_provider_mac"));
                AppLog.i(TAG, "update ip: " + ByteFormat.mask(deviceInfo.getP2pIp()));
                // Name, model id and device id are filled only when empty, so values already in
                // the cache take precedence over the pair result.
                if (TextUtils.isEmpty(deviceInfo.getName())) {
                    deviceInfo.setName(bundle.getString("extra_device_name"));
                    AppLog.i(TAG, "update device name: " + ByteFormat.mask(deviceInfo.getName()));
                }
                if (ByteArrayUtils.isEmpty(deviceInfo.getModelId())) {
                    deviceInfo.setModelId(modelId);
                }
                if (ByteArrayUtils.isEmpty(deviceInfo.getDeviceId())) {
                    deviceInfo.setDeviceId(Base64Codec.generateDeviceId(deviceId));
                }
                deviceInfo.setOuterSdkVersion(ScanService.getOuterSdkVersionByPid(pid));
                try {
                    request.onPairSuccess(deviceInfo, new Message(bundle));
                    reportPairStatistics(deviceInfo, bundle.getInt("extra_error_code", 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The pending pair is cleared even when the binder callback threw, because this
                // call comes after the try block.
                DiscoveryManager.getInstance().clearPendingPair(deviceId);
            }
        };
        // Pairing runs on the single-thread executor, using the random id chosen by the public
        // directPair.
        PairManager.startDirectPair(id, ssid, modelIdCodec, callback, executor).start();
    }

    private void updateMultiScreenFilter(@NonNull Context context) {
        // With support_discoverability true the switches are not touched. Otherwise a
        // "multi_screen_disabled" value of 0 turns off the switches for majors "10" and "6", and
        // any other value leaves them unchanged.
        if (context.getResources().getBoolean(R.bool.support_discoverability)) {
            return;
        }
        Map<String, Boolean> sandlerSwitches = getSandlerSwitches();
        if (SettingsUtils.Global.getInt(context.getContentResolver(), "multi_screen_disabled", -1) == 0) {
            sandlerSwitches.put(String.valueOf(10), false);
            sandlerSwitches.put(String.valueOf(6), false);
        }
    }

    private void updateScanFilter(boolean force) {
        // force selects the background filter update and background rescan, otherwise the
        // foreground ones. Either way the update is posted to AppStorage and also applied at once,
        // so scanFilters and scanSettings are current when this returns.
        if (force) {
            AppStorage.getInstance().postFilterUpdate(this::updateBackgroundPluginFilter);
            AppStorage.getInstance().postScanWork(this::updateBackgroundPluginFilterAndScan);
            updateBackgroundPluginFilter();
        } else {
            AppStorage.getInstance().postFilterUpdate(this::updateForegroundPluginFilter);
            AppStorage.getInstance().postScanWork(this::updatePluginFilterAndScan);
            updateForegroundPluginFilter();
        }
    }

    private Boolean isDeviceIdleMode() {
        PowerManager powerManager = AppContext.get().getSystemService(PowerManager.class);
        // A missing PowerManager is treated as not idle.
        if (powerManager == null) {
            AppLog.e(TAG, "PowerManager not found, ignore.");
            return false;
        }
        return powerManager.isDeviceIdleMode();
    }

    private static void notifyNsdDevices(INsdDevicesCallback request, int pid, List nsd) {
        // Null or empty results are reported as null, not as an empty list.
        if (nsd == null || nsd.isEmpty()) {
            try {
                request.onNsdDevicesFound(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        List<DeviceInfo> infos = new ArrayList<>();
        // Each NSD entry becomes a DeviceInfo that carries only its name as the Bluetooth name,
        // its LAN IP and the caller's outer SDK version.
        for (NsdDevice nsdDev : (List<NsdDevice>) nsd) {
            DeviceInfo device = new DeviceInfo();
            device.setBluetoothName(nsdDev.deviceName);
            device.setLANIp(nsdDev.ip);
            infos.add(device);
            device.setOuterSdkVersion(ScanService.getOuterSdkVersionByPid(pid));
        }
        try {
            request.onNsdDevicesFound(infos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void notifyLanCacheIp(ILanCacheIpServiceCallback request, int pid, String deviceId, String lanIp) {
        // An empty or null IP is reported as a null device and a null message.
        if (TextUtils.isEmpty(lanIp)) {
            try {
                AppLog.i(TAG, "getLanCacheIp fail, callback");
                request.onLanCacheIpResult(null, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        DeviceInfo deviceInfo = DeviceInfoCache.getInstance().get(deviceId);
        AppLog.i(TAG, "getLanCacheIp Success, device: " + deviceInfo);
        Bundle bundle = new Bundle();
        // An uncached device gets a new, cached DeviceInfo without product fields. A cached device
        // adds the major type, sub type and launch target fields from the registry entry found
        // through its model id.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
            DeviceInfoCache.getInstance().put(deviceId, deviceInfo);
        } else {
            byte[] modelId = deviceInfo.getModelId();
            ConfigInfo configInfo = ProductRegistry.find(modelIdCodec.parse(modelId).productId);
            if (configInfo != null) {
                bundle.putInt("extra_major_type", configInfo.majorType);
                bundle.putInt("extra_sub_type", configInfo.subType);
                ProductAppInfo productInfo = configInfo.getProductInfo("fast_pair_success");
                if (productInfo != null) {
                    bundle.putString("extra_product_target", productInfo.target);
                    bundle.putString("extra_product_action", productInfo.action);
                    bundle.putString("extra_product_component", productInfo.component);
                    bundle.putInt("extra_product_version", productInfo.versionCode);
                }
            }
        }
        bundle.putString("extra_provider_ip", lanIp);
        bundle.putString("extra_device_id", deviceId);
        // Here the local device id comes from DeviceIdFactory and is Base64 encoded.
        bundle.putString("extra_local_device_id", Base64Codec.encode(DeviceIdFactory.getInstance().getDeviceId(AppContext.get())));
        deviceInfo.setLANPaired(true);
        deviceInfo.setLANIp(lanIp);
        deviceInfo.setOuterSdkVersion(ScanService.getOuterSdkVersionByPid(pid));
        try {
            AppLog.i(TAG, "getLanCacheIp Success, callback");
            request.onLanCacheIpResult(deviceInfo, new Message(bundle));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void startForegroundScan() {
        // The action reason is set before the reject checks, so it is recorded even when the scan
        // is refused.
        deviceManager.setActionReason(36);
        if (rejectInnerForegroundScan()) {
            return;
        }
        // Foreground filters are rebuilt and the session prepared before the internal startScan
        // reads scanSettings.
        updateScanFilter(false);
        ScanSessionManager.INSTANCE.prepareScan();
        PairTracker.getInstance().reset();
        startScan(-1, -1, ScanRequestFactory.create());
    }

    private void notifySandlersScanStarted() {
        // Called from onScanStarted.
        for (Map.Entry<Sandler.Type, Sandler> entry : foregroundSandlers.entrySet()) {
            entry.getValue().onStart();
        }
    }

    private boolean updateScanSettings() {
        ScanSessionManager session = ScanSessionManager.INSTANCE;
        // The three scan windows come from the session, and super low power is disabled with -1.
        // Filters are applied only when the list is non-empty, and the method always returns true.
        int lowLatencyMillis = session.getLowLatencyMillis();
        int balancedMillis = session.getBalancedMillis();
        int lowPowerMillis = session.getLowPowerMillis();
        ScanSettings.Builder builder = new ScanSettings.Builder();
        AppStorage.getInstance().resetFilters(scanFilters);
        if (scanFilters != null && !scanFilters.isEmpty()) {
            builder.setFilters(scanFilters);
        }
        scanSettings = builder
                .useDefaults()
                .setLowLatencyMillis(lowLatencyMillis)
                .setBalancedMillis(balancedMillis)
                .setLowPowerMillis(lowPowerMillis)
                .setSuperLowPowerMillis(-1)
                .build();
        return true;
    }

    private void registerReceivers() {
        Context context = AppContext.get();
        // RUS and SAU change broadcasts go to ConfigChangeReceiver, which passes them to
        // rusCallback. Both receivers are registered as not exported and accept only senders that
        // hold the NOTIFICATION permission.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.heytap.accessory.RUS_CHANGE_ACTION");
        filter.addAction("com.heytap.accessory.SAU_CHANGE_ACTION");
        configReceiver = new ConfigChangeReceiver();
        configReceiver.setConfigController(rusCallback);
        ContextCompat.registerReceiver(context, configReceiver, filter, "com.heytap.accessory.permission.NOTIFICATION", null, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter releaseFilter = new IntentFilter();
        releaseFilter.addAction("com.heytap.accessory.RELEASE_ISOLATED_ACTION");
        releaseReceiver = new ReleaseIsolatedReceiver();
        ContextCompat.registerReceiver(context, releaseReceiver, releaseFilter, "com.heytap.accessory.permission.NOTIFICATION", null, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private boolean rejectInnerBackgroundScan() {
        // Refused when any foreground sandler rejects (called with false), when the state is
        // anything other than STATE_STOP, or when conditionCallback has marked background scanning
        // as stopped.
        for (Map.Entry<Sandler.Type, Sandler> entry : foregroundSandlers.entrySet()) {
            if (entry.getValue().shouldReject(false)) {
                AppLog.e(TAG, "rejectInnerForegroundScan sandler: " + entry.getKey());
                return true;
            }
        }
        if (getState() != ScanState.STATE_STOP) {
            AppLog.w(TAG, "rejectInnerBackgroundScan when it is scanning");
            return true;
        } else if (ScreenUtils.isBgStopped()) {
            AppLog.w(TAG, "rejectInnerBackgroundScan when it is stopped");
            return true;
        }
        return false;
    }

    private boolean rejectInnerBackgroundScanPost() {
        // Checked after the background filter update: with no filters, the background scan is not
        // started.
        if (scanFilters == null || scanFilters.isEmpty()) {
            AppLog.w(TAG, "rejectInnerBackgroundScanPost when filter is empty");
            return true;
        }
        return false;
    }

    private boolean rejectInnerForegroundScan() {
        // Refused when a sandler rejects a foreground scan or when an outer scan holds the
        // scanner; a running inner scan does not block.
        for (Map.Entry<Sandler.Type, Sandler> entry : foregroundSandlers.entrySet()) {
            if (entry.getValue().shouldReject(true)) {
                AppLog.e(TAG, "rejectInnerForegroundScan sandler: " + entry.getKey());
                return true;
            }
        }
        if (getState() != ScanState.STATE_STOP && !isInnerScanning()) {
            AppLog.e(TAG, "rejectInnerForegroundScan when it is outer scanning");
            return true;
        }
        return false;
    }

    private boolean rejectRestartInnerForegroundScan() {
        // Stricter than rejectInnerForegroundScan: a fast pair in progress or any state other than
        // stopped also refuses the restart.
        for (Map.Entry<Sandler.Type, Sandler> entry : foregroundSandlers.entrySet()) {
            if (entry.getValue().shouldReject(true)) {
                AppLog.e(TAG, "rejectRestartInnerForegroundScan sandler: " + entry.getKey());
                return true;
            }
        }
        if (deviceManager.isFastPairing()) {
            AppLog.w(TAG, "rejectRestartInnerForegroundScan when it is doing fast pair");
            return true;
        }
        if (getState() != ScanState.STATE_STOP) {
            AppLog.w(TAG, "rejectRestartInnerForegroundScan when it is scanning");
            return true;
        }
        return false;
    }

    private boolean rejectSenselessScan() {
        // Checks in order that the screen is off, the manager is usable, every senseless sandler
        // agrees, the feature is enabled, the screen is still off and the device is not in idle
        // mode. A rejecting sandler also cancels a running senseless scan with reason 14.
        if (!ScreenStateMonitor.getInstance().isScreenOff()) {
            AppLog.d(TAG, "screen is not off");
            return true;
        }
        if (!SenselessScanManager.getInstance().isUsable()) {
            AppLog.e(TAG, "senseless scan is unusable");
            return true;
        }
        for (Map.Entry<Sandler.Type, Sandler> entry : senselessSandlers.entrySet()) {
            if (entry.getValue().shouldReject(false)) {
                AppLog.e(TAG, "reject senseless scan sandler: " + entry.getKey());
                if (SenselessScanManager.getInstance().isRunning()) {
                    AppLog.d(TAG, "cancel senseless scan for " + entry.getKey());
                    cancelSenselessScan(14);
                }
                return true;
            }
        }
        if (!SenselessScanManager.getInstance().isEnabled()) {
            AppLog.d(TAG, "disable screen-off senseless scan");
            return true;
        }
        if (!ScreenStateMonitor.getInstance().isScreenOff()) {
            AppLog.d(TAG, "screen is not off");
            return true;
        }
        if (isDeviceIdleMode()) {
            AppLog.e(TAG, "device in idle mode");
            return true;
        }
        return false;
    }

    private void tryStartBgScan() {
        // Starts only after both the stop state and the type-16 screen event have been seen,
        // whichever arrives second. Both flags are then reset, so one such pair triggers one
        // start.
        if (scanStopped && screenOnPending) {
            startBgScan();
            screenOnPending = false;
            scanStopped = false;
        }
    }

    private void unregisterReceivers() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was not
        // registered; release() catches it.
        AppContext.get().unregisterReceiver(configReceiver);
        AppContext.get().unregisterReceiver(releaseReceiver);
    }

    private boolean updateBackgroundPluginFilterAndScan() {
        AppLog.i(TAG, "updateBackgroundPluginFilterAndScan");
        // Counterpart of updatePluginFilterAndScan for when ScanPolicy does not allow scanning. A
        // running inner scan is cancelled with reason 26, which cancelScan does not ignore here
        // because the policy check fails, and then the background scan is started.
        if (scanFilters != null && !ScanPolicy.isAllowed(AppContext.get())) {
            if (getState() != ScanState.STATE_SCAN) {
                startBgScan();
            } else if (scanning) {
                cancelScan(-1, -1, -1, 26);
                startBgScan();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void discoverDevice(Device device, boolean isOob) {
        // Devices that are not ready are dropped. Protocol devices are forced to not ignorable
        // before connecting, while plugin devices are only logged.
        if (!device.isReady()) {
            AppLog.e(TAG, "discoveryDevice failed, invalid device: " + device);
            return;
        }
        if (device.getType() == Device.Type.PLUGIN) {
            AppLog.i(TAG, "discoveryDevice, plugin device: " + device);
        }
        if (device.getType() == Device.Type.PROTOCOL) {
            ProtocolDevice entry = (ProtocolDevice) device;
            entry.setIgnorable(false);
            AppLog.i(TAG, "discoveryDevice, protocol device: " + device + ", ignorable: " + entry.isIgnorable());
        }
        device.connect(new DeviceDiscoveryHandler());
    }

    public void onAppSwitchPaused() {
        // Only the APP_SWITCH sandler is stopped here and restarted in onAppSwitchResumed; the
        // cast expects that entry to be an AppSwitchSandler.
        if (foregroundSandlers != null) {
            for (Map.Entry<Sandler.Type, Sandler> entry : foregroundSandlers.entrySet()) {
                if (entry.getKey() == Sandler.Type.APP_SWITCH && entry.getKey() == Sandler.Type.APP_SWITCH) {
                    AppSwitchSandler appSwitchSandler = (AppSwitchSandler) entry.getValue();
                    appSwitchSandler.onStop();
                }
            }
        }
    }

    public void onAppSwitchResumed() {
        if (foregroundSandlers != null) {
            for (Map.Entry<Sandler.Type, Sandler> entry : foregroundSandlers.entrySet()) {
                if (entry.getKey() == Sandler.Type.APP_SWITCH) {
                    AppSwitchSandler appSwitchSandler = (AppSwitchSandler) entry.getValue();
                    appSwitchSandler.onStart();
                }
            }
        }
    }

    @Override
    public void onScanStateChanged(ScanState state) {
        // STATE_STOP marks the scan as stopped and may start the pending background scan; any
        // other state clears the mark.
        if (state == ScanState.STATE_STOP) {
            scanStopped = true;
            tryStartBgScan();
        } else {
            AppLog.i(TAG, "scan has not stopped, don't start bg scan");
            scanStopped = false;
        }
    }

    @Override
    public void start() {
        // scanFilters must exist before updateForegroundPluginFilter appends plugin filters to it.
        scanFilters = new ArrayList<>();
        AppStorage.getInstance().postFilterUpdate(this::updateForegroundPluginFilter);
        this.updateForegroundPluginFilter();
        setCallback(scanCallback);
        // addScanInterceptors is inherited; the discovery, plugin and inner maps filled below
        // belong to this class.
        addScanInterceptors(List.of(
                new OutOfBandInterceptor(),
                new CloudInterceptor()
        ));
        // Entries go into a HashMap keyed by interceptor key, so the list order does not fix the
        // order in which they run. PairStateInterceptor receives the reconnect filter and a filter
        // for pair state 0.
        addInterceptors(List.of(
                new DeviceFilterInterceptor(),
                new DuplicateInterceptor(),
                new PairStateInterceptor(List.of(
                        DeviceIdReconnectInterceptor.Companion.getFilter(),
                        StateScanFilter.create().setPairState(0)
                )),
                new PairedDeviceInterceptor(getSandlerSwitches()),
                new ProtocolInterceptor(),
                new OutOfBandInterceptor(),
                new CloudInterceptor(),
                new ConnectionInterceptor(),
                new RssiInterceptor()));
        PluginInterceptor pluginInterceptor = new PluginInterceptor(getSandlerSwitches());
        pluginInterceptors.put(pluginInterceptor.getKey(), pluginInterceptor);
        addInnerInterceptors(List.of(
                new OutOfBandInterceptor(),
                new CloudInterceptor()
        ));
        // Receivers are registered before the first condition refresh, and the executor is shared
        // with DiscoveryManager before the scan task is installed.
        registerReceivers();
        refreshConditions();
        updateMultiScreenFilter(AppContext.get());
        DiscoveryManager.getInstance().setExecutor(executor);
        scanTaskRunner.setTask(new ScanTask());
    }

    @Override
    public int enableOnetScan(int pid, boolean enable, IDisScanCallback callback) {
        // The pid is stored even when the call changes nothing else.
        scanCallerId = pid;
        AppLog.i(TAG, pid + " enableOnetScan to be " + enable + ", scan state is " + getState());
        ScanSessionManager.INSTANCE.setOnetScanEnabled(pid, enable, callback);
        // Enabling restarts the inner foreground scan only when the scanner is stopped and no fast
        // pair is running. Every path returns 0.
        if (enable) {
            if (getState() != ScanState.STATE_STOP) {
                return 0;
            }
            if (deviceManager.isFastPairing()) {
                return 0;
            }
            restartForegroundScan();
        } else {
            if (getState() != ScanState.STATE_SCAN) {
                return 0;
            }
            if (isInnerScanning()) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public int directPair(int uid, int pid, DirectPairInfo directPairInfo, IDirectPairCallback callback) {
        // Return codes: 8 for permission denied, 1 for no callback, 4 for Wi-Fi off, 5 for
        // location off and 0 once pairing has started.
        if (!checkAuthPermission(uid, pid)) {
            AppLog.e(TAG, "directPair auth error");
            return 8;
        }
        String ssid = directPairInfo.getSsid();
        byte[] modelId = directPairInfo.getModelId();
        if (callback == null) {
            AppLog.e(TAG, "directPair failed, ssname: " + ByteFormat.mask(ssid) + ", callback is null");
            return 1;
        }
        WifiManager wifiManager = (WifiManager) AppContext.get().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            AppLog.e(TAG, "directPair failed, wlan off");
            return 4;
        }
        LocationManager locationManager = (LocationManager) AppContext.get().getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isLocationEnabled()) {
            AppLog.e(TAG, "directPair failed, location off");
            return 5;
        }
        SecureRandom random = new SecureRandom();
        // The remainder of nextInt by 10000 lies in -9999..9999, so its absolute value is in
        // 0..9999. For example, -123456 % 10000 is -3456, which gives id 3456.
        int id = Math.abs(random.nextInt() % 10000);
        AppLog.i(TAG, "directPair, ssname: " + ByteFormat.mask(ssid) + ", modelId: " + Base64Codec.encode(modelId) + ", id: " + id);
        directPair(id, pid, ssid, modelId, callback);
        return 0;
    }

    @Override
    public void cancelPair(int uid, int pid, DeviceInfo deviceInfo) {
        if (!checkAuthPermission(uid, pid)) {
            AppLog.e(TAG, "cancelPair auth error");
            return;
        }
        super.cancelPair(uid, pid, deviceInfo);
    }

    @Override
    public int startPair(int uid, int pid, PairSetting pairSetting, DeviceInfo deviceInfo, IDisPairCallback callback) {
        if (!checkAuthPermission(uid, pid)) {
            AppLog.e(TAG, "startPair auth error");
            return 8;
        }
        return super.startPair(uid, pid, pairSetting, deviceInfo, callback);
    }

    @Override
    public void enableDiscoverability(int callerId, int pid, int major, boolean enable) {
        // The major check runs before the permission check, so a forbidden major is refused even
        // for internal callers.
        if (!isDiscoverabilityAllowed(AppContext.get(), major)) {
            AppLog.e(TAG, "enableDiscoverability, current major is forbidden change cause multi_screen_disabled");
            return;
        }
        if (!checkAuthPermission(callerId, pid)) {
            AppLog.e(TAG, "enableDiscoverability auth error");
            return;
        }
        super.enableDiscoverability(callerId, pid, major, enable);
    }

    @Override
    public void cancelScan(int callerId, int uid, int pid, int reason) {
        // Permission is checked with uid and pid; callerId is not part of the check.
        if (!checkAuthPermission(uid, pid)) {
            AppLog.e(TAG, "cancelScan auth error");
            return;
        }
        AppLog.i(TAG, "cancelScan id: " + uid + " " + pid + ", reason: " + reason);
        // Internal cancels with reason 26 are ignored while ScanPolicy allows scanning. Every
        // other internal cancel stops the scan directly, and external cancels go to BaseScanner.
        if (uid == -1 && pid == -1) {
            if (26 == reason && ScanPolicy.isAllowed(AppContext.get())) {
                AppLog.i(TAG, "Reject cancel scan for BG request, reason: " + reason);
            } else {
                stopScan(reason);
            }
        } else {
            super.cancelScan(callerId, uid, pid, reason);
        }
    }

    @Override
    public void scheduleForegroundScan() {
        AppLog.i(TAG, "startFgScan");
        // Runs through scanTaskRunner; onScanStartFailed only logs.
        scanTaskRunner.execute(this::startForegroundScan, ExpScannerImpl::onScanStartFailed);
    }

    @Override
    public Message startScan(int callerId, int pid, @NonNull ScanRequestFactory scanRequest) {
        // Callers without permission get a Message with error code 5 instead of an exception.
        if (!checkAuthPermission(callerId, pid)) {
            AppLog.e(TAG, "startScan auth error");
            Bundle bundle = new Bundle();
            bundle.putInt("key_msg_error_code", 5);
            return new Message(bundle);
        }
        scanRequested = true;
        // For an internal request, the inner scan starts with the current scanSettings, scanning
        // is set, and code 0 is returned without calling BaseScanner.
        if (callerId == -1 && pid == -1) {
            startInnerScan(scanSettings);
            scanning = true;
            AppLog.i(TAG, "startScan inner: true");
            Bundle bundle = new Bundle();
            bundle.putInt("key_msg_error_code", 0);
            return new Message(bundle);
        }
        // An outside caller preempts any running scan. A running inner scan sets condition bit 4
        // and stops with reason 13, and an outer scan stops with reason 12. Bit 4 is cleared again
        // when an outer scan is cancelled or stops.
        if (getState() != ScanState.STATE_STOP) {
            if (isInnerScanning()) {
                AppLog.i(TAG, "preempt inner scan");
                conditionCallback.onConditionChanged(4);
                stopScan(13);
            } else {
                AppLog.i(TAG, "restart outer scan");
                stopScan(12);
            }
        }
        AppLog.i(TAG, "startScan inner: false");
        return super.startScan(callerId, pid, scanRequest);
    }

    /**
     * Returns 0 when rejected, 2 when the settings cannot be built and 1 after the internal
     * startScan. Unlike startForegroundScan, it builds settings from the session windows and the
     * current scanFilters without asking the plugin for filters.
     */
    public int restartForegroundScan() {
        AppLog.i(TAG, "reStartFgScan");
        if (rejectRestartInnerForegroundScan()) {
            return 0;
        }
        ScanSessionManager.INSTANCE.prepareRestart();
        if (!updateScanSettings()) {
            return 2;
        }
        startScan(-1, -1, ScanRequestFactory.create());
        return 1;
    }

    @Override
    public void startSenselessScan() {
        // Senseless sandlers are created on first use.
        if (senselessSandlers.isEmpty()) {
            addSenselessSandlers();
        }
        if (rejectSenselessScan()) {
            AppLog.d(TAG, "reject screen-off senselss scan.");
            return;
        }
        // scanning is set before the manager starts, so isInnerScanning is also true for the
        // senseless scan.
        scanning = true;
        AppLog.d(TAG, "senseless scan start");
        deviceManager.startSenselessScan();
    }

    @Override
    public void addScanSandlers(List<Sandler> sandlers) {
        // A null list is ignored, and each sandler replaces any earlier one of the same type.
        if (sandlers == null) {
            return;
        }
        for (Sandler sandler : sandlers) {
            addSandler(sandler);
        }
    }

    @Override
    public boolean checkDiscoverability(int callerId, int pid, int major) {
        if (!isDiscoverabilityAllowed(AppContext.get(), major)) {
            AppLog.e(TAG, "checkDiscoverability, current major is forbidden for some reason");
            return false;
        }
        if (!checkAuthPermission(callerId, pid)) {
            AppLog.e(TAG, "checkDiscoverability auth error");
            return false;
        }
        return super.checkDiscoverability(callerId, pid, major);
    }

    @Override
    public boolean isFeatureSupported(String key) {
        // FeatureSupport answers only this key; all other keys go to BaseScanner.
        if ("simple_scanner_support_discovery".equals(key)) {
            return FeatureSupport.getInstance().isSupported();
        }
        return super.isFeatureSupported(key);
    }

    @Override
    public void release() {
        // Shutdown lets queued tasks finish but refuses new ones. Any exception from the shutdown
        // or from unregistering is logged, and super.release() still runs.
        try {
            executor.shutdown();
            releaseReceivers();
        } catch (Exception e) {
            AppLog.e(TAG, "unregister error");
        }
        super.release();
    }

    public void setMultiScreenEnabled(boolean enabled) {
        // The switches are keyed by the major number as a string. Disabling also kills and
        // restricts the plugins for majors 10 and 6; enabling does not lift that restriction here.
        getSandlerSwitches().put(String.valueOf(10), enabled);
        getSandlerSwitches().put(String.valueOf(6), enabled);
        if (!enabled) {
            ProcessController.getInstance().killPlugins(10, 6);
            ProcessController.getInstance().restrictPlugins(10, 6);
        }
    }

    public void startBgScan() {
        AppLog.i(TAG, "startBgScan");
        // Order: reject checks, then the background filter update, then a second check that
        // filters exist, and only then the session is prepared and the internal scan started.
        if (rejectInnerBackgroundScan()) {
            return;
        }
        updateScanFilter(true);
        if (rejectInnerBackgroundScanPost()) {
            return;
        }
        ScanSessionManager.INSTANCE.prepareScan();
        startScan(-1, -1, ScanRequestFactory.create());
    }

    /**
     * Given to ConfigChangeReceiver in registerReceivers.
     */
    RusCallback rusCallback = new RusCallback() {
        @Override
        public void onRusChanged() {
            AppLog.i(TAG, "RUS Changed");
            // After the RUS values are reset, refreshConditions recomputes bgScanStopped from the
            // unchanged mask.
            ScreenUtils.resetRus();
            refreshConditions();
        }

        @Override
        public void onRusIdle() {

        }
    };
}
