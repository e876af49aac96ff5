/*
 * Implements a binder service that gates client requests for discovery, pairing, discoverability,
 * QR-code content and model images, then forwards them to a single Scanner. Most entry points
 * check the caller's DISCOVERY permission and whether a scanner is set, and return a numeric
 * status or call a callback with an error code. Scan dispatch, scanner installation and deferred
 * enableOnetScan requests are posted to one main-looper Handler, so they run in posting order on
 * the main thread. Requests to enableOnetScan that arrive before setScanner are queued in an
 * OnetScanWaiter and replayed in order once the scanner is applied. Temporary discoverability-off
 * windows are tracked per major in timeoutTasks, each with a delayed task that turns
 * discoverability back on.
 */
package com.heytap.accessory.discovery.scan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.heytap.accessory.api.ICentralService;
import com.heytap.accessory.api.IDirectPairCallback;
import com.heytap.accessory.api.IDisPairCallback;
import com.heytap.accessory.api.IDisScanCallback;
import com.heytap.accessory.api.ILanCacheIpServiceCallback;
import com.heytap.accessory.api.INsdDevicesCallback;
import com.heytap.accessory.api.IPermissionCallback;
import com.heytap.accessory.api.IQRCodeContentCallback;
import com.heytap.accessory.bean.DeviceInfo;
import com.heytap.accessory.bean.DirectPairInfo;
import com.heytap.accessory.bean.Message;
import com.heytap.accessory.bean.PairSetting;
import com.heytap.accessory.bean.ScanSetting;
import com.heytap.accessory.discovery.scan.scanner.ExpScanner;
import com.heytap.accessory.discovery.scan.scanner.ExpScannerImpl;
import com.heytap.accessory.discovery.scan.scanner.ScanRequestFactory;
import com.heytap.accessory.discovery.scan.scanner.ScreenUtils;
import com.heytap.accessory.discovery.scan.scanner.Scanner;
import com.heytap.accessory.misc.utils.AppContextProvider;
import com.heytap.accessory.security.deviceId.DeviceIdFactory;

import analytics.Analytics;

import permission.PermissionChecker;
import security.SecurityManager;
import applog.AppLog;
import logging.LogFormatter;
import senseless.ScreenStateMonitor;
import senseless.SenselessScanManager;
import presence.PresenceChecker;
import business.BusinessType;
import z4.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import qrcode.BtQrHandler;
import qrcode.DefaultQrHandler;
import qrcode.QrHandler;
import qrcode.WifiInfoQrHandler;
import qrcode.WifiP2pQrHandler;

import common.AppContext;
import common.Base64Codec;
import common.BluetoothUtils;
import common.ByteArrayUtils;

import device.DeviceParamStore;
import device.DiscoverabilityHelper;
import device.ImagePathResolver;

/**
 * Process-wide singleton from getInstance; the scanner field starts null until setScanner's posted
 * applyScanner runs, and methods that need it return an error or persist state until then.
 */
public class ScanServiceNative extends ICentralService.Stub {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile ScanServiceNative instance = null;

    @Nullable
    private Scanner scanner;
    /**
     * Packages allowed to call getModelImageUri; every entry also receives a read grant on each
     * image URI handed out there.
     */
    private static final String[] whitelistPackages ={"com.oplus.padconnect",
            "com.oplus.linker", "com.heytap.mydevices", "com.oplus.onet",
            "com.example.caltavo_seeker", "111"};
    /**
     * Set form of the whitelist, giving constant-time membership checks for the package name
     * passed by the caller.
     */
    private static final HashSet<String> whitelistSet = new HashSet<>(Arrays.asList(whitelistPackages));
    /**
     * Holds enableOnetScan requests that arrive before a scanner exists; it is touched only inside
     * runnables posted to handler, so it needs no locking.
     */
    @NonNull
    private final OnetScanWaiter onetScanWaiter = new OnetScanWaiter();

    /**
     * Bound to the main looper, so everything posted here is serialized with setScanner and runs
     * in the order it was posted.
     */
    private Handler handler;
    /**
     * Most recently created timeout task; per-major lookup and cancellation go through
     * timeoutTasks instead.
     */
    private DiscoverabilityTimeoutTask timeoutTask;
    /**
     * Maps a major to its pending re-enable task, letting a later call for the same major find and
     * remove that task.
     */
    private Map<Integer, com.heytap.accessory.discovery.scan.ScanServiceNative.DiscoverabilityTimeoutTask> timeoutTasks = new HashMap<>();

    /**
     * Private so instances come only from getInstance; the handler is created here, before any
     * method can post to it.
     */
    private ScanServiceNative() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Picks a QR handler from the "qr_type" string; any unmatched type, including unknown
     * non-empty values, falls back to DefaultQrHandler.
     */
    private QrHandler createQrHandler(String connectType) {
        if ("wifip2p".equals(connectType)) {
            return new WifiP2pQrHandler(AppContext.get());
        } else if ("wifip2p_bt".equals(connectType)) {
            return new BtQrHandler(AppContext.get());
        } else if ("wifip2p_info".equals(connectType)) {
            return new WifiInfoQrHandler(AppContext.get());
        } else {
            return new DefaultQrHandler();
        }
    }

    /**
     * Reads the stored model image version from the private "oaf_model_image" preferences,
     * returning 0 when it was never written.
     */
    private int getModelImageVersion(final Context context) {
        SharedPreferences sp = context.getSharedPreferences("oaf_model_image", Context.MODE_PRIVATE);
        return sp.getInt("model_image_version", 0);
    }

    /**
     * Double-checked lazy creation: the unsynchronized check skips the lock once the instance
     * exists, and the second check inside the lock stops two racing threads from both constructing
     * one.
     */
    public static ScanServiceNative getInstance() {
        if (instance == null) {
            synchronized (ScanServiceNative.class) {
                if (instance == null) {
                    instance = new ScanServiceNative();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null only for a null file; otherwise it builds a content URI through the app's
     * FileProvider authority.
     */
    private Uri getImageUri(final Context context, final File imageFile) {
        if (imageFile == null) {
            return null;
        }
        // The four-argument FileProvider call takes the stored image version as the display name,
        // so a version of 3 yields the display name "3".
        return FileProvider.getUriForFile(context, "com.heytap.accessory.fileProvider", imageFile, String.valueOf(getModelImageVersion(context)));
    }

    /**
     * Returns 2 only when there is no scanner and Bluetooth is off; with no scanner but Bluetooth
     * on, the request is still accepted and deferred. Returns 8 on a failed permission check and 0
     * once work is posted, so 0 does not mean the scan has been enabled.
     */
    @Override
    public int enableOnetScan(boolean enable, IDisScanCallback disScanCallback)
            throws RemoteException {
        if (scanner == null && !BluetoothUtils.isBluetoothEnabled()) {
            AppLog.error("ScanServiceNative", "enableOnetScan Failed. Scanner is Empty");
            return 2;
        }
        if (!PermissionChecker.checkPermission(AppContext.get(), Binder.getCallingUid(),
                Binder.getCallingPid(), "com.heytap.accessory.permission.DISCOVERY", true)) {
            AppLog.info("ScanServiceNative", "enableOnetScan auth error");
            return 8;
        }
        AppLog.info("ScanServiceNative", "enableOnetScan, id: " + Binder.getCallingPid() + ",isEnable:" + enable);
        // The caller's pid serves as the major key, captured here because Binder.getCallingPid
        // reports the caller only on the binder thread during this call, not in the later posted
        // runnable.
        final int major = Binder.getCallingPid();

        // Posting routes through the same main-thread queue as applyScanner, so a request either
        // reaches a set scanner or lands in the waiter before the scanner is applied.
        handler.post(() -> enableOnetScanNow(major, enable, disScanCallback));

        return 0;
    }

    // --------------------
    // for OnetScan Request
    // --------------------
    private void enableOnetScanNow(int major, boolean enable, IDisScanCallback callback) {
        // Runs on the main thread; with no scanner yet the request is stored, and applyScanner
        // later replays it.
        if (scanner == null) {
            onetScanWaiter.deferRequest(major, enable, callback);
        } else {
            scanner.enableOnetScan(major, enable, callback);
        }
    }

    /**
     * Runs on the main thread from setScanner; assigning the field before the flush means later
     * posted requests go straight to the scanner.
     */
    private void applyScanner(@NonNull final Scanner scanner) {
        this.scanner = scanner;
        // Flushes only when a request was deferred, so installing a scanner with nothing queued
        // makes no enableOnetScan call.
        if (onetScanWaiter.isWaiting()) {
            onetScanWaiter.flushWaitingRequest(this.scanner);
        }
    }

    /**
     * Posts instead of assigning directly, keeping the scanner write and the flush of deferred
     * requests on the main thread and in order with earlier posted work.
     */
    public void setScanner(@NonNull final Scanner scanner) {
        AppLog.debug("ScanServiceNative", "setScanner " + scanner);
        handler.post(() -> applyScanner(scanner));
    }

    /**
     * @param scanSetting 扫描设置
     * @param extra 扫描额外参数
     * @param disScanCallback 发现设备回调接口
     */
    private void dispatchScan(int uid, int pid, ScanSetting scanSetting, Bundle extra,
                              IDisScanCallback disScanCallback) {
        // Runs on the main thread after startScan has already checked the scanner, permission,
        // Bluetooth and screen; the factory turns the setting, extras and callback into one
        // request for the scanner.
        scanner.startScan(uid, pid, ScanRequestFactory.create(scanSetting, extra, disScanCallback));
    }

    @Override
    public int handleDevice(final DeviceInfo deviceInfo) throws RemoteException {
        // Always reports 6 and ignores the device argument.
        return 6;
    }

    @Override
    public int directPair(final DirectPairInfo directPairInfo, final IDirectPairCallback directPairCallback)
            throws RemoteException {
        // Checks the scanner before permission, so with no scanner every caller gets 7, even one
        // without permission.
        if (scanner == null) {
            AppLog.error("ScanServiceNative", "directPair Failed. Scanner is Empty");
            return 7;
        }
        if (!PermissionChecker.checkPermission(AppContext.get(), Binder.getCallingUid(),
                Binder.getCallingPid(), "com.heytap.accessory.permission.DISCOVERY", true)) {
            AppLog.info("ScanServiceNative", "directPair auth error");
            return 8;
        }
        AppLog.info("ScanServiceNative", "directPair, pid: " + Binder.getCallingPid());
        return scanner.directPair(Binder.getCallingUid(), Binder.getCallingPid(), directPairInfo, directPairCallback);
    }

    @Override
    public int startPair(final PairSetting pairSetting, final DeviceInfo deviceInfo, final IDisPairCallback disPairCallback)
            throws RemoteException {
        if (scanner == null) {
            AppLog.error("ScanServiceNative", "startPair Failed.  Scanner is Empty");
            return 7;
        }
        if (!PermissionChecker.checkPermission(AppContext.get(), Binder.getCallingUid(),
                Binder.getCallingPid(), "com.heytap.accessory.permission.DISCOVERY", true)) {
            AppLog.info("ScanServiceNative", "startPair auth error");
            return 8;
        }
        // ======== 获取outersdkVersion ==========
        deviceInfo.setOuterSdkVersion(ScanService.getOuterSdkVersionByPid(Binder.getCallingPid()));
        // Copies the key type and active trigger from the device info into the pair setting before
        // delegating, so the scanner receives them together in pairSetting.
        pairSetting.setKeyType(deviceInfo.getLocalSupportKeyType());
        pairSetting.setActiveTrigger(deviceInfo.getActiveTrigger());
        AppLog.info("ScanServiceNative", "startPair, id: " + Binder.getCallingPid() + ", setting:" + pairSetting + ", device:" + deviceInfo);
        return scanner.startPair(Binder.getCallingUid(), Binder.getCallingPid(), pairSetting, deviceInfo, disPairCallback);
    }

    @Override
    public void cancelPair(final DeviceInfo deviceInfo) throws RemoteException {
        if (scanner == null) {
            AppLog.error("ScanServiceNative", "cancelPair Failed. Scanner is Empty");
            return;
        }
        if (!PermissionChecker.checkPermission(AppContext.get(), Binder.getCallingUid(),
                Binder.getCallingPid(), "com.heytap.accessory.permission.DISCOVERY", true)) {
            AppLog.info("ScanServiceNative", "cancelPair auth error");
            return;
        }
        // ======== 获取outersdkVersion ==========
        deviceInfo.setOuterSdkVersion(ScanService.getOuterSdkVersionByPid(Binder.getCallingPid()));

        AppLog.info("ScanServiceNative", "cancelPair, id: " + Binder.getCallingPid());
        scanner.cancelPair(Binder.getCallingUid(), Binder.getCallingPid(), deviceInfo);
    }

    /**
     * 启动扫描
     *
     * @param setting 扫描设置
     * @param extra 扫描额外参数
     */
    @Override
    public Message startScan(ScanSetting setting, Bundle extra, IDisScanCallback disScanCallback) throws RemoteException {
        // Checks run in a fixed order: scanner, permission, Bluetooth, then screen state. The
        // first failure decides the error code, e.g. no scanner gives 2 even when Bluetooth is
        // also off.
        if (scanner == null) {
            AppLog.error("ScanServiceNative", "startScan Failed. Scanner is Empty");
            Bundle bundle = new Bundle();
            bundle.putInt("key_msg_error_code", 2);
            return new Message(bundle);
        }
        if (!PermissionChecker.checkPermission(AppContext.get(), Binder.getCallingUid(),
                Binder.getCallingPid(), "com.heytap.accessory.permission.DISCOVERY", true)) {
            AppLog.info("ScanServiceNative", "startScan auth error");
            Bundle bundle = new Bundle();
            bundle.putInt("key_msg_error_code", 8);
            return new Message(bundle);
        }
        // Both a missing scanner and Bluetooth being off return code 2, so callers cannot tell
        // these two cases apart by the code.
        if (!BluetoothUtils.isBluetoothEnabled()) {
            AppLog.error("ScanServiceNative", "start scan failed, bt is disable");
            Bundle bundle = new Bundle();
            bundle.putInt("key_msg_error_code", 2);
            return new Message(bundle);
        }

        // A scan is refused with code 9 while the screen is off, even when every other check
        // passes.
        if (!ScreenUtils.isScreenOn()) {
            AppLog.warn("ScanServiceNative", "startScan Failed. screen off");
            Bundle bundle = new Bundle();
            bundle.putInt("key_msg_error_code", 9);
            return new Message(bundle);
        }
        AppLog.info("ScanServiceNative", "startScan, id: " + Binder.getCallingPid());
        // Uid and pid are read now, while the binder call is current, because the posted lambda
        // runs later on the main thread, where these calls no longer name the client.
        final int uid = Binder.getCallingUid();
        final int pid = Binder.getCallingPid();
        // Code 0 below means only that the scan was queued; discovered devices arrive through
        // disScanCallback.
        handler.post(() -> dispatchScan(uid, pid, setting, extra, disScanCallback));
        Bundle bundle = new Bundle();
        bundle.putInt("key_msg_error_code", 0);
        return new Message(bundle);
    }

    /**
     * 启动扫描，返回错误码
     *
     * @param setting 扫描设置
     * @param extra 扫描额外参数
     */
    @Override
    public int startScanForErrorCode(ScanSetting setting, Bundle extra, IDisScanCallback disScanCallback) throws RemoteException {
        // Unwraps startScan's result; every path through startScan puts "key_msg_error_code" in
        // the bundle, so this returns that code.
        Message message = startScan(setting, extra, disScanCallback);
        return message.getBundle().getInt("key_msg_error_code");
    }


    @Override
    public void cancelScan() throws RemoteException {
        if (scanner == null) {
            AppLog.error("ScanServiceNative", "cancelScan Failed. Scanner is Empty");
            return;
        }
        // Id -1 is passed on as the scan id; the permission check happens inside cancelScanById,
        // so it still applies.
        cancelScanById(-1);
    }

    @Override
    public void cancelScanById(int iScanId)
            throws RemoteException {
        if (scanner == null) {
            AppLog.error("ScanServiceNative", "cancelScan Failed. Scanner is Empty");
            return;
        }
        if (!PermissionChecker.checkPermission(AppContext.get(), Binder.getCallingUid(),
                Binder.getCallingPid(), "com.heytap.accessory.permission.DISCOVERY", true)) {
            AppLog.info("ScanServiceNative", "cancelScan auth error");
            return;
        }

        AppLog.info("ScanServiceNative", "cancelScan, scanId: " + iScanId + " pid: " + Binder.getCallingPid());
        // The scanner receives a fixed reason value of 14 along with the caller's uid and pid.
        scanner.cancelScan(iScanId, Binder.getCallingUid(), Binder.getCallingPid(), 14);
    }

    /**
     * 启动oaf内部扫描
     */
    @Override
    public int startInnerScan() throws RemoteException {
        // Unlike most entry points, permission is checked before the scanner, so an unauthorized
        // caller always gets 8 whatever the scanner state.
        if (!PermissionChecker.checkPermission(AppContext.get(), Binder.getCallingUid(),
                Binder.getCallingPid(), "com.heytap.accessory.permission.DISCOVERY", true)) {
            AppLog.info("ScanServiceNative", "startInnerScan auth error");
            return 8;
        }
        if (scanner == null) {
            AppLog.error("ScanServiceNative", "start inner Scan Failed. Scanner is Empty");
            return 2;
        }
        if (!BluetoothUtils.isBluetoothEnabled()) {
            AppLog.error("ScanServiceNative", "start inner scan failed, bt is disable");
            return 2;
        }
        // Inner scan needs the ExpScanner interface; any other Scanner implementation gets 6.
        if (!(scanner instanceof ExpScanner)) {
            AppLog.error("ScanServiceNative", "start inner Scan Failed. Scanner is not expScanner type");
            return 6;
        }

        AppLog.info("ScanServiceNative", "startScan, id: " + Binder.getCallingPid());
        // Recorded before the state check, so a request that does not start a scan is still
        // counted.
        Analytics.trackInnerScan(AppContext.get());
        // Starts only when the state is 2; any other state still returns 0 without starting, and
        // getExpScanState gives 0 for scanners that are not ExpScannerImpl.
        if (getExpScanState((ExpScanner) scanner) == 2) {
            ((ExpScanner) scanner).startInnerScan();
        }
        return 0;
    }


    @Override
    public void findPairedLanDevices(INsdDevicesCallback cb) throws RemoteException {
        if (null == scanner) {
            AppLog.error("ScanServiceNative", "findPairedLanDevices Failed. Scanner is Empty");
            return;
        }
        if (!PermissionChecker.checkPermission(AppContext.get(), Binder.getCallingUid(),
                Binder.getCallingPid(), "com.heytap.accessory.permission.DISCOVERY", true)) {
            AppLog.info("ScanServiceNative", "findPairedLanDevices auth error");
            return;
        }
        scanner.findPairedLanDevices(Binder.getCallingUid(), Binder.getCallingPid(), cb);
    }

    @Override
    public void getLanCacheIp(String uuid, ILanCacheIpServiceCallback cb) throws RemoteException {
        if (null == scanner) {
            AppLog.error("ScanServiceNative", "getLanCacheIp Failed. Scanner is Empty");
            return;
        }
        if (!PermissionChecker.checkPermission(AppContext.get(), Binder.getCallingUid(),
                Binder.getCallingPid(), "com.heytap.accessory.permission.DISCOVERY", true)) {
            AppLog.info("ScanServiceNative", "getLanCacheIp auth error");
            return;
        }
        scanner.getLanCacheIp(Binder.getCallingUid(), Binder.getCallingPid(), uuid, cb);
    }

    @Override
    public void enableDiscoverability(int major, boolean isDiscoverable) throws RemoteException {
        if (!PermissionChecker.checkPermission(AppContext.get(), Binder.getCallingUid(),
                Binder.getCallingPid(), "com.heytap.accessory.permission.DISCOVERY", true)) {
            AppLog.info("ScanServiceNative", "enableDiscoverability auth error");
            return;
        }
        AppLog.info("ScanServiceNative", "enableDiscoverability, pid: " + Binder.getCallingPid() + ", MAJOR: " + major + ", ENABLE: " + isDiscoverable);
        if (scanner == null) {
            // With no scanner, the requested state is saved under the major as a string, e.g.
            // major 5 is stored as "5".
            DiscoverabilityHelper.saveDiscoverability(AppContext.get(), String.valueOf(major), isDiscoverable);
            return;
        }
        scanner.enableDiscoverability(Binder.getCallingUid(), Binder.getCallingPid(), major, isDiscoverable);
    }

    @Override
    public void expEnableDiscoverability(int major, boolean isDiscoverable, long delayMillis) throws RemoteException {
        if (!PermissionChecker.checkPermission(AppContext.get(), Binder.getCallingUid(),
                Binder.getCallingPid(), "com.heytap.accessory.permission.DISCOVERY", true)) {
            AppLog.info("ScanServiceNative", "ExpEnableDiscoverability auth error");
            return;
        }
        AppLog.info("ScanServiceNative", "ExpEnableDiscoverability, pid: " + Binder.getCallingPid() + ", MAJOR " + major + ", ENABLE: " + isDiscoverable + ", delayMillis: " + delayMillis);
        if (scanner == null) {
            DiscoverabilityHelper.saveDiscoverability(AppContext.get(), String.valueOf(major), isDiscoverable);
            return;
        }
        // true cancels any pending timer and enables at once; false disables at once and schedules
        // re-enabling. For example, (major 5, false, 10000) disables major 5 and turns it back on
        // after 10 s unless a true call for 5 comes first.
        if (isDiscoverable) {
            // 配对流程中调用enableDiscoverabilit接口，不会停止timeout timer
            AppLog.info("ScanServiceNative", "expEnableDiscoverability true, is paired");
            // Cancelling before enabling stops an older pending task from firing after this
            // explicit enable.
            cancelDiscoverabilityTimer(major);
            scanner.enableDiscoverability(Binder.getCallingUid(), Binder.getCallingPid(), major, true);
        } else {
            // The timer is scheduled before the disable call, so the re-enable task is queued even
            // if the scanner call takes time.
            startDiscoverabilityTimer(delayMillis, major);
            scanner.enableDiscoverability(Binder.getCallingUid(), Binder.getCallingPid(), major, false);
            AppLog.info("ScanServiceNative", "expEnableDiscoverability false, in pairing");
        }

    }

    @Override
    public boolean checkDiscoverability(int major) throws RemoteException {
        if (!PermissionChecker.checkPermission(AppContext.get(), Binder.getCallingUid(),
                Binder.getCallingPid(), "com.heytap.accessory.permission.DISCOVERY", true)) {
            AppLog.info("ScanServiceNative", "checkDiscoverability auth error");
            return false;
        }
        if (scanner == null) {
            AppLog.error("ScanServiceNative", "checkDiscoverability Failed. Scanner is Empty");
            return false;
        }
        boolean isDiscoverability = scanner.checkDiscoverability(Binder.getCallingUid(), Binder.getCallingPid(), major);
        AppLog.info("ScanServiceNative", "checkDiscoverability, pid: " + Binder.getCallingPid() +
                ", major is" + major + ",enable " + isDiscoverability);
        return isDiscoverability;
    }

    @Override
    public boolean enableBlackScreenSenselessScan(boolean isEnable)
            throws RemoteException {
        DebugLog.info("ScanServiceNative", "senseless scan enableBlackScreenSenselessScan: isEnable: " + isEnable);
        if (!PermissionChecker.checkPermission(AppContext.get(), Binder.getCallingUid(),
                Binder.getCallingPid(), "com.heytap.accessory.permission.DISCOVERY", true)) {
            AppLog.info("ScanServiceNative", "enableBlackScreenSenselessScan auth error");
            return false;
        }
        // The enabled flag is stored before the scanner check, so it is kept even when this call
        // returns false because no scanner is set.
        SenselessScanManager.getInstance().setEnabled(isEnable);

        if (scanner == null) {
            DebugLog.error("ScanServiceNative", "scanner is null, can not start senseless off-screen scan this time. wait for next scan");
            return false;
        }

        // Enabling always starts the senseless scan; disabling stops it only while the screen is
        // off, and with the screen on no stop call is made.
        if (isEnable) {
            scanner.startSenselessScan();
        } else if (ScreenStateMonitor.getInstance().isScreenOff()) {
            scanner.stopSenselessScan(14);
        }

        return true;
    }

    @Override
    public void checkPresentIsAvailable(IPermissionCallback callback) throws RemoteException {
        AppLog.info("ScanServiceNative", "checkPresentIsAvailable, pid: " + Binder.getCallingPid());
        // The result goes only through the callback: onSuccess when available, otherwise onFailure
        // with -1.
        boolean isAvailable = PresenceChecker.getInstance().isAvailable();
        if (isAvailable) {
            callback.onSuccess();
        } else {
            callback.onFailure(-1);
        }
    }

    @Override
    public void saveParameters(Bundle extra) {
        AppLog.debug("ScanServiceNative", "saveParameters from " + Binder.getCallingPid());
        if (!PermissionChecker.checkPermission(AppContext.get(), Binder.getCallingUid(),
                Binder.getCallingPid(), "com.heytap.accessory.permission.DISCOVERY", true)) {
            AppLog.info("ScanServiceNative", "saveParameters auth error");
            return;
        }
        if (extra == null) {
            AppLog.error("ScanServiceNative", "parameters is null.");
            return;
        }
        // A missing "business_type" key reads as 0, and so does any value other than 1 or 2; such
        // calls save nothing.
        int businessType = extra.getInt("business_type");
        // Type 1 stores the remote device id and model id as given, with no key derivation.
        if (1 == businessType) {
            byte[] remoteDeviceId = extra.getByteArray("remote_device_id");
            byte[] modelId = extra.getByteArray("model_id");
            DeviceParamStore.save(remoteDeviceId, modelId, BusinessType.SEEKER);
        } else if (2 == businessType) {
            byte[] remoteDeviceId = extra.getByteArray("remote_device_id");
            byte[] modelId = extra.getByteArray("model_id");
            byte[] localDeviceId = extra.getByteArray("local_device_id");
            // An absent or empty local id is replaced with the id produced by DeviceIdFactory, so
            // key derivation always has a local id.
            if (ByteArrayUtils.isEmpty(localDeviceId)) {
                // 此处localIs有可能为空，需要在oaf内部做这个兼容
                AppLog.info("ScanServiceNative", "get localDeviceId from param is empty, get from oaf");
                localDeviceId = DeviceIdFactory.getInstance().getDeviceId(AppContextProvider.getContext());
            }
            AppLog.debug("ScanServiceNative", "saveParameters modelId:" + Base64Codec.encode(modelId) + ",localDeviceId:" + LogFormatter.toLogString(localDeviceId) +",remoteDeviceId:" + LogFormatter.toLogString(remoteDeviceId));
            // The key is derived from the final local id, which may be the fallback from the step
            // above, together with the caller-supplied remote id.
            byte[] key = SecurityManager.getInstance().deriveKey(localDeviceId, remoteDeviceId);
            SecurityManager.getInstance().saveKey(modelId, remoteDeviceId, key, BusinessType.SEEKER);
        }
    }

    @Override
    public void getQRCodeContent(Bundle parameters, IQRCodeContentCallback callback) throws RemoteException {
        // Error codes reach the caller only through the callback: 10006 for permission, 10001 for
        // null parameters and 10002 for an empty type.
        if (!PermissionChecker.checkPermission(AppContext.get(), Binder.getCallingUid(),
                Binder.getCallingPid(), "com.heytap.accessory.permission.DISCOVERY", true)) {
            AppLog.info("ScanServiceNative", "getQRCodeContent auth error");
            callback.onFailure(10006);
            return;
        }
        if (parameters == null) {
            AppLog.error("ScanServiceNative", "parameters is null.");
            if (callback != null) {
                callback.onFailure(10001);
            }
            return;
        }
        // Defaults to an empty string, so a missing key and an empty value both take the 10002
        // branch below.
        String qrCodeType = parameters.getString("qr_type", "");
        AppLog.debug("ScanServiceNative", "getQRCodeContent ,type: " + qrCodeType);
        if (TextUtils.isEmpty(qrCodeType)) {
            AppLog.error("ScanServiceNative", "qr code connect type is null");
            if (callback != null) {
                callback.onFailure(10002);
            }
            return;
        }

        // Any non-empty type gets a handler, since createQrHandler falls back to the default one,
        // and that handler reports the result through the same callback.
        QrHandler qrHandler = createQrHandler(qrCodeType);
        Analytics.trackQrCodeRequest(AppContext.get());
        qrHandler.handle(parameters, callback);
        return;
    }

    /**
     * 获取设备型号图片的 uri，并授权白名单应用读取
     */
    @Override
    public String getModelImageUri(int iMajor, String strModelID, String packageName)
            throws RemoteException {
        String imagePath = null;
        File imageFile = null;
        // Checks the package name passed as an argument; a name not in the whitelist gets null.
        if (!whitelistSet.contains(packageName)) {
            DebugLog.error("ScanServiceNative", "Application is not in the Whitelist!");
            return null;
        } else {
            boolean imageExists = false;
            // Only a non-empty name with no path separators and not "." or ".." is joined to the
            // model directory, so the path stays inside that directory.
            if (isModelIdName(strModelID)) {
                imagePath = ImagePathResolver.getModelPath(AppContext.get(), strModelID) + "image.png";
                imageFile = new File(imagePath);
                DebugLog.debug("ScanServiceNative", "file path is: " + imageFile.getPath());
                imageExists = imageFile.exists();
            }
            // When the name is rejected or its image is missing, a fixed fallback model chosen by
            // major is used; majors other than 5, 6, 8 and 10 return null.
            if (!imageExists) {
                DebugLog.debug("ScanServiceNative", "file path is not exists");
                switch (iMajor) {
                    case 5:
                        imagePath = ImagePathResolver.getModelPath(AppContext.get(), "00BE65") + "image.png";
                        break;
                    case 6:
                        imagePath = ImagePathResolver.getModelPath(AppContext.get(), "B5339A") + "image.png";
                        break;
                    case 8:
                        imagePath = ImagePathResolver.getModelPath(AppContext.get(), "2B1488") + "image.png";
                        break;
                    case 10:
                        imagePath = ImagePathResolver.getModelPath(AppContext.get(), "751080") + "image.png";
                        break;
                    default:
                        DebugLog.error("ScanServiceNative", "Device is invalid!!!");
                        return null;

                }
                // The fallback image must exist too, otherwise null is returned rather than a URI
                // to a missing file.
                imageFile = new File(imagePath);
                if (!imageFile.exists()) {
                    DebugLog.error("ScanServiceNative", "Can not find such ModelId Resource!!!");
                    return null;
                }
            }
        }
        // imageFile is non-null on every path that reaches here, so getImageUri does not return
        // null at this point.
        Uri imageUri = getImageUri(AppContext.get(), imageFile);
        DebugLog.debug("ScanServiceNative", "uri path is:" + imageUri.toString());
        // Read and persistable grants go to every whitelisted package, not only the one named in
        // this call.
        for (String whitelistPackage : whitelistSet) {
            AppContext.get().grantUriPermission(whitelistPackage, imageUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            DebugLog.debug("ScanServiceNative", "grant uri permission for: " + whitelistPackage);
        }
        return imageUri.toString();
    }

    /**
     * Returns false for null, empty, ".", "..", or any name holding '/', '\\' or the platform
     * separator; for example "ABC123" passes and "../x" fails.
     */
    private static boolean isModelIdName(String modelId) {
        return modelId != null && !modelId.isEmpty()
                && modelId.indexOf('/') < 0 && modelId.indexOf('\\') < 0
                && modelId.indexOf(File.separatorChar) < 0
                && !".".equals(modelId) && !"..".equals(modelId);
    }

    // scanner 未初始化时暂存 enableOnetScan 请求，初始化后再执行
    private static class OnetScanWaiter {
        /**
         * True while a request is held in the fields below; deferRequest sets it and
         * flushWaitingRequest clears it.
         */
        boolean waiting = false;

        int major;
        boolean enable;
        IDisScanCallback callback;
        /**
         * Parallel lists of earlier deferred requests, indexed together; the newest request stays
         * in the single fields above.
         */
        private final List<Integer> earlierMajors = new ArrayList<>();
        private final List<Boolean> earlierEnables = new ArrayList<>();
        private final List<IDisScanCallback> earlierCallbacks = new ArrayList<>();

        /**
         * Replays the earlier requests in arrival order and then the newest one. For example,
         * deferred A, B, C run as A, B, C, since A and B sit in the lists and C in the fields.
         */
        void flushWaitingRequest(@NonNull final Scanner scanner) {
            AppLog.info("WaitingForOnetScan", "oaf scanner init, onetScan intent is waiting. enableOnetScan now.");
            // Cleared first so isWaiting reports false once the flush starts.
            waiting = false;

            // The three lists grow together in deferRequest, so the same index addresses one
            // request in each.
            for (int i = 0; i < earlierMajors.size(); i++) {
                scanner.enableOnetScan(earlierMajors.get(i), earlierEnables.get(i), earlierCallbacks.get(i));
            }
            earlierMajors.clear();
            earlierEnables.clear();
            earlierCallbacks.clear();
            // The newest request is sent last, after the lists are cleared, keeping the original
            // order.
            scanner.enableOnetScan(major, enable, callback);
        }

        /**
         * The first deferred call just fills the fields; each later one moves the current request
         * into the lists before overwriting, so no request is lost.
         */
        void deferRequest(int major, boolean enable, IDisScanCallback callback) {
            AppLog.info("WaitingForOnetScan", "oaf scanner not init yet, wait for init. Ignore enableOnetScan for now.");
            // Moving is skipped on the first call because the fields hold no request yet.
            if (waiting) {
                earlierMajors.add(this.major);
                earlierEnables.add(this.enable);
                earlierCallbacks.add(this.callback);
            }
            waiting = true;
            this.major = major;
            this.enable = enable;
            this.callback = callback;
        }

        boolean isWaiting() {
            return waiting;
        }
    }

    /**
     * Inner class so run reads the outer scanner field at the time it fires, not when it was
     * created.
     */
    private class DiscoverabilityTimeoutTask implements Runnable {
        int major;

        DiscoverabilityTimeoutTask(int major) {
            this.major = major;
        }

        @Override
        public void run() {
            // The task only re-enables discoverability, and does nothing if no scanner is set when
            // it runs.
            if (scanner != null) {
                scanner.enableDiscoverability(Binder.getCallingUid(), Binder.getCallingPid(), major, true);
                AppLog.info("ScanServiceNative", "expEnableDiscoverability timeout, enableDiscoverability again");
            }
        }
    }

    /**
     * Synchronized because binder threads call it and it changes timeoutTasks alongside
     * cancelDiscoverabilityTimer.
     */
    private synchronized void startDiscoverabilityTimer(long delayMillis, int major) {
        // Delays above 300000 ms are cut to 300000 ms; for example, 600000 becomes 300000 while
        // 10000 is left as is.
        if (delayMillis > 5 * 60 * 1000L) {
            AppLog.info("ScanServiceNative", "EnableDiscoverabilityTimer delay invalid, use default max delay 300000ms");
            delayMillis = 5 * 60 * 1000L;
        }
        // Before posting, a still-pending task for the same major is removed, so at most one
        // re-enable task per major waits in the queue.
        if (handler != null) {
            AppLog.info("ScanServiceNative", "start DisableDiscoverability timeout timer, delayMillis: " + delayMillis + ", major: " + major);
            // 有可能回复可发现时的timerTask还没有被执行
            if (timeoutTasks.containsKey(major) && handler.hasCallbacks(timeoutTasks.get(major))) {
                AppLog.info("ScanServiceNative", "major already contains, Reset DiscoverabilityTimeout major: " + major);
                handler.removeCallbacks(timeoutTasks.get(major));
                timeoutTasks.remove(major);
            }
            // The new task replaces any map entry for this major, including one whose task has
            // already run.
            timeoutTask = new DiscoverabilityTimeoutTask(major);
            timeoutTasks.put(major, timeoutTask);
            handler.postDelayed(timeoutTask, delayMillis);
        }
    }

    /**
     * Removes both the queued task and its map entry; with no entry for the major it only logs.
     */
    private synchronized void cancelDiscoverabilityTimer(int major) {
        if (timeoutTasks.containsKey(major) && handler != null) {
            AppLog.info("ScanServiceNative", "stop DisableDiscoverability timeout timer");
            handler.removeCallbacks(timeoutTasks.get(major));
            timeoutTasks.remove(major);
        } else {
            AppLog.info("ScanServiceNative", "Fail to DisableDiscoverability timeout timer");
        }
    }

    /**
     * Checks the scanner field rather than the parameter; only an ExpScannerImpl reports a real
     * state, and any other scanner yields 0, which never equals the 2 that startInnerScan needs.
     */
    private int getExpScanState(@NonNull ExpScanner expScanner) {
        if (scanner instanceof ExpScannerImpl) {
            return ((ExpScannerImpl) scanner).getScanState();
        }
        return 0;
    }
}
