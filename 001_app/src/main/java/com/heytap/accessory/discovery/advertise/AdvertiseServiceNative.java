/*
 * Runs a Binder service that lets a client process start and stop BLE, BR and P2P advertising
 * through the shared DeviceConfig pair server, and passes the pairing exchange back over
 * IPeripheralCallback. A start request first passes the permission and duration checks. It then
 * stores the setting and the caller, registers advertiseCallback, and splits the scan-type bits
 * into one setupServer call per transport. When the server reports a transport as prepared,
 * onPrepared builds the advertisement that matches the setting's advertise type and starts it.
 * Pair events from seekers become DeviceInfo records in DeviceInfoCache and are forwarded to the
 * client. The client's responseConnect and responseAuthenticate answers go back as events to the
 * PairEventManager for that device's tag. One lazily created instance holds the setting, callback,
 * caller pid, rdi and advertising flag, so each accepted start replaces the previous caller's
 * state.
 */
package com.heytap.accessory.discovery.advertise;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.heytap.accessory.R;
import com.heytap.accessory.api.IPeripheralCallback;
import com.heytap.accessory.api.IPeripheralService;
import com.heytap.accessory.bean.AdvertiseSetting;
import com.heytap.accessory.bean.BtDirectAdvertiseSetting;
import com.heytap.accessory.bean.DeviceInfo;
import com.heytap.accessory.bean.Message;
import com.heytap.accessory.bean.base.IAdvertiseSetting;
import com.heytap.accessory.constant.FastPairConstants;
import com.heytap.accessory.discovery.scan.ScanService;
import com.heytap.accessory.discovery.scan.receiver.BluetoothReceiver;

import advconfig.AdvDataGenerator;
import advconfig.AdvertiseConfigHolder;

import advertisement.AdvData;
import advertisement.AdvertiseException;
import advertisement.AdvertiseInfo;
import advertisement.AdvertiseParams;
import advertisement.AdvertisementFactory;
import advertisement.FastDiscoveryAdvConfig;
import advertisement.FastPairAdvConfig;

import business.BusinessType;

import cache.DeviceInfoCache;

import caller.CallerIdentity;

import common.AppContext;
import common.Base64Codec;
import common.ScanTypeConverter;

import compat.ConnectTypeSupport;

import config.SystemConfig;

import debug.ByteFormat;
import z4.DebugLog;

import device.BaseDevice;

import caltavo.AdvertiseStateListener;
import caltavo.DeviceConfig;
import caltavo.PairEvent;
import caltavo.PairEventManager;
import caltavo.PairEventType;
import caltavo.SeekerDevice;

import feature.FeatureSupport;

import formatting.ListFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import applog.AppLog;

import p2p.ClientRegistry;
import p2p.GroupCallback;
import p2p.GroupInfo;

import paired.PairedDeviceNotifier;

import presence.PresenceChecker;

import store.DeviceParamStore;
import store.ModelIdStore;

/**
 * Extends the generated IPeripheralService.Stub, so its overrides run on Binder threads. The start
 * and stop entry points are synchronized on the instance. The response methods, setParameters,
 * createGroup and the pair event handlers are not synchronized, yet they read the same fields.
 */
public class AdvertiseServiceNative extends IPeripheralService.Stub {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to threads that skip the synchronized block.
     */
    private static volatile AdvertiseServiceNative sInstance;
    /**
     * The DeviceConfig singleton. Every advertise, stop, rdi and pair-event-manager call goes
     * through it. createGroup reaches the same object again through DeviceConfig.getInstance().
     */
    private final DeviceConfig providerServer;

    /**
     * Pid of the Binder caller that last supplied a different callback object. It is used to look
     * up the client's outer SDK version and to decide whether stopAdvertiseForPid should act.
     */
    private int callerPid;
    /**
     * The single client callback. While it is null, advertiseCallback drops advertise results and
     * notifyPreAdvertise does nothing, so a start made with a null callback runs without reporting
     * to anyone.
     */
    private IPeripheralCallback peripheralCallback;
    /**
     * DeviceInfo records keyed by seeker tag. createDeviceInfo inserts or refreshes them; the pair
     * handlers only read them and return early when a tag is missing.
     */
    private final DeviceInfoCache deviceInfoCache = DeviceInfoCache.getInstance();
    /**
     * The rdi used by the last non-cancel advertisement. onAdvertiseSuccess attaches it under
     * key_msg_rdi. It is never cleared here, so a later success can still carry an older value.
     */
    private byte[] rdiBytes;
    // Remote device major type from the last connect request
    private int remoteMajorType;
    // Remote device minor type from the last connect request
    private int remoteMinorType;
    // Whether advertising is running
    private boolean advertising = false;
    /**
     * Passed unchanged to ModelIdStore.getModelId by expGetModelId. setDeviceModelMap replaces the
     * whole reference and does not merge entries.
     */
    private Map<String, List<String>> deviceModelMap = new HashMap<>();
    /**
     * Setting from the latest startAdvertise call. It is null until the first start; stopAdvertise
     * checks for that, while onPrepared, convertToInnerScanType and the key and connect-type
     * handlers read it directly.
     */
    private IAdvertiseSetting advertiseSetting;

    /**
     * Private, so instances come only from getInstance. The context is used only here, for the rdi
     * loader.
     */
    private AdvertiseServiceNative(Context context) {
        providerServer = DeviceConfig.getInstance();
        initProvider(context);
    }

    /**
     * Init Provider
     */
    private void initProvider(Context context) {
        // Gives the pair server the system config and an rdi loader. The lambda calls loadRdi,
        // which reads DeviceParamStore with the constructor's context each time the server invokes
        // the loader.
        providerServer.setConfig(SystemConfig.get());
        providerServer.setRdiLoader(() -> loadRdi(context));
        // Registered once per instance, and therefore once per process through the singleton. The
        // bound method reference keeps this instance reachable from the receiver.
        BluetoothReceiver.getInstance().addListener(this::onBluetoothStateChanged);
        AppLog.debug("AdvertiseServiceNative[advTrack]", "initProvider");
    }

    /**
     * Static helper so the loader lambda depends only on the captured context, not on instance
     * state.
     */
    private static byte[] loadRdi(Context context) {
        return DeviceParamStore.readRdi(context);
    }

    /**
     * Reacts only to Bluetooth turning off. It stops the servers for pair scan types 4 and 2,
     * which are BLE and BR in convertToPairScanType's mapping, and leaves type 1 (P2P) alone.
     * Turning Bluetooth on starts nothing; a new startAdvertise is needed.
     */
    private void onBluetoothStateChanged(Boolean isBtOn) {
        if (!isBtOn) {
            AppLog.debug("AdvertiseServiceNative[advTrack]", "Abolish Ble/BR CaltaVoServer");
            providerServer.stopServer(4);
            providerServer.stopServer(2);
        }
    }


    /**
     * Setup CaltaVoServer
     */
    private void setupServer(int scanType) {
        // Called once per pair scan type produced by convertScanTypes. When isServerSetup returns
        // false, failure code 100 is reported through advertiseCallback for that scan type, so the
        // client sees it as an advertise failure with converted scan bits. Nothing further happens
        // here when it returns true.
        AppLog.info("AdvertiseServiceNative[advTrack]", "setup server with scan type :" + scanType);
        if (!providerServer.isServerSetup(scanType)) {
            advertiseCallback.onAdvertiseFailure(scanType, 100);
        }
    }

    /**
     * Start advertising with the given setting
     *
     * @param callback callback for the advertise results
     */
    private void startAdvertise(IAdvertiseSetting advSetting, IPeripheralCallback callback) {
        // A null callback is only logged and the start continues. peripheralCallback may then be
        // set to null, after which advertise results are dropped.
        if (callback == null) {
            AppLog.debug("AdvertiseServiceNative[advTrack]", "callback is null");
        }
        // The setting is stored before the duration check. A request rejected for its duration
        // still replaces the setting that later stopAdvertise calls and server callbacks read.
        advertiseSetting = advSetting;

        // Only AdvertiseSetting carries a duration, go intent and port. A BtDirectAdvertiseSetting
        // skips the duration check and leaves the P2P config untouched.
        if (advertiseSetting instanceof AdvertiseSetting) {
            AdvertiseSetting setting = (AdvertiseSetting) advertiseSetting;
            // checkDuration has already reported -1 to the callback when it returns false, so
            // returning here leaves the server listener and callback fields unchanged.
            if (!checkDuration(setting, callback)) {
                return;
            }
            providerServer.getP2pConfig().setGoIntent(setting.getGoIntent());
            providerServer.getP2pConfig().setPort(setting.getPort());
        }
        // Runs before the callback swap below. If a previous advertisement reported success, its
        // owner receives onAdvertiseStopped before the new caller takes over the callback slot.
        notifyPreAdvertise();
        // Callbacks are compared by reference. The same callback object passed again keeps the
        // original callerPid, even when a different process makes the call.
        if (peripheralCallback != callback) {
            callerPid = Binder.getCallingPid();
            peripheralCallback = callback;
        }
        // Registers the listener on every start and marks the server not ready before any
        // transport is set up. The server's later onPrepared, success, failure and stop
        // notifications arrive through advertiseCallback.
        providerServer.registerListener(advertiseCallback);
        providerServer.setReady(false);

        // Example: SDK scan type 3 (BLE and BR) converts to [2, 4], so setupServer runs for BR and
        // then for BLE.
        convertScanTypes(advertiseSetting.getScanType()).forEach(this::setupServer);
    }

    /**
     * Stop CaltaVo Server
     */
    private void stopAdvertise() {
        // Guards the first stop before any start. Without it, the scan type read below would
        // dereference a null setting.
        if (advertiseSetting == null) {
            AppLog.warn("AdvertiseServiceNative[advTrack]",
                    "adv setting is null, may not start adv before");
            return;
        }
        // Stops every transport of the current setting in one call, using the combined pair mask
        // (for example SDK 5 becomes 1|4 = 5).
        providerServer.stopAdvertise(convertToPairScanType(advertiseSetting.getScanType()));
    }

    // Splits the SDK scan type bits into the pair server's scan types
    private List<Integer> convertScanTypes(int scanType) {
        // SDK bits 2 and 8 both map to pair type 2 and add it only once. Bit 4 maps to 1, and bit
        // 1 or an all-zero mask maps to 4. The list order is BR, then P2P, then BLE. Examples: 0
        // gives [4], 5 gives [1, 4], 10 gives [2], and 15 gives [2, 1, 4].
        List<Integer> scanTypes = new ArrayList<>();
        if ((scanType & 2) != 0 || (scanType & 8) != 0) {
            scanTypes.add(2);
        }

        if ((scanType & 4) != 0) {
            scanTypes.add(1);
        }

        if ((scanType & 1) != 0 || scanType == 0) {
            scanTypes.add(4);
        }

        return scanTypes;
    }


    /**
     * notify client pre advertise
     */
    private void notifyPreAdvertise() {
        // With no registered client, there is nobody to notify.
        if (peripheralCallback == null) {
            return;
        }
        // advertising becomes true only in onAdvertiseSuccess and false after a delivered failure
        // or stop, so the old client is notified only while a success is outstanding.
        if (advertising) {
            try {
                peripheralCallback.onAdvertiseStopped();
            } catch (RemoteException e) {
                AppLog.errorWithThrowable("AdvertiseServiceNative[advTrack]",
                        "callbackPreAdvertise failed", e);
            }
        }
    }


    /**
     * check Duration is valid
     */
    private boolean checkDuration(AdvertiseSetting setting, IPeripheralCallback callback) {
        // On an invalid duration, reports error -1 to the callback when one is present, logs any
        // RemoteException, and returns false in both cases.
        if (!isDurationValid(setting)) {
            AppLog.notice("AdvertiseServiceNative[advTrack]",
                    "advertising duration is illegal:" + setting.getDurationMillis());
            if (callback == null) {
                return false;
            }
            try {
                callback.onAdvertiseFailure(-1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * check the caller is the system user and the feature is available
     *
     * @return true -> allowed
     */
    private boolean checkPermission() {
        // Two gates run in order: the system-user check short-circuits first, and the presence
        // check decides the rest.
        boolean isSystemUser = FeatureSupport.getInstance().isSystemUser();
        if (!isSystemUser) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "startAdvertising failed, it's not systemUser");
            return false;
        }
        // The presence result is returned as is; unlike the user check, a false here is not
        // logged.
        return PresenceChecker.getInstance().isPresent();
    }

    /**
     * double check duration is valid
     *
     * @return true -> valid
     */
    private boolean isDurationValid(AdvertiseSetting setting) {
        // -1 or more than 3 hours is only allowed for white-listed callers
        if (setting.getDurationMillis() == -1 || setting.getDurationMillis() > 3 * 3600 * 1000) {
            // -1 (unlimited) and anything over 10,800,000 ms are allowed only when the resolved
            // caller appears in the configured duration whitelist.
            return isDurationWhiteListed();
        } else {
            // Ordinary callers need a value in (0, 10,800,000]. For example, 0 and -5 are
            // rejected, 10,800,000 passes, and 10,800,001 passes only through the whitelist branch
            // above.
            return setting.getDurationMillis() > 0 && setting.getDurationMillis() <= 3 * 3600 * 1000;
        }
    }

    /**
     * according to different setting, return support different connect type
     *
     * @return connect type
     */
    private int chooseConnectType() {
        // Chooses between the new and old connect-type fields by the remote major and minor types
        // that handleRequestConnect stored for the last seeker. The else branch casts to
        // AdvertiseSetting, and choosePairType calls this only after checking that type.
        int connectType;
        if (ConnectTypeSupport.supportsMultiConnectType(remoteMajorType, remoteMinorType)) {
            connectType = advertiseSetting.getConnectType();
            AppLog.debug("AdvertiseServiceNative[advTrack]",
                    "support multiConnectType version, chooseConnectType:" + connectType
                            + ", remote majorType:" + remoteMajorType
                            + ", remote minorType:" + remoteMinorType);
        } else {
            connectType = ((AdvertiseSetting) advertiseSetting).getOldVersionConnectType();
            AppLog.debug("AdvertiseServiceNative[advTrack]",
                    "not support multiConnectType version, chooseOldVersionConnectType:" + connectType
                            + ", remote majorType:" + remoteMajorType
                            + ", remote minorType:" + remoteMinorType);
        }
        return connectType;
    }

    /**
     * Create Device Info
     *
     * @return the cached or newly created DeviceInfo of the seeker device
     */
    private DeviceInfo createDeviceInfo(SeekerDevice device) {
        // Reuses a cached record for the tag so that fields set by earlier events, such as pair
        // state and pairing addresses, survive a repeated connect request.
        DeviceInfo deviceInfo = deviceInfoCache.get(device.getTag());

        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
            deviceInfo.setTag(device.getTag());
            deviceInfoCache.put(deviceInfo.getTag(), deviceInfo);
        } else if (!deviceInfo.getTag().equals(device.getTag())) {
            deviceInfo.setTag(device.getTag());
        }

        // The SDK version comes from the current advertising client's pid, not from the seeker.
        deviceInfo.setOuterSdkVersion(ScanService.getOuterSdkVersionByPid(callerPid));
        deviceInfo.setDeviceId(device.getDeviceId());
        deviceInfo.setModelId(device.getModelId());
        deviceInfo.setActiveTrigger(device.getActiveTrigger());
        deviceInfo.setName(device.getName());
        // Every record built here has device role 1.
        deviceInfo.setDeviceRole(1);
        deviceInfo.setAdvertiseType(device.getAdvertiseType());
        // The BLE MAC, and the name copied as Bluetooth name, are set only when the seeker arrived
        // over pair scan type 4 (BLE).
        if (device.getScanType() == 4) {
            deviceInfo.setBleMac(device.getBleMac());
            deviceInfo.setBluetoothName(device.getName());
        }

        deviceInfo.setScanType(ScanTypeConverter.convert(device.getScanType()));
        deviceInfo.setFinalKeyType(device.getFinalKeyType());
        // The major is first derived from the encoded model id. A positive major reported by the
        // seeker then overrides it: a reported 0 keeps the derived value, and a reported 3
        // replaces it.
        deviceInfo.setMajor(AppContext.computeMajor(Base64Codec.encode(device.getModelId())));
        if (device.getMajor() > 0) {
            deviceInfo.setMajor(device.getMajor());
        }

        AppLog.debug("AdvertiseServiceNative[advTrack]",
                "Create DeviceInfo, tag: " + ByteFormat.maskAddress(device.getTag()) +
                        ", remoteDeviceId: " + ByteFormat.maskId(device.getDeviceId()) +
                        ", remoteModelId: " + ByteFormat.maskId(device.getModelId()) +
                        ", remoteActiveTrigger: " + ByteFormat.describeTrigger(device.getActiveTrigger()) +
                        ", name: " + device.getName() +
                        ", sdkVersion: " + deviceInfo.getOuterSdkVersion() +
                        ", advType: " + device.getAdvertiseType() +
                        ", major: " + deviceInfo.getMajor() +
                        ", finalChosenKeyType: " + device.getFinalKeyType());

        return deviceInfo;
    }

    /**
     * Advertises the union of both connect types. Each is converted to advertising bits separately
     * and the results are ORed, so a setting whose old and new types differ announces both.
     */
    private int convertConnectType(AdvertiseSetting setting) {
        int connectType = setting.getConnectType();
        int oldVersionConnectType = setting.getOldVersionConnectType();

        return FastPairConstants.convertPairTypeSdkToAdv(connectType, "adv: getConnectType") |
                FastPairConstants.convertPairTypeSdkToAdv(oldVersionConnectType, "adv: getOldVersionConnectType");
    }

    /**
     * Maps the client's result codes 1 (agree), 2 (reject), 3 (PIN) and 4 (custom authentication)
     * to the same byte values. Any other value throws IllegalArgumentException, which
     * responseConnect does not catch, so it propagates to the Binder caller.
     */
    private byte convertConnectResult(int result) {
        if (1 == result) {
            AppLog.info("AdvertiseServiceNative[advTrack]", "getConnectResult, agree");
            return 1;
        } else if (2 == result) {
            AppLog.info("AdvertiseServiceNative[advTrack]", "getConnectResult, reject");
            return 2;
        } else if (4 == result) {
            AppLog.info("AdvertiseServiceNative[advTrack]", "getConnectResult, authentication customize");
            return 4;
        } else if (3 == result) {
            AppLog.info("AdvertiseServiceNative[advTrack]", "getConnectResult, authentication pin");
            return 3;
        }else {
            throw new IllegalArgumentException("invalid connect result: " + result);
        }
    }

    /**
     * Unregisters a group callback from ClientRegistry once delivery to its client has failed.
     */
    private void removeClient(GroupCallback callback) {
        AppLog.info("AdvertiseServiceNative[advTrack]", "removeClient");
        ClientRegistry.getInstance().unregister(callback);
    }

    /**
     * Chooses the reported address by priority. A P2P bit (0x2000 or 0x1000) picks the P2P MAC;
     * otherwise bit 0x200 picks the insecure BT MAC; otherwise bit 0x4000 picks the BT MAC;
     * otherwise the address is null. Example: pairedType 0x4200 reports the insecure MAC.
     */
    private void notifyPaired(DeviceInfo deviceInfo) {
        byte[] deviceId = deviceInfo.getDeviceId();
        int pairedType = deviceInfo.getPairedType();
        String btMac = (pairedType & 0x4000) != 0 ? deviceInfo.getBtMac() : null;
        String insecureMac = (pairedType & 0x200) != 0 ? deviceInfo.getBtInsecureMac() : btMac;
        String address = (pairedType & 0x2000) != 0 || (pairedType & 0x1000) != 0
                ? deviceInfo.getP2pMac() : insecureMac;
        PairedDeviceNotifier.getInstance().onPaired(new PairedDeviceNotifier.PairedRecord(pairedType,
                Base64Codec.encode(deviceId), address, deviceInfo.getMajor()));
    }

    /**
     * Public hook to release the shared pair server; the listener and cached state held here are
     * left as they are.
     */
    public void releaseServer() {
        providerServer.release();
    }

    /**
     * Advertise Callback for CaltaVoServer
     */
    private AdvertiseStateListener advertiseCallback = new AdvertiseStateListener() {
        // advertiseCallback is the single AdvertiseStateListener registered with the pair server
        // on each start. It turns the server's per-transport events into client callbacks and
        // creates the per-tag pair event managers. onAdvertiseFailure drops the report when no
        // client callback is registered.
        @Override
        public void onAdvertiseFailure(int scanType, int errorCode) {
            if (peripheralCallback == null) {
                AppLog.debug("AdvertiseServiceNative[advTrack]",
                        "onAdvertiseFailure, but mPeplCallback is null");
                return;
            }
            // Converted before the try block. The conversion reads advertiseSetting to decide
            // whether pair BR means SDK bit 2, bit 8, or both.
            int msgScanType = convertToInnerScanType(scanType);

            try {
                int outerSdkVersion = ScanService.getOuterSdkVersionByPid(callerPid);

                AppLog.debug("AdvertiseServiceNative[advTrack]",
                        "onAdvertiseFailure innerScanType = " + scanType + ", sdkVersion = " + outerSdkVersion);

                // Clients below SDK version 30021 receive only the error code. Newer clients
                // receive a Message with the SDK scan type and error code, so they can tell which
                // transport failed; for example, a BLE failure reaches them as scan type 1.
                if (outerSdkVersion < 30021) {
                    peripheralCallback.onAdvertiseFailure(errorCode);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_msg_scan_type", msgScanType);
                    bundle.putInt("key_msg_error_code", errorCode);
                    peripheralCallback.onAdvertiseFailureWithMessage(new Message(bundle));
                }
                // Cleared only after delivery succeeds; if the callback throws, the flag keeps its
                // previous value.
                advertising = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdvertiseSuccess(int scanType) {
            if (peripheralCallback == null) {
                AppLog.debug("AdvertiseServiceNative[advTrack]",
                        "onAdvertiseSuccess, but mPeplCallback is null");
                return;
            }
            int msgScanType = convertToInnerScanType(scanType);

            try {
                int sdkVersion = ScanService.getOuterSdkVersionByPid(callerPid);
                AppLog.debug("AdvertiseServiceNative[advTrack]",
                        "onAdvertiseSuccess innerScanType = " + scanType + ", sdkVersion = " + sdkVersion);

                Bundle bundle = new Bundle();
                // The rdi is attached only after a non-cancel advertisement stored one.
                if (null != rdiBytes) {
                    bundle.putByteArray("key_msg_rdi", rdiBytes);
                }

                // Older clients receive onAdvertiseSuccess without a scan type and then
                // onAdvertiseStarted. Newer clients receive a single success message that names
                // the SDK scan type.
                if (sdkVersion < 30021) {
                    peripheralCallback.onAdvertiseSuccess(new Message(bundle));
                    peripheralCallback.onAdvertiseStarted();
                } else {
                    bundle.putInt("key_msg_scan_type", msgScanType);
                    peripheralCallback.onAdvertiseSuccess(new Message(bundle));
                }

                advertising = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPrepared(int scanType) {
            // The advertising flags come from an app resource and are shared by every advertise
            // type below.
            int flags = AppContext.get().getResources().getInteger(R.integer.fast_fair_adv_setting);
            int advertiseType = advertiseSetting.getAdvertiseType();
            // The server's rdi for this transport; it is used unless a cancel advertisement
            // supplies its own.
            byte[] rdi = providerServer.getRdi(scanType);

            AppLog.debug("AdvertiseServiceNative[advTrack]", "onPrepared, advType : " + advertiseType);

            AdvertiseSetting setting = null;
            BtDirectAdvertiseSetting btSetting = null;
            // At most one of the two locals becomes non-null. Each case below needs a particular
            // one and returns when the setting has the other type.
            if (advertiseSetting instanceof AdvertiseSetting) {
                setting = (AdvertiseSetting) advertiseSetting;
            } else if (advertiseSetting instanceof BtDirectAdvertiseSetting) {
                btSetting = (BtDirectAdvertiseSetting) advertiseSetting;
            }
            // Types 0, 1, 2, 4 and 20 need an AdvertiseSetting and 10 or 11 need a
            // BtDirectAdvertiseSetting. Any other type starts nothing and sends the client no
            // result.
            switch (advertiseType) {
                case 0:
                    try {
                        if (setting == null) {
                            AppLog.warn("AdvertiseServiceNative[advTrack]", "setting type error");
                            return;
                        }
                        AppLog.info("AdvertiseServiceNative[advTrack]", "start fast discovery advertise isCancel: " + setting.getIsCancelAdv());

                        FastDiscoveryAdvConfig.Builder builder = new FastDiscoveryAdvConfig.Builder();
                        FastDiscoveryAdvConfig fastDiscoveryAdvConfig = builder.setModelId(setting.getModelId())
                                .setCancelAdv(setting.getIsCancelAdv())
                                .setAdditionData(setting.getAdditionData())
                                .setFlags(flags)
                                .build();

                        AdvertiseInfo.Builder advertiseInfoBuilder = new AdvertiseInfo.Builder(setting.getMajor(), convertConnectType(setting));
                        // A cancel advertisement that carries its own rdi reuses it. Any other
                        // advertisement uses the server's rdi for this transport. For example, a
                        // non-cancel advertisement ignores setting.getRdi().
                        AdvertiseInfo advertiseInfo = advertiseInfoBuilder.setRdi(setting.getIsCancelAdv() && (null != setting.getRdi()) ? setting.getRdi() : rdi)
                                .setNickName(setting.getNickName())
                                .build();

                        AdvertiseInfo finalDiscoveryAdvertiseInfo = advertiseInfo;
                        AdvertiseParams finalAdvParams = new AdvertiseParams.Builder()
                                .setDuration(setting.getDurationMillis())
                                .setMode(setting.getAdvertiseMode())
                                .setScanType(convertToPairScanType(setting.getScanType()))
                                .build();

                        FastDiscoveryAdvConfig finalConfig = fastDiscoveryAdvConfig;
                        // Started only on the transport being prepared, while the params carry the
                        // setting's whole pair mask.
                        providerServer.startAdvertising(
                                scanType,
                                finalAdvParams,
                                AdvertisementFactory.build(finalConfig, finalDiscoveryAdvertiseInfo)
                        );

                        // Cancel advertisements leave rdiBytes unchanged, so later success
                        // messages keep reporting the rdi from the last real advertisement.
                        if (!setting.getIsCancelAdv()) {
                            rdiBytes = rdi;
                        }
                    } catch (AdvertiseException e) {
                        AppLog.warn("AdvertiseServiceNative[advTrack]", "fast discovery advertise exception");
                        e.printStackTrace();
                    }
                    break;

                case 1:
                    try {
                        if (setting == null) {
                            AppLog.warn("AdvertiseServiceNative[advTrack]", "setting type error");
                            return;
                        }
                        AppLog.info("AdvertiseServiceNative[advTrack]", "start fast pair(modelId) advertise, connect type: " + setting.getConnectType() + " isCancel: " + setting.getIsCancelAdv());
                        int finalFlag = flags;
                        int finalScanType = scanType;

                        FastPairAdvConfig.Builder builder = new FastPairAdvConfig.Builder();
                        // Model-id fast pair uses setModelIdValue, unlike type 20, which calls
                        // setModelId on its builder.
                        FastPairAdvConfig caltaVoAdvConfig = builder.setModelIdValue(setting.getModelId())
                                .setAdditionData(setting.getAdditionData())
                                .setFlags(finalFlag)
                                .setCancelAdv(setting.getIsCancelAdv())
                                .build();

                        AdvertiseInfo.Builder advertiseInfoBuilder = new AdvertiseInfo.Builder(setting.getMajor(), convertConnectType(setting));

                        AdvertiseInfo advertiseInfo = advertiseInfoBuilder.setRdi(setting.getIsCancelAdv() && (null != setting.getRdi()) ? setting.getRdi() : rdi)
                                .setNickName(setting.getNickName())
                                .build();

                        AdvertiseInfo finalProviderAdvertiseInfo = advertiseInfo;
                        AdvertiseParams finalAdvParams = new AdvertiseParams.Builder()
                                .setDuration(setting.getDurationMillis())
                                .setMode(setting.getAdvertiseMode())
                                .setScanType(convertToPairScanType(setting.getScanType()))
                                .build();

                        FastPairAdvConfig finalConfig = caltaVoAdvConfig;
                        providerServer.startAdvertising(
                                finalScanType,
                                finalAdvParams,
                                AdvertisementFactory.build(finalConfig, finalProviderAdvertiseInfo)
                        );
                        if (!setting.getIsCancelAdv()) {
                            rdiBytes = rdi;
                        }

                        // Only this case records the model id on the server, and it does so after
                        // advertising has started.
                        providerServer.setModelId(setting.getModelId());
                    } catch (AdvertiseException e) {
                        AppLog.warn("AdvertiseServiceNative[advTrack]", "fast pair(modelId) advertise exception");
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    if (setting == null) {
                        AppLog.warn("AdvertiseServiceNative[advTrack]", "setting type error");
                        return;
                    }

                    try {
                        AppLog.info("AdvertiseServiceNative[advTrack]", "start fast pair(account key) advertise isCancel: " + setting.getIsCancelAdv());

                        // Account-key advertising sets no model id in the payload, only the
                        // account-key marker, addition data, flags and the cancel state.
                        FastPairAdvConfig config = new FastPairAdvConfig.Builder()
                                .setAccountKey()
                                .setAdditionData(setting.getAdditionData())
                                .setFlags(flags)
                                .setCancelAdv(setting.getIsCancelAdv())
                                .build();
                        AdvertiseInfo advertiseInfo = new AdvertiseInfo.Builder(setting.getMajor(), convertConnectType(setting))
                                .setRdi(setting.getIsCancelAdv() && null != setting.getRdi() ? setting.getRdi() : rdi)
                                .setNickName(setting.getNickName())
                                .build();

                        providerServer.startAdvertising(
                                scanType,
                                new AdvertiseParams.Builder()
                                        .setDuration(setting.getDurationMillis())
                                        .setMode(setting.getAdvertiseMode())
                                        .setScanType(convertToPairScanType(setting.getScanType()))
                                        .build(),
                                AdvertisementFactory.build(config, advertiseInfo)
                        );

                        if (!setting.getIsCancelAdv()) {
                            rdiBytes = rdi;
                        }
                    } catch (AdvertiseException e) {
                        AppLog.warn("AdvertiseServiceNative[advTrack]", "fast pair(account key) advertise exception");
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        if (setting == null) {
                            AppLog.warn("AdvertiseServiceNative[advTrack]", "setting type error");
                            return;
                        }
                        AppLog.info("AdvertiseServiceNative[advTrack]", "start fast pair(device id) advertise isCancel: " + setting.getIsCancelAdv());
                        // Reconnect advertising carries the setting's reconnection mode and target
                        // device list. Unlike the other cases, its params set no scan type.
                        FastPairAdvConfig config = new FastPairAdvConfig.Builder()
                                .setReconnect(setting.getReconnectionMode(), setting.getReconnectDeviceList())
                                .setAdditionData(setting.getAdditionData())
                                .setFlags(flags)
                                .setCancelAdv(setting.getIsCancelAdv())
                                .build();
                        AdvertiseInfo advertiseInfo = new AdvertiseInfo.Builder(setting.getMajor(), convertConnectType(setting))
                                .setRdi(setting.getIsCancelAdv() && null != setting.getRdi() ? setting.getRdi() : rdi)
                                .setNickName(setting.getNickName())
                                .build();

                        providerServer.startAdvertising(
                                scanType,
                                new AdvertiseParams.Builder()
                                        .setDuration(setting.getDurationMillis())
                                        .setMode(setting.getAdvertiseMode())
                                        .build(),
                                AdvertisementFactory.build(config, advertiseInfo)
                        );
                        if (!setting.getIsCancelAdv()) {
                            rdiBytes = rdi;
                        }
                    } catch (AdvertiseException e) {
                        AppLog.warn("AdvertiseServiceNative[advTrack]", "fast pair(device id) advertise exception");
                        e.printStackTrace();
                    }
                    break;

                case 20:
                    try {
                        if (setting == null) {
                            AppLog.warn("AdvertiseServiceNative[advTrack]", "setting type error");
                            return;
                        }

                        // The connect type in this log comes from the interface field, while the
                        // advertisement below uses convertConnectType.
                        AppLog.info("AdvertiseServiceNative[advTrack]", "start fast pair(no feeling) advertise, connect type: " + advertiseSetting.getConnectType() + " isCancel: " + setting.getIsCancelAdv());

                        FastPairAdvConfig builder = new FastPairAdvConfig.Builder()
                                .setModelId(setting.getModelId())
                                .setAdditionData(setting.getAdditionData())
                                .setFlags(flags)
                                .setCancelAdv(setting.getIsCancelAdv())
                                .setSlowGatt(setting.isSlowGatt())
                                .build();


                        // This advertisement has the no-feeling advertise type and no nickname,
                        // and its payload adds the slow-GATT option.
                        AdvertiseInfo advertiseInfo = new AdvertiseInfo.Builder(setting.getMajor(), convertConnectType(setting))
                                .setAdvertiseType(ScanTypeConverter.NO_FEELING_ADV_TYPE)
                                .setRdi(setting.getIsCancelAdv() && null != setting.getRdi() ? setting.getRdi() : rdi)
                                .build();

                        providerServer.startAdvertising(
                                scanType,
                                new AdvertiseParams.Builder()
                                        .setDuration(setting.getDurationMillis())
                                        .setMode(setting.getAdvertiseMode())
                                        .setScanType(convertToPairScanType(setting.getScanType()))
                                        .build(),
                                AdvertisementFactory.build(builder, advertiseInfo)
                        );
                        if (!setting.getIsCancelAdv()) {
                            rdiBytes = rdi;
                        }

                    } catch (AdvertiseException  e) {
                        AppLog.warn("AdvertiseServiceNative[advTrack]", "start fast pair(no feeling) advertise exception");
                    }
                    break;
                case 10:
                case 11:
                    if (btSetting == null) {
                        AppLog.warn("AdvertiseServiceNative[advTrack]", "setting type error");
                        return;
                    }
                    // A null result from the generator stops here without any client callback, so
                    // the client waits for a result that does not come.
                    AdvData advData = AdvDataGenerator.generate(btSetting, flags);
                    if (advData == null) {
                        AppLog.warn("AdvertiseServiceNative[advTrack]", "adv data generate failed, stop adv");
                        return;
                    }

                    AdvertiseParams btAdvParams = new AdvertiseParams.Builder()
                            .setDuration(btSetting.getDurationMillis())
                            .setMode(btSetting.getAdvertiseMode())
                            .setScanType(convertToPairScanType(btSetting.getScanType()))
                            .build();
                    // Unlike the other cases, it starts on the converted mask of the whole setting
                    // rather than on the prepared transport passed in.
                    providerServer.startAdvertising(convertToPairScanType(btSetting.getScanType()),
                            btAdvParams, AdvertisementFactory.build(advData, null));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFinished(int scanType) {
            // A natural finish and a cancel reach the client the same way, as a stop.
            handleStopped(scanType);

        }

        @Override
        public void onCanceled(int scanType) {
            handleStopped(scanType);
        }

        @NonNull
        @Override
        public PairEventManager createEventManager(String tag) {
            // A new manager per seeker tag. Each event reads the manager's device, cast to
            // SeekerDevice, and hands it to the matching handler on this service.
            return new PairEventManager() {
                @Override
                public void onEvent(PairEvent event) {
                    SeekerDevice device = (SeekerDevice) getDevice();

                    switch (event.getType()) {
                        case SEEKER_CONNECTED:
                            handlePairSuccess(device);
                            break;
                        case SEEKER_CONNECT_FAILED:
                            handlePairFailure(device, event);
                            break;
                        case SEEKER_REQUEST_CONNECT:
                            handleRequestConnect(device);
                            break;
                        case SEEKER_SEND_AUTH_DATA:
                            handleSendAuthData(device, event);
                            break;
                        case PAIRED_INFO_NOTIFY:
                            handlePairedInfoNotify(device, event);
                            break;
                        case CHOOSE_KEY_TYPE:
                            // The manager itself is passed so that the key-type reply is
                            // dispatched back to the same seeker's manager.
                            handleChooseKeyType(this);
                            break;
                        case SEEKER_GENERATE_SECRET_KEY:
                            handleGenerateKey();
                            break;
                        case GET_ADVERTISE_CONNECT_TYPE:
                            // The incoming event's own bundle is filled with the connect type and
                            // sent back in the reply.
                            handleGetConnectType(this, event.getBundle());
                            break;
                        default:
                            AppLog.error("Unexpected value: " + event.getType());
                            break;
                    }
                }
            };
        }

        // Shared by onFinished and onCanceled. An SDK version of -2 is treated as the client
        // connection being gone, so nothing is sent and advertising keeps its value.
        public void handleStopped(int scanType) {
            if (peripheralCallback == null) {
                AppLog.debug("AdvertiseServiceNative[advTrack]",
                        "onAdvertiseStopped, but mPeplCallback is null");
                return;
            }

            int msgScanType = convertToInnerScanType(scanType);
            try {
                int sdkVersion = ScanService.getOuterSdkVersionByPid(callerPid);
                if (sdkVersion == -2) {
                    AppLog.debug("AdvertiseServiceNative[advTrack]",
                            "onAdvertiseStopped, but connection not found");
                    return;
                }
                AppLog.debug("AdvertiseServiceNative[advTrack]",
                        "onAdvertiseStopped innerScanType = " + scanType + ", sdkVersion = " + sdkVersion);

                // As in the other callbacks, clients below 30021 get the plain stop, and newer
                // ones get a message that carries the SDK scan type.
                if (sdkVersion < 30021) {
                    peripheralCallback.onAdvertiseStopped();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_msg_scan_type", msgScanType);
                    peripheralCallback.onAdvertiseStoppedWithMessage(new Message(bundle));
                }
                advertising = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    // Maps SDK scan type bits (1 BLE, 2 BR, 4 P2P) to pair server bits (4 BLE, 2 BR, 1 P2P)
    private int convertToPairScanType(int scanType) {
        // SDK bits to pair bits: 2 stays 2, 4 becomes 1, and 1 becomes 4; an empty result falls
        // back to 4. Bit 8 is not mapped here. Examples: 3 gives 6, 0 gives 4, and 8 alone gives
        // 4.
        int advScanType = 0;
        if ((scanType & 2) != 0) {
            advScanType |= 2;
        }

        if ((scanType & 4) != 0) {
            advScanType |= 1;
        }

        if ((scanType & 1) != 0) {
            advScanType |= 4;
        }

        if (advScanType == 0) {
            advScanType = 4;
        }

        return advScanType;
    }

    // Maps pair server scan type bits back to the SDK scan type bits of the current setting
    private int convertToInnerScanType(int scanType) {
        // Reverses convertToPairScanType for a single transport. Pair bit 2 expands to whichever
        // of SDK bits 2 and 8 the current setting contains. Example: with setting 10 (2|8), pair 2
        // returns 10, pair 4 returns 1, and pair 0 falls back to 1.
        int msgScanType = 0;
        if ((scanType & 2) != 0) {
            int advScanType = advertiseSetting.getScanType();
            if ((advScanType & 2) != 0) {
                msgScanType |= 2;
            }

            if ((advScanType & 8) != 0) {
                msgScanType |= 8;
            }
        }

        if ((scanType & 1) != 0) {
            msgScanType |= 4;
        }
        if ((scanType & 4) != 0) {
            msgScanType |= 1;
        }
        if (msgScanType == 0) {
            msgScanType = 1;
        }
        return msgScanType;
    }

    public void setDeviceModelMap(Map<String, List<String>> deviceModelMap) {
        this.deviceModelMap = deviceModelMap;
    }

    /**
     * Cache lookup only. It returns null for a tag that no connect request has seen.
     */
    private DeviceInfo getDeviceInfo(String tag) {
        return deviceInfoCache.get(tag);
    }

    /**
     * Replies with the key type from the current setting under key_type; the remote side has no
     * part in the choice.
     */
    private void handleChooseKeyType(@NonNull PairEventManager manager) {
        int finalChosenKeyType = advertiseSetting.getKeyType();

        AppLog.info("AdvertiseServiceNative[advTrack]", "user Choose keyType: " + finalChosenKeyType);

        Bundle bundle = new Bundle();
        bundle.putInt("key_type", finalChosenKeyType);

        manager.dispatch(PairEvent.create(PairEventType.CHOOSE_KEY_TYPE, bundle));
    }

    /**
     * When the setting is not an AdvertiseSetting, no reply is dispatched and the requesting
     * manager gets no answer.
     */
    private void handleGetConnectType(PairEventManager manager, Bundle bundle) {
        if (!(advertiseSetting instanceof AdvertiseSetting)) {
            DebugLog.error("AdvertiseServiceNative[advTrack]", "Error happened when get adv connect type. advSetting class type error");
            return;
        }
        bundle.putInt("optional_pair_type", advertiseSetting.getConnectType());

        if (manager == null) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "handleGetAdvertiseConnectType failed, ProviderPairEventManager is null!");
            return;
        }
        manager.dispatch(PairEvent.create(PairEventType.GET_ADVERTISE_CONNECT_TYPE, bundle));
    }

    /**
     * Only logs; no key is generated and no reply event is dispatched.
     */
    private void handleGenerateKey() {
        AppLog.warn("AdvertiseServiceNative[advTrack]", "preset key is unavailable");
    }

    private void handlePairFailure(SeekerDevice device, PairEvent event) {
        if (device == null) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "handlePairFailure Failed. Device is null");
            return;
        }
        AppLog.warn("AdvertiseServiceNative[advTrack]", ByteFormat.maskAddress(device.getBleMac()) + " connect failed!");

        DeviceInfo deviceInfo = getDeviceInfo(device.getTag());
        if (deviceInfo == null) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "handlePairFailure Failed. DeviceInfo is null");
            return;
        }

        // A failure is forwarded only while a connect is pending (pair state 1). This drops
        // failures that arrive after success or before a request.
        if (deviceInfo.getPairState() != 1) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "drop SEEKER_CONNECT_FAILED, isn't pairing");
            return;
        }
        try {
            deviceInfo.setPairState(0);
            // Bundle.getInt returns 0 when error_code is absent, so a bare failure event reaches
            // the client as error 0.
            int errorCode = event.getBundle().getInt("error_code");
            Message message = new Message();
            message.getBundle().putInt("key_msg_error_code", errorCode);
            peripheralCallback.onPairFailure(deviceInfo, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.warn("AdvertiseServiceNative[advTrack]", "PairFailure");
    }

    /**
     * Sets pair state 2 before calling the client, so later responses for this record fail their
     * state-1 check. notifyPaired runs only if onPairSuccess does not throw.
     */
    private void handlePairSuccess(SeekerDevice device) {
        if (device == null) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "handlePairSuccess Failed. Device is null");
            return;
        }

        DeviceInfo deviceInfo = getDeviceInfo(device.getTag());
        AppLog.info("AdvertiseServiceNative[advTrack]", "fast pair complete:" + deviceInfo);
        if (deviceInfo == null) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "handleConnected Failed. DeviceInfo is null");
            return;
        }
        try {
            deviceInfo.setPairState(2);
            peripheralCallback.onPairSuccess(deviceInfo);
            //notify paired complete
            notifyPaired(deviceInfo);
        } catch (Exception e) {
            AppLog.errorWithThrowable("AdvertiseServiceNative[advTrack]", "", e);
        }
    }

    /**
     * Records the pairing details by bits. 0x8000 is BLE, 0x4000 is BT, 0x200 is the insecure BT
     * address, 0x2000 or 0x1000 is P2P, and 0x400 is LAN. Several bits can be set at once; for
     * example, 0xC000 stores the same pair_bt_address as both the BLE and BT MAC.
     */
    private void handlePairedInfoNotify(SeekerDevice device, PairEvent event) {
        if (device == null) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "handlePairedInfoNotify Failed. Device is null");
            return;
        }
        Bundle bundle = event.getBundle();
        int pairType = bundle.getInt("pair_type");
        bundle = event.getBundle();

        DeviceInfo deviceInfo = getDeviceInfo(device.getTag());
        if (deviceInfo == null) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "handlePairedInfoNotify Failed. DeviceInfo is null");
            return;
        }
        AppLog.info("AdvertiseServiceNative[advTrack]", "handlePairedInfoNotify, PairType: " + Base64Codec.pairTypeName(pairType));

        if ((pairType & 0x8000) != 0) {
            deviceInfo.setBlePaired(true);
            deviceInfo.setBleMac(bundle.getString("pair_bt_address"));
        }
        if ((pairType & 0x4000) != 0) {
            deviceInfo.setBtPaired(true);
            deviceInfo.setBtMac(bundle.getString("pair_bt_address"));
        }

        if ((pairType & 0x200) != 0) {
            // Only the insecure address defaults to an empty string when the key is missing; the
            // other getString calls yield null.
            deviceInfo.setBtInsecureMac(bundle.getString("pair_bt_address", ""));
        }

        if ((pairType & 0x2000) != 0 || (pairType & 0x1000) != 0) {
            deviceInfo.setP2pPaired(true);
            deviceInfo.setP2pIp(bundle.getString("p2p_ip"));
            deviceInfo.setP2pMac(bundle.getString("p2p_mac_address"));
        }

        if ((pairType & 0x400) != 0) {
            deviceInfo.setLANPaired(true);
            deviceInfo.setLANIp(bundle.getString("lan_ip"));
            deviceInfo.addLANPairedBssid(bundle.getString("lan_bssid"));
        }
    }

    /**
     * Only a SeekerDevice produces a record. Its major and minor types are stored for
     * chooseConnectType, which runs when the client later calls responseConnect.
     */
    private void handleRequestConnect(BaseDevice device) {
        if (device == null) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "handleRequestConnect Failed. Device is null");
            return;
        }

        DeviceInfo deviceInfo = null;
        Message message = new Message();
        if (device instanceof SeekerDevice) {
            SeekerDevice seekerDevice = (SeekerDevice) device;
            remoteMajorType = seekerDevice.getMajorType();
            remoteMinorType = seekerDevice.getMinorType();
            deviceInfo = createDeviceInfo(seekerDevice);
            // The connect data is the seeker's BLE MAC string, encoded with String.getBytes() in
            // the platform default charset.
            message.getBundle().putByteArray("key_msg_connect_data", seekerDevice.getBleMac().getBytes());
        }

        if (deviceInfo == null) {
            AppLog.notice("AdvertiseServiceNative[advTrack]", "createDeviceInfo failed!");
            return;
        }

        // Pair state 1 marks the request as pending. responseConnect, responseAuthenticate and
        // handlePairFailure all require it.
        deviceInfo.setPairState(1);
        try {
            AppLog.info("AdvertiseServiceNative[advTrack]", "RequestConnect Done, wait for response");
            peripheralCallback.onRequestConnect(deviceInfo, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSendAuthData(SeekerDevice device, PairEvent event) {
        if (device == null) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "handleSendAuthData Failed. Device is null");
            return;
        }

        if (event == null) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "handleSendAuthData Failed. Event is null");
            return;
        }

        DeviceInfo deviceInfo = getDeviceInfo(device.getTag());
        if (deviceInfo == null) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "handleSendAuthData Failed. DeviceInfo is null");
            return;
        }

        byte[] data = event.getBundle().getByteArray("auth_data");
        Message message = new Message();
        message.getBundle().putByteArray("key_msg_auth_data", data);
        try {
            peripheralCallback.onRequestAuthenticate(deviceInfo, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.info("AdvertiseServiceNative[advTrack]", "RequestAuthenticate Done, wait for response");
    }

    /**
     * Returns 0 for a BtDirectAdvertiseSetting or any other non-AdvertiseSetting, and
     * responseConnect treats 0 as an unknown connect type.
     */
    private int choosePairType(IAdvertiseSetting advertiseSetting) {
        int pairType = 0;

        if (advertiseSetting instanceof AdvertiseSetting) {
            int connectType = chooseConnectType();
            pairType = FastPairConstants.convertPairTypeSdkToPair(connectType, "choose pair: getOptionalPairType");
        } else {
            DebugLog.error("AdvertiseServiceNative[advTrack]", "choose pair type error: setting type error.");
        }

        return pairType;
    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static AdvertiseServiceNative getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AdvertiseServiceNative.class) {
                if (sInstance == null) {
                    sInstance = new AdvertiseServiceNative(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void setParameters(Bundle bundle) {
        if (bundle == null) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "parameters is null.");
            return;
        }

        // Bundle.getInt returns 0 when business_type is absent, which falls into the default
        // branch and changes nothing.
        int businessType = bundle.getInt("business_type");

        switch (businessType) {
            case 3:
                // Business type 3 stores the remote device id and model id for the provider
                // business.
                DeviceParamStore.store(
                        bundle.getByteArray("remote_device_id"),
                        bundle.getByteArray("model_id"),
                        BusinessType.PROVIDER
                );
                break;
            default:
                break;
        }
    }

    @Override
    @Deprecated
    public void syncTimeStamp(long timeStamp, boolean needSendEvent) throws RemoteException {
    }

    /**
     * Takes the same path as startAdvertising but with a BtDirectAdvertiseSetting, so no duration
     * check is made and onPrepared handles it through cases 10 and 11.
     */
    @Override
    public synchronized void startBtDirectAdvertising(BtDirectAdvertiseSetting setting, IPeripheralCallback callback) {
        AppLog.info("AdvertiseServiceNative[advTrack]", "startBtDirectAdvertising, pid: " + Binder.getCallingPid());
        if (checkPermission()) {
            startAdvertise(setting, callback);
        } else {
            AppLog.warn("AdvertiseServiceNative[advTrack]",
                    "startBtDirectAdvertising failed, permission or switch isn't accept");
        }
    }

    @Override
    public synchronized void startAdvertising(AdvertiseSetting setting,
                                IPeripheralCallback callback) {
        AppLog.info("AdvertiseServiceNative[advTrack]", "startAdvertising, pid: " + Binder.getCallingPid() +
                ", scanType:" + setting.getScanType() +
                ", modelId:" + Base64Codec.encode(setting.getModelId()) +
                ", advType:" + setting.getAdvertiseType() +
                ", reconnectType:" + setting.getReconnectionMode() +
                ", connectType:" + setting.getConnectType() +
                ", oldVersionConnectType:" + setting.getOldVersionConnectType() +
                ", di:" + ListFormat.join(setting.getReconnectDeviceList()) +
                ", addition:" + ByteFormat.describeBytes(setting.getAdditionData()) +
                ", slowGatt:" + setting.isSlowGatt());

        // A rejected start sends no callback, so the client hears nothing back.
        if (checkPermission()) {
            startAdvertise(setting, callback);
        } else {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "startAdvertising failed, permission or switch isn't accept");
        }
    }

    @Override
    public synchronized void stopAdvertising() throws RemoteException {
        AppLog.info("AdvertiseServiceNative[advTrack]", "stopAdvertising, pid: " + Binder.getCallingPid());
        stopAdvertise();
    }

    /**
     * Acts only for the pid that supplied the current callback, so the end of an unrelated process
     * does not stop another client's advertisement.
     */
    public synchronized void stopAdvertiseForPid(int pid) {
        if (pid == callerPid) {
            AppLog.info("AdvertiseServiceNative[advTrack]", "stopAdvertising, pid: " + pid);
            stopAdvertise();
        } else {
            AppLog.info("AdvertiseServiceNative[advTrack]", "no need to stopAdvertising, pid: " + String.valueOf(pid) + "vs" + String.valueOf(callerPid));
        }
    }

    @Override
    public void responseConnect(DeviceInfo deviceInfo, int connectResult) throws RemoteException {
        AppLog.info("AdvertiseServiceNative[advTrack]", "responseConnect, pid: " + Binder.getCallingPid());
        if (deviceInfo == null) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "responseConnect failed, deviceInfo is null");
            return;
        }

        // Only a device with a pending request (pair state 1) can be answered. A repeat response
        // after success or failure is ignored.
        if (deviceInfo.getPairState() != 1) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "responseConnect failed, deviceInfo pairState: " + deviceInfo.getPairState() + ", ble_mac: " + deviceInfo.getBleMac());
            return;
        }

        AppLog.debug("AdvertiseServiceNative[advTrack]", "responseConnect, result: " + connectResult +
                ", ble_mac: " + ByteFormat.maskAddress(deviceInfo.getBleMac()));

        // The pair type follows the connect type chosen for the seeker's reported version, so an
        // older seeker is answered with the old-version connect type.
        int pairType = choosePairType(advertiseSetting);
        if (pairType == 0) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "responseConnect failed, unknown connect type");
            return;
        }

        // An out-of-range result throws here, before any event is built.
        byte connectResultCode = convertConnectResult(connectResult);
        Bundle bundle = new Bundle();
        bundle.putInt("optional_pair_type", pairType);
        bundle.putByte("connect_result", connectResultCode);

        PairEvent event = PairEvent.create(PairEventType.SEEKER_REQUEST_CONNECT, bundle);

        // The manager is found by the record's tag, so the DeviceInfo sent back must carry the tag
        // from onRequestConnect.
        PairEventManager manager = providerServer.getPairEventManager(deviceInfo.getTag());
        if (manager == null) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "responseConnect failed, ProviderPairEventManager is null!");
            return;
        }
        manager.dispatch(event);
    }

    @Override
    public void responseAuthenticate(DeviceInfo deviceInfo, boolean accept) throws RemoteException {
        AppLog.info("AdvertiseServiceNative[advTrack]", "responseAuthenticate, pid: " + Binder.getCallingPid());
        if (deviceInfo == null) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "responseAuthenticate failed, deviceInfo is null");
            return;
        }

        // Unlike responseConnect, the manager is looked up before the pair-state check.
        PairEventManager manager = providerServer.getPairEventManager(deviceInfo.getTag());
        if (manager == null) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "responseAuthenticate Failed. ProviderPairEventManager is null");
            return;
        }

        if (deviceInfo.getPairState() != 1) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "responseAuthenticate failed, deviceInfo pairState: " + deviceInfo.getPairState());
            return;
        }

        // Acceptance sends auth_code 1 with error_code 0. Refusal sends auth_code 0 with
        // error_code 2. Both use the same event type, so the seeker's manager tells them apart by
        // the codes.
        if (accept) {
            AppLog.info("AdvertiseServiceNative[advTrack]", "responseAuthenticate, accept connect");
            Bundle bundle = new Bundle();
            bundle.putInt("auth_code", 1);
            bundle.putInt("error_code", 0);

            PairEvent event = PairEvent.create(PairEventType.SEEKER_SEND_AUTH_DATA, bundle);
            manager.dispatch(event);
        } else {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "responseAuthenticate, refuse connect");
            Bundle bundle = new Bundle();
            bundle.putInt("auth_code", 0);
            bundle.putInt("error_code", 2);

            PairEvent event = PairEvent.create(PairEventType.SEEKER_SEND_AUTH_DATA, bundle);
            manager.dispatch(event);
        }
    }

    @Override
    public String expGetModelId() throws RemoteException {
        AppLog.info("AdvertiseServiceNative[advTrack]", "expGetModelId get modelId");
        // Returns whatever ModelIdStore yields for the current map, null included.
        String modelIdValue = ModelIdStore.getModelId(deviceModelMap);
        if (modelIdValue != null) {
            return modelIdValue;
        }
        return null;
    }

    /**
     * Not synchronized and independent of the advertise state. The group result goes only to the
     * callback given here. With Wi-Fi off it returns without calling the callback.
     */
    @Override
    public void createGroup(IPeripheralCallback callback) throws RemoteException {
        AppLog.info("AdvertiseServiceNative[advTrack]", "createGroup, pid: " + Binder.getCallingPid());
        // Captured now because the GroupCallback methods run later, outside this Binder call,
        // where Binder.getCallingPid would no longer identify this client.
        final int callingPid = Binder.getCallingPid();

        WifiManager manager = (WifiManager) AppContext.get().getSystemService(Context.WIFI_SERVICE);

        if (!manager.isWifiEnabled()) {
            AppLog.warn("AdvertiseServiceNative[advTrack]", "createGroup failed, wlan off");
            return;
        }

        GroupCallback groupCallback = new GroupCallback() {
            @Override
            public void onSuccess(GroupInfo info) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setName(info.getName());
                deviceInfo.setP2pMac(info.getP2pMac());
                deviceInfo.setOuterSdkVersion(ScanService.getOuterSdkVersionByPid(callingPid));

                try {
                    // A created group is reported as a pair success whose DeviceInfo holds only
                    // the group name, P2P MAC and the client's SDK version.
                    callback.onPairSuccess(deviceInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    removeClient(this);
                }
            }

            @Override
            public void onFailure(String msg) {
                try {
                    // A plain failure is sent as advertise failure code 0. An error is sent as an
                    // empty message, so the client gets no scan type or error code.
                    callback.onAdvertiseFailure(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    removeClient(this);
                }
            }

            @Override
            public void onError(String msg) {
                try {
                    Message message = new Message();
                    callback.onAdvertiseFailureWithMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    removeClient(this);
                }
            }
        };

        // The group request goes straight to the DeviceConfig singleton with the constant 0 and
        // this callback.
        DeviceConfig.getInstance().createGroup(0, groupCallback);
    }

    /**
     * Resolves the caller from the Binder uid and pid of the current call, so it gives the
     * client's identity only while running inside its startAdvertising transaction. A missing
     * whitelist counts as not listed.
     */
    private boolean isDurationWhiteListed() {
        String caller = CallerIdentity.resolve(AppContext.get(), Binder.getCallingUid(), Binder.getCallingPid());
        List<String> whiteList = AdvertiseConfigHolder.instance.get().getDurationWhiteList();
        return whiteList != null && whiteList.contains(caller);
    }

}
