/*
 * Gates Android Bluetooth socket, listener, address and name calls behind runtime permission
 * checks and a feature switch. When a gate fails it returns null, an empty string or a negative
 * code instead of calling the platform. Every method reaches the application context through
 * getContext, which lazily fills the shared volatile appContext unless initialise has already set
 * it. initialise should run early: it stores the context, moves preference files into
 * device-protected storage once, reloads PeerCache's peer map from a saved string, and caches the
 * package's process and version names.
 */
package app.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.OplusBluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.oplus.pantaconnect.datatrans.temp.misc.utils.PlatformPermissionUtils;
import com.oplus.peldato.devicemgr.bean.DeviceSpec;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.UUID;

import app.codec.CommonUtils;
import app.devicemgr.DeviceMgrWrapper;
import util.AddressFormatter;
import app.hex.StringExtKt2;
import kotlin.Lazy;
import app.net.NetParams.PeerParams;
import app.proto.PantaUtils;
import app.shared.SharedState;
import thread.ThreadManager;
import datatrans.logging.DatatransLog;

public final class BluetoothSocketHelper {
    public static boolean initialised;
    /**
     * Shared by every method; it is written under the class lock by initialise and getContext, and
     * volatile so the unlocked first read in getContext sees a published value.
     */
    public static volatile Context appContext;
    public static int sdkVersion;
    /**
     * Filled together with versionName, and only by an initialise call that finds it null and
     * reads package info successfully.
     */
    public static String processName;
    public static String versionName;
    public static String cachedAddress;

    /**
     * Checks run in order: null device, permissions, feature switch; the first failure logs and
     * returns null, while an IOException from the platform call itself propagates to the caller.
     */
    @Nullable
    public static BluetoothSocket createInsecureRfcommSocket(
            @Nullable BluetoothDevice bt,
            @NonNull UUID uuid) throws IOException {
        Context context = getContext();
        if (bt == null) {
            DatatransLog.debugWithTag("h", "bluetoothDevice is null, fail to createInsecureRfcommSocketToServiceRecord.");
            return null;
        }
        if (!hasRequiredPermissions()) {
            DatatransLog.warnWithTag("h", "Lack of runtime permissions, fail to createInsecureRfcommSocketToServiceRecord.");
            return null;
        }
        if (!PantaUtils.isFeatureEnabled()) {
            DatatransLog.warnWithTag("h", "setting switch is closed, fail to createInsecureRfcommSocketToServiceRecord.");
            return null;
        }

        return bt.createInsecureRfcommSocketToServiceRecord(uuid);
    }

    /**
     * Unlike the null-returning helpers, this reports why it failed: -1143 for a null device,
     * -1142 when the feature switch is off, -1141 for missing BLUETOOTH_CONNECT, and 0 with the
     * socket on success. It checks only BLUETOOTH_CONNECT, not the full set in
     * hasRequiredPermissions.
     */
    @NonNull
    public static Pair<BluetoothSocket, Integer> createRfcommSocket(
            @Nullable BluetoothDevice bt,
            @NonNull UUID uuid) throws IOException {
        Context context = getContext();
        if (bt == null) {
            DatatransLog.debugWithTag("h", "bluetoothDevice is null, fail to createRfcommSocketToServiceRecord.");
            return new Pair<>(null, -1143);
        }
        if (!PantaUtils.isFeatureEnabled()) {
            DatatransLog.warnWithTag("h", "setting switch is closed, fail to createRfcommSocketToServiceRecord.");
            return new Pair<>(null, -1142);
        }
        if (ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
            DatatransLog.warnWithTag("h", "Lack of BLUETOOTH_CONNECT permission, fail to createRfcommSocketToServiceRecord.");
            return new Pair<>(null, -1141);
        }
        BluetoothSocket socket = bt.createRfcommSocketToServiceRecord(uuid);
        return new Pair<>(socket, 0);
    }

    /**
     * Null when there is no default adapter or when a permission or feature gate fails; otherwise
     * whatever the adapter reports.
     */
    @Nullable
    public static String getLocalAddress() {
        Context context = getContext();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            DatatransLog.debugWithTag("h", "BluetoothAdapter is null, fail to get bt Adr.");
            return null;
        }
        if (!hasRequiredPermissions()) {
            DatatransLog.warnWithTag("h", "Lack of runtime permissions, fail to get bt Adr.");
            return null;
        }
        if (!PantaUtils.isFeatureEnabled()) {
            DatatransLog.warnWithTag("h", "setting switch is closed, fail to get bt Adr.");
            return null;
        }

        return adapter.getAddress();
    }


    /**
     * Used when logging addresses; null or empty input gives the fixed text empty_addr, and
     * anything else goes through maskSerial.
     */
    public static String hashAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return "empty_addr";
        }

        return StringExtKt2.maskSerial(address);
    }


    /**
     * Double-checked locking: the unlocked check keeps the common path lock-free, and the second
     * check under the lock stops two threads from both asking the provider. If the provider
     * throws, the failure is only logged and null is returned, so the next call tries again.
     */
    public static Context getContext() {
        if (appContext == null) {
            synchronized (BluetoothSocketHelper.class) {
                if (appContext == null) {
                    try {
                        appContext = (Context) ContextHolder.contextProvider.getValue();
                    } catch (Exception e) {
                        DatatransLog.warnWithTag("h", "getContext null");
                    }
                }
            }
        }
        return appContext;
    }

    /**
     * Every failure, including a device whose getName is null, yields an empty string rather than
     * null. BLUETOOTH_CONNECT is checked twice, once inside hasRequiredPermissions and again
     * through ContextCompat.
     */
    @NonNull
    public static String getDeviceName(@Nullable BluetoothDevice bt) {
        Context context = getContext();
        if (bt == null) {
            DatatransLog.debugWithTag("h", "BluetoothAdapter is null, fail to getDeviceName.");
            return "";
        }
        if (!hasRequiredPermissions()) {
            DatatransLog.warnWithTag("h", "Lack of runtime permissions, fail to getDeviceName.");
            return "";
        }
        if (!PantaUtils.isFeatureEnabled()) {
            DatatransLog.warnWithTag("h", "setting switch is closed, fail to get getDeviceName.");
            return "";
        }
        if (ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
            DatatransLog.warnWithTag("h", "Lack of BLUETOOTH_CONNECT permission, fail to getDeviceName.");
            return "";
        }
        if (bt.getName() == null) {
            DatatransLog.warnWithTag("h", "bluetoothDevice.getName() is null, fail to get getName.");
            return "";
        }
        return bt.getName();
    }

    /**
     * Prefers the device name from the device manager spec and falls back to the adapter name only
     * when that is empty. The spec is read before the permission and feature gates, but those
     * gates still decide the result: if any of them fails the answer is empty even when the spec
     * had a name.
     */
    @NonNull
    public static String getLocalName() {
        BluetoothAdapter bluetoothAdapter;

        Context context = getContext();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Lazy deviceMgrWrapperLazy = CommonUtils.lazyInit(DeviceMgrResolver.INSTANCE);

        DeviceMgrWrapper deviceMgrWrapper = (DeviceMgrWrapper) deviceMgrWrapperLazy.getValue();

        DeviceSpec spec = deviceMgrWrapper.getDevice().getSpec();

        String deviceName = spec == null ? null : spec.getDeviceName();
        if (deviceName == null) {
            deviceName = "";
        }

        if (!hasRequiredPermissions()) {
            DatatransLog.warnWithTag("h", "Lack of runtime permissions, fail to getName.");
            return "";
        }
        if (!PantaUtils.isFeatureEnabled()) {
            DatatransLog.warnWithTag("h", "setting switch is closed, fail to get getName.");
            return "";
        }
        if (ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
            DatatransLog.warnWithTag("h", "Lack of BLUETOOTH_CONNECT permission, fail to get getName.");
            return "";
        }

        if (!TextUtils.isEmpty(deviceName)) {
            return deviceName;
        }

        if (bluetoothAdapter == null || bluetoothAdapter.getName() == null) {
            DatatransLog.warnWithTag("h", "bluetoothAdapter.getName() is null, fail to get getName.");
            return "";
        }
        return bluetoothAdapter.getName();
    }

    /**
     * Reads preferences from device-protected storage, so they are available before the user first
     * unlocks the device; returns null when no context is available.
     */
    @Nullable
    public static SharedPreferences getPreferences(String fileName) {
        Context context = getContext();
        if (context != null) {
            context = context.createDeviceProtectedStorageContext();
        }
        if (context == null) {
            DatatransLog.warnWithTag("h", "default context null, get SP null");
            return null;
        }
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * The context is stored first because getContext and getPreferences, used below, depend on it.
     */
    public static void initialise(Context context) {
        synchronized (BluetoothSocketHelper.class) {
            appContext = context;
        }

        sdkVersion = Build.VERSION.SDK_INT;
        // The data_migrated flag lives in the device-protected AccessoryPreferences, so the move
        // runs once; afterwards the flag reads true and the block is skipped.
        if (!getPreferences("AccessoryPreferences").getBoolean("data_migrated", false)) {
            DatatransLog.debugWithTag("h", "Migrating data to device protected storage");
            Context dpsContext = getContext();
            if (dpsContext != null) {
                dpsContext = dpsContext.createDeviceProtectedStorageContext();
            }
            Context defaultContext = getContext();

            if (dpsContext != null && defaultContext != null) {
                // Moves four preference files and one database from the given context's storage
                // into device-protected storage, the same place getPreferences reads from.
                dpsContext.moveSharedPreferencesFrom(defaultContext, "AccessoryPreferences");
                dpsContext.moveSharedPreferencesFrom(defaultContext, "PermissionPreferences");
                dpsContext.moveSharedPreferencesFrom(defaultContext, "SecurityPreferences");
                dpsContext.moveSharedPreferencesFrom(defaultContext, "RemoteAddressPreferences");
                dpsContext.moveDatabaseFrom(defaultContext, "Accessory.db");
                SharedPreferences sharedPref = getPreferences("AccessoryPreferences");
                SharedPreferences.Editor editor = sharedPref.edit();
                // The flag is written only after the moves, and apply persists it asynchronously.
                editor.putBoolean("data_migrated", true);
                editor.apply();
            } else {
                DatatransLog.debugWithTag("h", "context null, ignore migrate");
            }
        }

        AbstractMap peers = PeerCache.peers;
        Context context1 = getContext();
        AbstractMap loaderId = null;
        // The labeled block lets a malformed key abandon parsing while keeping the entries already
        // loaded.
        peerLoad:
        {
            if (context1 == null) {
                DatatransLog.warnWithTag("f", "Failed to get cached peer ids! Context not assigned!");
            } else {
                SharedPreferences sharedPref = getPreferences("AccessoryPreferences");
                String peerIdsBlob = sharedPref.getString("PeerIdStringMap", null);

                loaderId = new HashMap();

                if (peerIdsBlob == null) {
                    DatatransLog.warnWithTag("f", "No cached Peer Ids found!");
                } else {
                    // Entries are separated by '/', each entry holds "peerKey;peerValue;version"
                    String[] items = peerIdsBlob.split("/");
                    // Example: a_b;v1;3/c;v2;x puts key a_b with PeerParams(v1, 3) and key c with
                    // PeerParams(v2, 0). An item that does not split into exactly three fields is
                    // skipped without a log.
                    for (String item : items) {
                        String[] peerInfo = item.split(";");
                        if (peerInfo.length == 3) {
                            // The key is split on underscore only for logging, which shows the
                            // hashed first part; a key that is just an underscore splits to no
                            // parts and ends all loading.
                            String[] peerAddress = peerInfo[0].split("_");
                            if (peerAddress.length <= 0) {
                                DatatransLog.warnWithTag("f", "peerParams error");
                                break peerLoad;
                            }
                            DatatransLog.verboseWithTag("f", "Loaded PeerParams <address: " + hashAddress(peerAddress[0])
                                    + ", PeerVersion: " + peerInfo[2] + ">");
                            int version;
                            try {
                                version = Integer.parseInt(peerInfo[2]);
                            } catch (NumberFormatException e) {
                                DatatransLog.warnWithTag("f", "params error:" + peerInfo[2]);
                                // A non-numeric version does not drop the entry; it is stored with
                                // version 0.
                                version = 0;
                            }
                            loaderId.put(peerInfo[0], new PeerParams(peerInfo[1], version));
                        }
                    }
                    DatatransLog.verboseWithTag("f", "Num of Cached PeerId: " + loaderId.size());
                }
            }
        }

        // Replaces the shared map with the parsed HashMap, or with null when no context was
        // available, discarding the empty concurrent map PeerCache started with.
        PeerCache.peers = loaderId;

        Object permissionUtils = PlatformPermissionUtils.INSTANCE;
        // Gives PlatformPermissionUtils the daemon executor from ThreadManager.
        PlatformPermissionUtils.executor = ThreadManager.getInstance().getExecutor("daemon");
        try {
            // Package info is read only while processName is unset, so repeat calls skip it. A
            // null PackageInfo or ApplicationInfo ends initialise with processName still unset, so
            // a later call tries again.
            if (processName == null) {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(
                        context.getPackageName(),
                        0);

                if (pi == null) {
                    DatatransLog.warnWithTag("h", "initialise(): AFP package info is null!");
                    return;
                }
                ApplicationInfo appInfo = pi.applicationInfo;
                if (appInfo == null) {
                    DatatransLog.warnWithTag("h", "initialise(): AFP package app info is null!");
                    return;
                }

                processName = appInfo.processName;
                versionName = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks all five permissions without stopping at the first denial, so each missing one is
     * logged; returns true only when none is denied.
     */
    public static boolean hasRequiredPermissions() {
        boolean hasAccess = true;
        Context context = getContext();
        if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {
            DatatransLog.warnWithTag("h", "Lack of runtime permission: BLUETOOTH_CONNECT");
            hasAccess = false;
        }
        if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED) {
            DatatransLog.warnWithTag("h", "Lack of runtime permission: BLUETOOTH_SCAN");
            hasAccess = false;
        }
        if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_DENIED) {
            DatatransLog.warnWithTag("h", "Lack of runtime permission: BLUETOOTH_ADVERTISE");
            hasAccess = false;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            DatatransLog.warnWithTag("h", "Lack of runtime permission: ACCESS_FINE_LOCATION");
            hasAccess = false;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED) {
            DatatransLog.warnWithTag("h", "Lack of runtime permission: ACCESS_BACKGROUND_LOCATION");
            hasAccess = false;
        }
        return hasAccess;
    }

    /**
     * Uses the same gate order as the other helpers (null adapter, permissions, feature switch)
     * and returns null on any failure.
     */
    @Nullable
    public static BluetoothServerSocket listenInsecureL2cap(BluetoothAdapter bt) throws IOException {

        if (bt == null) {
            DatatransLog.debugWithTag("h", "BluetoothAdapter is null, fail to listenUsingInsecureL2capChannelSafely.");
            return null;
        }
        if (!hasRequiredPermissions()) {
            DatatransLog.warnWithTag("h", "Lack of runtime permissions, fail to listenUsingInsecureL2capChannelSafely.");
            return null;
        }
        if (!PantaUtils.isFeatureEnabled()) {
            DatatransLog.warnWithTag("h", "setting switch is closed, fail to listenUsingInsecureL2capChannelSafely.");
            return null;
        }
        DatatransLog.verboseWithTag("h", "listening insecureL2capChannel");
        return bt.listenUsingInsecureL2capChannel();
    }

    /**
     * After the gates, this tries the vendor enhanced adapter only when SharedState's config is
     * set, and any Throwable there is logged and dropped. A null result falls back to the standard
     * platform listener under the same service name, InSecureAFP.
     */
    @Nullable
    public static BluetoothServerSocket listenInsecureRfcomm(
            @Nullable BluetoothAdapter bt,
            @NonNull UUID uuid) throws IOException {
        Context context = getContext();
        if (bt == null) {
            DatatransLog.debugWithTag("h", "BluetoothAdapter is null, fail to listenUsingRfcommWithServiceRecord.");
            return null;
        }
        if (!hasRequiredPermissions()) {
            DatatransLog.warnWithTag("h", "Lack of runtime permissions, fail to listenUsingRfcommWithServiceRecord.");
            return null;
        }
        if (!PantaUtils.isFeatureEnabled()) {
            DatatransLog.warnWithTag("h", "setting switch is closed, fail to listenUsingRfcommWithServiceRecord.");
            return null;
        }
        DatatransLog.verboseWithTag("h", "listening insecureRfcomm:" + AddressFormatter.formatAddress(bt.getAddress()));

        BluetoothServerSocket socket = null;
        Lazy lazyInstance = SharedState.lazyInstance;
        if (SharedState.SharedStateProvider.getInstance().config != null) {
            OplusBluetoothAdapter oplusBluetoothAdapter = OplusBluetoothAdapter.getOplusBluetoothAdapter();
            try {
                socket = oplusBluetoothAdapter.listenUsingInsecureRfcommWithServiceRecord("InSecureAFP", uuid);
            } catch (Throwable throwable) {
                DatatransLog.warnWithTag("FastInsecureRfcommImpl", "listenUsingInsecureRfcommWithServiceRecord failed: " + throwable);
            }
        }

        if (socket != null) {
            DatatransLog.debugWithTag("h", "listen rfcomm with enhance BluetoothServerSocket");
            return socket;
        }

        return bt.listenUsingInsecureRfcommWithServiceRecord("InSecureAFP", uuid);
    }

    /**
     * Secure variant, registered as SecureAFP; it adds the explicit BLUETOOTH_CONNECT check after
     * the shared gates.
     */
    @Nullable
    public static BluetoothServerSocket listenSecureRfcomm(
            @Nullable BluetoothAdapter bt,
            @NonNull UUID uuid) throws IOException {
        Context context = getContext();
        if (bt == null) {
            DatatransLog.debugWithTag("h", "BluetoothAdapter is null, fail to listenUsingRfcommWithServiceRecord.");
            return null;
        }
        if (!hasRequiredPermissions()) {
            DatatransLog.warnWithTag("h", "Lack of runtime permissions, fail to listenUsingRfcommWithServiceRecord.");
            return null;
        }
        if (!PantaUtils.isFeatureEnabled()) {
            DatatransLog.warnWithTag("h", "setting switch is closed, fail to listenUsingRfcommWithServiceRecord.");
            return null;
        }
        if (ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
            DatatransLog.warnWithTag("h", "Lack of BLUETOOTH_CONNECT permission, fail to listenUsingRfcommWithServiceRecord.");
            return null;
        }
        return bt.listenUsingRfcommWithServiceRecord("SecureAFP", uuid);
    }

    /** Whether the vendor's enhanced insecure RFCOMM sockets reach the device. */
    public static boolean supportsEnhanceRfcomm(BluetoothDevice bt) {
        return OplusBluetoothAdapter.getOplusBluetoothAdapter().supportsEnhanceRfcomm(bt);
    }

    /**
     * Runs the permission and feature gates alone, without creating anything; the device argument
     * is not consulted, and the log text matches the socket creation path.
     */
    public static boolean isAccessAllowed(BluetoothDevice bt) {
        if (!hasRequiredPermissions()) {
            DatatransLog.warnWithTag("h", "Lack of runtime permissions, fail to createInsecureRfcommSocketToServiceRecord.");
            return false;
        }
        if (!PantaUtils.isFeatureEnabled()) {
            DatatransLog.warnWithTag("h", "setting switch is closed, fail to createInsecureRfcommSocketToServiceRecord.");
            return false;
        }

        return true;
    }
}
