/*
 * Watches Bluetooth LE scan results for known stylus advertisements and, when a nearby pen's
 * manufacturer data switches to the not-connected marker, sends a permission-guarded broadcast
 * with its address to the ipemanager package. doParseProtocol is the entry point: it validates the
 * result, checks the advertised name against a device-type-dependent list and the signal strength,
 * updates the single-protocol flag, then consults the per-address history in mPens to decide
 * whether to broadcast. A receiver registered in onLoad watches HID connection changes and blanks
 * a connected pen's stored data, so its next not-connected advertisement is reported again.
 * onUnload unregisters it and empties the history.
 */
package com.heytap.accessory.plugin.ipeoafplugin.manager;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.heytap.accessory.plugin.ipeoafplugin.util.Hex;
import com.heytap.accessory.plugin.ipeoafplugin.util.LogUtil;
import com.heytap.accessory.plugin.ipeoafplugin.util.Utils;
import com.oplus.content.OplusFeatureConfigManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PencilDiscoveryManager
{
    private static final String TAG = "PencilDiscoveryManager";

    private final String PENCIL_NAME = "OPPO Pen";
    /**
     * Names accepted when the device lacks the tablet feature; matching against the advertised
     * name is exact and case-sensitive.
     */
    private static final List<String> SUPPORTED_PENCIL_NAMES = Arrays.asList("OPPO Pen");
    /**
     * Names accepted on tablets, but only when the tablet pencil system feature is also present.
     */
    private static final List<String> TABLET_SUPPORTED_PENCIL_NAMES = Arrays.asList(
            "Greenland Pencil",
            "Greenland-o Pencil",
            "Greenland-O Pencil",
            "OPPO Pencil 2 (Type-C)",
            "OPPO Pencil 2R",
            "OnePlus Pad Go 2 Stylo");
    private final String MAC_ADDR = "macAddr";
    private final String SINGLE_PROTOCOL = "single_protocol";
    private final String ACTION = "com.oplus.ipemanager.ACTION.BROADCAST.OAF_DEVICE_FOUND";
    private final String PKG_IPE = "com.oplus.ipemanager";
    /**
     * Suppression window of 11,000 ms for repeated not-connected advertisements from the same
     * address.
     */
    private final long TEN_SECONDS = 11 * 1000L;
    private final String MANU_DATA_NOT_CONNECTED = "FFAA";
    private final String PERMISSION = "com.oplus.permission.safe.IOT";
    /**
     * RSSI threshold in dBm; a result must be strictly stronger, so -66 passes and -67 fails.
     */
    private final int PENCIL_BLUETOOTH_SIGNAL_STRENGTH = -67;
    private final String ACTION_BROADCAST_HID_CONNECTION_STATE_CHANGED = "android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED";

    private static final String FEATURE_TABLET = "oplus.hardware.type.tablet";
    private static final String FEATURE_FOLD = "oplus.hardware.type.fold";
    private static final String FEATURE_TABLET_PENCIL_OAF = "om.oplus.ipemanager.oaf_pencil_connect";

    /**
     * History keyed by Bluetooth address; entries are added while scanning, blanked by the HID
     * receiver on connect, and removed only all at once in onUnload.
     */
    private Map<String, PenInfo> mPens;
    private boolean mReceiverRegistered = false;
    /**
     * Sent with each broadcast; starts true and is changed only by setEnforceUpdateFlag, so the
     * value from the latest qualifying advertisement persists across devices.
     */
    private boolean mSingleProtocolSupport = true;
    private Context mPluginContext;
    private Context mHostContext;

    public PencilDiscoveryManager(Context pluginContext, Context hostContext)
    {
        LogUtil.d(TAG, "PencilDiscoveryManager()");
        mPens = new HashMap<String, PenInfo>();
        mPluginContext = pluginContext;
        mHostContext = hostContext;


    }

    /**
     * Re-evaluated on every call, so feature changes are picked up; a tablet without the pencil
     * feature or without a context gets an empty list, which makes every name unsupported.
     */
    private List<String> getSupportPencil() {
        boolean hasTabletFeature = hasFeature(FEATURE_TABLET);
        LogUtil.d(TAG, "getSupportPencil() hasTabletFeature = " + hasTabletFeature);

        if (!hasTabletFeature) {
            LogUtil.d(TAG, "getSupportPencil() no Tablet SUPPORTED_PENCIL_NAMES = " + SUPPORTED_PENCIL_NAMES);
            return SUPPORTED_PENCIL_NAMES;
        } else {
            boolean isContextNull = mPluginContext == null;
            boolean hasTabletPencilFeature = !isContextNull &&
                    mPluginContext.getPackageManager().hasSystemFeature(FEATURE_TABLET_PENCIL_OAF);
            LogUtil.d(TAG, "getSupportPencil() Tablet - mPluginContext == null: " + isContextNull
                    + ", hasSystemFeature(FEATURE_TABLET_PENCIL_OAF): " + hasTabletPencilFeature
                    + ", FEATURE_TABLET_PENCIL_OAF = " + FEATURE_TABLET_PENCIL_OAF);
            if (!isContextNull && hasTabletPencilFeature) {
                LogUtil.d(TAG, "getSupportPencil()  TABLET_SUPPORTED_PENCIL_NAMES = " + TABLET_SUPPORTED_PENCIL_NAMES);
                return TABLET_SUPPORTED_PENCIL_NAMES;
            }

            LogUtil.d(TAG, "getSupportPencil() null");
            return Collections.emptyList();
        }
    }

    /**
     * Any exception from the feature manager is logged and treated as the feature being absent.
     */
    private static boolean hasFeature(String featureName) {
        try {
            if (OplusFeatureConfigManager.getInstance().hasFeature(featureName)) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "hasFeature " + featureName + " error: " + e);
        }
        return false;
    }

    /**
     * Returns true only when this address should be reported as newly advertising the
     * not-connected marker. Non-marker data is recorded only for addresses not yet seen, so that
     * first value and time stay until a marker arrives.
     */
    private boolean isBroadcastChangeToFFAA(ScanResult scanResult, String manufacturer){
        final String m = scanResult.getDevice().getAddress();
        LogUtil.d(TAG, "isNewPen  m = " + Utils.hideString(m, 4) + "  size = " + mPens.size());
        if (!MANU_DATA_NOT_CONNECTED.equalsIgnoreCase(manufacturer)) {
            if (!mPens.containsKey(m)) {
                PenInfo pencilInfo = new PenInfo();
                pencilInfo.setTime(System.currentTimeMillis());
                pencilInfo.setPreManuData(manufacturer);
                mPens.put(scanResult.getDevice().getAddress(), pencilInfo);
            }
            return false;
        } else {
            PenInfo pencilInfo;
            // An unknown address seen first with the marker counts as a change and is reported.
            if (!mPens.containsKey(m)) {
                LogUtil.d(TAG, "isNewPen  not  contain ");
                pencilInfo = new PenInfo();
            } else {
                pencilInfo = mPens.get(m);
                LogUtil.d(TAG, "pencilInfo  preManuData " + pencilInfo.getPreManuData() + " time " + pencilInfo.getTime());
                LogUtil.d(TAG, " time stamp = " + System.currentTimeMillis()
                        + " " + pencilInfo.getTime() + " "
                        + (System.currentTimeMillis() - pencilInfo.getTime()));
                // Suppresses repeats: with the marker stored at t=5000 ms and seen again at 8000,
                // the gap of 3000 is within 11000, so false; at 17000 the gap of 12000 exceeds it
                // and the pen is reported again. The time is refreshed only when reporting, so a
                // steady marker is re-reported about every 11 s. An entry blanked by the receiver
                // fails the first test and is reported at once.
                if (TextUtils.equals(pencilInfo.getPreManuData(), MANU_DATA_NOT_CONNECTED)
                        && (System.currentTimeMillis() - pencilInfo.getTime() <= TEN_SECONDS)) {
                    return false;
                }
            }
            // Stores the marker and time so later repeats fall into the suppression check above.
            pencilInfo.setTime(System.currentTimeMillis());
            pencilInfo.setPreManuData(manufacturer);
            mPens.put(scanResult.getDevice().getAddress(), pencilInfo);
            return true;
        }
    }

    /**
     * Both the name check and the signal check must pass; the name list depends on the device type
     * through getSupportPencil.
     */
    private boolean isDataValid(ScanResult result) {
        boolean isPencilDevice = isPencilDevice(result);
        int rssi = result.getRssi();
        boolean rssiValid = rssi > PENCIL_BLUETOOTH_SIGNAL_STRENGTH;

        LogUtil.d(TAG, "isDataValid() isPencilDevice = " + isPencilDevice
                + ", rssi = " + rssi
                + ", rssiValid(>" + PENCIL_BLUETOOTH_SIGNAL_STRENGTH + ") = " + rssiValid);
        return isPencilDevice && rssiValid;
    }

    /**
     * Requires a device with a non-empty address and a scan record carrying a non-empty name,
     * because the later steps key on the address and match on the name.
     */
    private boolean isScanResultValid(ScanResult result) {
        boolean isValid = result != null
                && result.getDevice() != null
                && !TextUtils.isEmpty(result.getDevice().getAddress())
                && result.getScanRecord() != null
                && !TextUtils.isEmpty(result.getScanRecord().getDeviceName());
        LogUtil.d(TAG, "isScanResultValid = " + isValid);
        return isValid;
    }

    /**
     * The flag is set before registering so unRegisterReceiver knows to unregister; registration
     * goes through the mHostContext field.
     */
    private void registerReceiver() {
        LogUtil.d(TAG, "registerReceiver");
        mReceiverRegistered = true;
        IntentFilter intentFilter = new IntentFilter(ACTION_BROADCAST_HID_CONNECTION_STATE_CHANGED);
        mHostContext.registerReceiver(mBluetoothReceiver, intentFilter);
    }

    /**
     * Runs on HID connection state broadcasts; for a supported pen that reaches the connected
     * state it blanks the stored manufacturer data, so the suppression window no longer applies to
     * its next marker advertisement.
     */
    private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogUtil.d(TAG, "onReceive()");
            if (TextUtils.equals(intent.getAction(), ACTION_BROADCAST_HID_CONNECTION_STATE_CHANGED)) {
                // State defaults to -1 when the extra is missing, which matches no profile state
                // and so changes nothing.
                int status = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Without the connect permission the event is dropped before the device name is
                // read.
                if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    LogUtil.e(TAG, "BLUETOOTH_CONNECT permission not granted");
                    return;
                }

                LogUtil.d(TAG, "onReceive()  name = " + Utils.hideString(device.getName(), 4) + " status =" + status);
                // Uses the same device-type-dependent list as scan filtering, matched here against
                // the name the device reports.
                if (!getSupportPencil().contains(device.getName())) {
                    return;
                }

                if (status == BluetoothProfile.STATE_CONNECTED) {
                    PenInfo pencilInfo = mPens.get(device.getAddress());
                    // Only addresses already in the history are touched; a connect for an unseen
                    // pen adds nothing.
                    if (pencilInfo != null && !TextUtils.isEmpty(pencilInfo.getPreManuData())) {
                        pencilInfo.setPreManuData("");
                        mPens.put(device.getAddress(), pencilInfo);
                    }
                }
            }
        }
    };

    /**
     * Exceptions while unregistering are logged and swallowed so that onUnload still goes on to
     * clear the history.
     */
    private void unRegisterReceiver() {
        LogUtil.d(TAG, "unRegisterReceiver");
        if (mReceiverRegistered) {
            try {
                mHostContext.unregisterReceiver(mBluetoothReceiver);
            } catch (Exception e) {
                LogUtil.e(TAG, "unRegisterReceiver Exception " + e);
            }
        }
    }

    /**
     * Targets the ipemanager package explicitly and requires receivers to hold the IOT permission;
     * extras carry the address and the current single-protocol flag.
     */
    private void sendBroadCast(String address) {
        LogUtil.d(TAG, "onScanStarted pencil_speed sendBroadCast()  m = " + Utils.hideString(address, 4));
        final Intent intent = new Intent(ACTION);
        intent.setPackage(PKG_IPE);
        intent.putExtra(MAC_ADDR, address);
        intent.putExtra(SINGLE_PROTOCOL, mSingleProtocolSupport);
        mPluginContext.sendBroadcast(intent, PERMISSION);
    }

    /**
     * Returns false when the result is not a usable, nearby, supported pen or carries empty
     * manufacturer data, and true otherwise, including when no manufacturer data is present at
     * all; the broadcast is a side effect of the last branch.
     */
    public boolean doParseProtocol(ScanResult scanResult) {
        LogUtil.d(TAG, "This change make sense");
        if (!isScanResultValid(scanResult)) {
            return false;
        }

        LogUtil.d(TAG, "doParseProtocol() m=" + Utils.hideString(scanResult.getDevice().getAddress(), 4)
                + "  rssi=" + scanResult.getRssi());

        if (scanResult.getScanRecord() == null) {
            LogUtil.d(TAG, "doParseProtocol() getScanRecord() is null, return false");
            return true;
        } else {
            LogUtil.d(TAG, "doParseProtocol() getScanRecord() is not null");
        }

        // A record without manufacturer data is still reported as handled, before the name and
        // signal checks run.
        if (scanResult.getScanRecord().getManufacturerSpecificData() == null) {
            LogUtil.d(TAG, "doParseProtocol() getManufacturerSpecificData() is null, return true");
            return true;
        } else {
            LogUtil.d(TAG, "doParseProtocol() getManufacturerSpecificData() is not null");
        }
        String manufacturer;
        if (scanResult.getScanRecord() != null && scanResult.getScanRecord().getManufacturerSpecificData() != null) {
            // Name and RSSI filtering happen only after the manufacturer data is known to exist.
            boolean result = isDataValid(scanResult);
            LogUtil.d(TAG, "doParseProtocol() isDataValid() result = " + result);
            if (!result) {
                return false;
            }
            SparseArray<byte[]> data = scanResult.getScanRecord().getManufacturerSpecificData();
            LogUtil.d(TAG, "doParseProtocol() data is null? " + (data == null)
                    + ", data size = " + (data == null ? "null" : data.size()));
            if (data == null || data.size() == 0) {
                LogUtil.d(TAG, "ManufacturerSpecificData empty");
                return false;
            } else {
                // Must run before the broadcast decision, since sendBroadCast reads the flag it
                // sets.
                setEnforceUpdateFlag(data);
                // Only the entry at index 0, the lowest company key in the sparse array, is
                // converted to hex and compared with the marker; other entries are ignored here.
                manufacturer = Hex.byte2HexStr(data.get(data.keyAt(0)));
                LogUtil.d(TAG, "doParseProtocol() Manufacturer  data = " + manufacturer);
                boolean isBroadcastChangeToFFAA = isBroadcastChangeToFFAA(scanResult, manufacturer);
                LogUtil.d(TAG, "doParseProtocol() isBroadcastChangeToFFAA() result = "
                        + isBroadcastChangeToFFAA);
                // Broadcast only on a fresh change to the marker, as decided from the per-address
                // history.
                if (isBroadcastChangeToFFAA) {
                    sendBroadCast(scanResult.getDevice().getAddress());
                }
            }
        }
        return true;
    }


    /**
     * Public name check; a null result, device or record counts as not a pen.
     */
    public boolean isPencilDevice(ScanResult scanResult) {
        if (scanResult == null || scanResult.getDevice() == null || scanResult.getScanRecord() == null) {
            LogUtil.d(TAG, "isPencilDevice() scanResult or device or scanRecord is null");
            return false;
        }
        String deviceName = scanResult.getScanRecord().getDeviceName();
        final List<String> supportedPencils = getSupportPencil();
        boolean isSupported = supportedPencils.contains(deviceName);
        LogUtil.d(TAG, "isPencilDevice() deviceName = " + deviceName
                + ", supportedPencils = " + supportedPencils
                + ", isSupported = " + isSupported);
        return isSupported;
    }

    /**
     * Logs every entry, then sets the flag: a single entry equal to the marker makes it true, two
     * or more entries make it false, and a single non-marker entry leaves the previous value in
     * place.
     */
    private void setEnforceUpdateFlag(SparseArray<byte[]> manufacturerSpecificDataElement) {
        LogUtil.d(TAG, "setEnforceUpdateFlag");

        for (int i = 0; i < manufacturerSpecificDataElement.size(); i++) {
            final String element = Hex.byte2HexStr(manufacturerSpecificDataElement.get(manufacturerSpecificDataElement.keyAt(i)));
            LogUtil.d(TAG, "manufacturerSpecificDataElement key: "
                    + manufacturerSpecificDataElement.keyAt(i) + " element" + element);
        }

        if (manufacturerSpecificDataElement.size() >= 1) {
            if (manufacturerSpecificDataElement.size() == 1) {
                if (MANU_DATA_NOT_CONNECTED.equalsIgnoreCase(Hex.byte2HexStr((manufacturerSpecificDataElement.get(manufacturerSpecificDataElement.keyAt(0)))))) {
                    mSingleProtocolSupport = true;
                }
            } else {
                mSingleProtocolSupport = false;
            }
        }
    }

    /**
     * Pairs with onUnload, which unregisters the receiver and drops the history.
     */
    public void onLoad() {
        registerReceiver();
    }

    public void onUnload() {
        unRegisterReceiver();
        // Clearing the history means a pen seen after reload starts fresh, so its first marker is
        // reported immediately.
        mPens.clear();
    }

}
