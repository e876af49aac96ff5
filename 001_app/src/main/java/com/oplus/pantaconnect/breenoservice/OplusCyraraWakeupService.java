/*
 * Bound Android service that lets client apps drive a cross-device voice wakeup session. The
 * binder receives IPC calls and forwards them to a shared ServiceEventSink, which it fetches
 * through ensureSession. onCreate must run first: it wires the sink's gaze unit, sensor fields, a
 * handler thread, the accessory state listener and a coroutine that registers a connection
 * listener, and only then creates the binder that onBind returns. Registration stores a
 * per-package callback and a 4-byte voice id, and the common command persists amplitude thresholds
 * and per-platform timeouts. Start and update post messages to the sink's handler and stamp a
 * shared session event. onDestroy undoes the setup once and detaches the binder, so later calls
 * return early.
 */
package com.oplus.pantaconnect.breenoservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Base64;

import com.rensalia.aon.core.AONManager;
import com.rensalia.aon.utils.common.CVLog;
import com.oplus.pantaconnect.breeno.OplusBreenoVoiceIdentify;

import accessory.AccessoryClient;
import app.proto.PantaUtils;
import com.oplus.peldato.breenoservice.CyraraVoiceDataStore;
import com.oplus.peldato.breenoservice.CyraraVoiceThresholdRecord;
import com.oplus.peldato.breenoservice.DeviceScoreRecord;
import com.oplus.peldato.breenoservice.LaunchUnregisterBaseConnectListenerCoroutine;
import com.oplus.peldato.breenoservice.WakeupObserver;
import cyrara.session.DevStateParser;
import cyrara.session.MultiCyraraSessionEvent;
import kotlin.Lazy;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class OplusCyraraWakeupService extends Service {

    /**
     * Set at the end of the first onDestroy teardown, so a second onDestroy skips the teardown and
     * only clears binder.
     */
    public boolean destroyed;
    /**
     * Created at the end of onCreate and handed out by onBind. It is null before onCreate finishes
     * and after onDestroy, so onBind returns null in those periods.
     */
    public OplusCyraraWakeupServiceBinder binder;
    /**
     * Set to this object in onCreate when it is empty. onDestroy compares it with this and clears
     * it only on a match, logging a warning otherwise.
     */
    public OplusCyraraWakeupService instance;
    /**
     * Shared sink obtained from ServiceEventSink.getInstance. Every binder method and both
     * lifecycle methods cast it to ServiceEventSink, so getInstance must return that type.
     */
    public WakeupObserver session;
    public static final int DEFAULT_ID = 0;

    public OplusCyraraWakeupService() {
        CyraraLogger.logDebug("OplusCyraraWakeupService", "OplusCyraraWakeupService INIT");
    }

    /**
     * IPC entry point. Each method returns silently when service is null (before wiring or after
     * onDestroy) or when ensureSession finds no sink. Argument checks run only after those two
     * checks.
     */
    public static class OplusCyraraWakeupServiceBinder extends IOplusCyraraWakeupService.Stub {

        public OplusCyraraWakeupService service;

        /**
         * Static, so all binder instances share it. It is keyed by package name like callbackMap
         * and is only touched while holding callbackMap's lock, which keeps the two maps in step.
         */
        private static final HashMap<String, ServiceEventSink.CallbackDeathRecipient> deathRecipients = new HashMap<>();

        /**
         * Registers one callback per package name, links a death recipient to the callback's
         * binder and persists the first 4 bytes of the caller's voice feature. A null callback,
         * package or identify is ignored without error.
         */
        public void registerCyraraWakeupCallback(IOplusCyraraStateCallback callback, String packageName, OplusBreenoVoiceIdentify identify) throws RemoteException {
            if (service == null) {
                return;
            }
            CyraraLogger.logDebug("OplusCyraraWakeupService", "service registerCyraraWakeupCallback");
            OplusCyraraWakeupService service = this.service;
            if (!service.ensureSession()) {
                return;
            }
            CyraraLogger.logDebug("OplusCyraraWakeupService", "registerCyraraWakeupCallback");
            ServiceEventSink sink = (ServiceEventSink) service.session;

            if (callback == null || packageName == null || identify == null) {
                return;
            }
            String cbStr = String.valueOf(callback);
            HashMap<String, ServiceEventSink.CallbackHolder> callbackMap = ServiceEventSink.callbackMap;
            CyraraLogger.logDebug("OplusCyraraWakeupServiceSessionImpl", "oplusRegisterCyraraWakeupCallback packageName : " + packageName + " cb : " + cbStr + " CallbackMapSize : " + callbackMap.size());

            // The lock covers both the check and the put, so two concurrent registrations for one
            // package cannot both insert. A later registration for a package already present is
            // ignored, keeping the first callback and voice id.
            synchronized (callbackMap) {
                if (!callbackMap.containsKey(packageName)) {
                    byte[] userVoiceId = identify.voiceFeature;
                    CyraraLogger.logDebug("OplusCyraraWakeupServiceSessionImpl", "register identify: UserVoiceId : " + Arrays.toString(userVoiceId));
                    // A voice feature shorter than 4 bytes throws and leaves both maps unchanged;
                    // the exception propagates to the IPC caller, unlike the other
                    // invalid-argument cases, which just return.
                    if (userVoiceId == null || userVoiceId.length < 4) {
                        CyraraLogger.logError("OplusCyraraWakeupServiceSessionImpl", "register illegal identify arg");
                        throw new IllegalArgumentException();
                    }

                    ServiceEventSink.CallbackHolder holder = sink.new CallbackHolder(packageName, callback);
                    ServiceEventSink.CallbackDeathRecipient recipient = sink.new CallbackDeathRecipient(packageName);
                    // A failed linkToDeath is only logged. The callback is still stored, but no
                    // recipient is kept for it, so unregister skips the unlink step for that
                    // package.
                    try {
                        callback.asBinder().linkToDeath(recipient, 0);
                        deathRecipients.put(packageName, recipient);
                    } catch (RemoteException e) {
                        CyraraLogger.logError("OplusCyraraWakeupServiceSessionImpl", "Unable to link deathRecipient for app id " + holder.packageName);
                    }
                    callbackMap.put(packageName, holder);
                    CyraraLogger.logDebug("OplusCyraraWakeupServiceSessionImpl", "oplusRegisterCyraraWakeupCall put callback CallbackMapSize : " + callbackMap.size());

                    // Only the first 4 bytes are kept: a 16-byte feature yields bytes 0 to 3 in a
                    // fresh localVoiceId. That array is Base64-encoded, its trailing newline is
                    // trimmed, and the result is saved under "local".
                    System.arraycopy(userVoiceId, 0, sink.localVoiceId = new byte[4], 0, 4);
                    CyraraLogger.logDebug("OplusCyraraWakeupServiceSessionImpl", "register 4byte id : " + Arrays.toString(sink.localVoiceId));
                    sink.voiceDataStore.putString("local", Base64.encodeToString(sink.localVoiceId, Base64.DEFAULT).trim());
                }
            }
        }

        /**
         * Accepts only type 1000 with data.length equal to length and length at least 10; anything
         * else returns with no change. Bytes 0-1, 2-3, 4-5 and 6-7 each decode through
         * PantaUtils.bytesToShort, bytes 8-9 are skipped, and the remainder is a UTF-8 JSON
         * config.
         */
        public void setCyraraCommonCommand(int type, int length, byte[] data) throws RemoteException {
            if (service == null) {
                return;
            }
            CyraraLogger.logDebug("OplusCyraraWakeupService", "service setVoiceCompareResult");
            OplusCyraraWakeupService service = this.service;
            if (!service.ensureSession()) {
                return;
            }
            CyraraLogger.logDebug("OplusCyraraWakeupService", "setCyraraCommonCommand");
            ServiceEventSink sink = (ServiceEventSink) service.session;
            if (data == null || type != 1000 || data.length != length || length < 10) {
                return;
            }
            // Header values are multiplied by 100 and narrowed to short, so a decoded -38 becomes
            // -3800.
            short maxAmplitudeThresh = (short) (PantaUtils.bytesToShort(data[0], data[1]) * 100);
            short minAmplitudeThresh = (short) (PantaUtils.bytesToShort(data[2], data[3]) * 100);
            short normalAmplitudeIntervals = (short) (PantaUtils.bytesToShort(data[4], data[5]) * 100);
            // The timeout field is not scaled. It is the value persisted under
            // "multiDevicePlatformTimeout" on both the parsed path and the fallback path.
            short platformTimeout = PantaUtils.bytesToShort(data[6], data[7]);
            // When length is exactly 10 the JSON bytes are empty, the JSONObject constructor
            // throws, and the fallback values in the catch block are used.
            byte[] jsonArr = new byte[length - 10];
            System.arraycopy(data, 10, jsonArr, 0, jsonArr.length);
            String jsonString = new String(jsonArr, StandardCharsets.UTF_8);
            CyraraLogger.logDebug("OplusCyraraWakeupServiceSessionImpl", "setCyraraCommonCommand. type: " + type + ", len: " + length
                    + ", max: " + maxAmplitudeThresh + " min: " + minAmplitudeThresh + " interval: " + normalAmplitudeIntervals
                    + " timeout: " + platformTimeout + " jason: " + jsonString + " platform: " + ServiceEventSink.platform + " ");
            Context context = sink.context;
            HashMap<String, Byte> platformIds = sink.platformIds;
            HashMap<String, Long> platformTimeouts = sink.platformTimeouts;
            try {
                // Every get call runs before any write. A missing key or a wrong type therefore
                // throws JSONException before the store, DeviceScoreRecord or the maps are
                // touched, and the catch block applies the defaults instead.
                JSONObject config = new JSONObject(jsonString);
                JSONObject timeoutConfig = config.getJSONObject("multiDevicePlatformTimeout");
                long defaultTimeout = timeoutConfig.getLong("default");
                long mt6991Timeout = timeoutConfig.getLong("MT6991");
                long mt6993Timeout = timeoutConfig.getLong("MT6993");
                long sm8850Timeout = timeoutConfig.getLong("SM8850");
                CyraraLogger.logDebug("OplusCyraraWakeupServiceSessionImpl", "default value: " + defaultTimeout + " MT6991 value: " + mt6991Timeout
                        + " MT6993 value: " + mt6993Timeout + " SM8850 value: " + sm8850Timeout + " ");
                JSONObject multiDevice = config.getJSONObject("multiDevice");
                // JSON values are also multiplied by 100 and cast to short: "minAmplitudeThresh":
                // -67 yields -6700.
                short maxThresh = (short) (multiDevice.getInt("maxAmplitudeThresh") * 100);
                short minThresh = (short) (multiDevice.getInt("minAmplitudeThresh") * 100);
                short normalIntervals = (short) (multiDevice.getInt("normalAmplitudeIntervals") * 100);
                short aecIntervals = (short) (multiDevice.getInt("aecAmplitudeIntervals") * 100);
                CyraraVoiceThresholdRecord store = CyraraVoiceThresholdRecord.getInstance(context);
                store.putString("maxAmplitudeThresh", String.valueOf(maxThresh).trim());
                store.putString("minAmplitudeThresh", String.valueOf(minThresh).trim());
                store.putString("normalAmplitudeIntervals", String.valueOf(normalIntervals).trim());
                store.putString("aecAmplitudeIntervals", String.valueOf(aecIntervals).trim());
                store.putString("multiDevicePlatformTimeout", String.valueOf(platformTimeout).trim());
                store.putString("voiceJson", jsonString.trim());
                // DeviceScoreRecord's fields are static and shared across the process, so scoring
                // sees the new thresholds at once without rereading the store.
                DeviceScoreRecord.mostValueVoiceThreshold = maxThresh;
                CyraraLogger.logDebug("OplusCyraraWakeupDeviceScoreRecord", "setMostValueVoiceThreshold : " + (int) maxThresh);
                DeviceScoreRecord.outFocusRangeValueVoiceThreshold = minThresh;
                CyraraLogger.logDebug("OplusCyraraWakeupDeviceScoreRecord", "setOutFocusRangeValueVoiceThreshold : " + minThresh);
                DeviceScoreRecord.validIntervalThreshold = normalIntervals;
                CyraraLogger.logDebug("OplusCyraraWakeupDeviceScoreRecord", "setValidIntervalThreshold : " + (int) normalIntervals);
                DeviceScoreRecord.aceAmplitudeIntervalsThreshold = aecIntervals;
                CyraraLogger.logDebug("OplusCyraraWakeupDeviceScoreRecord", "setAceAmplitudeIntervalsThreshold : " + (int) aecIntervals);
                // The sink's 2-byte threshold is the minimum threshold plus one, high byte first.
                // With a minimum of -6700 it is -6699, stored as 0xE5 then 0xD5.
                short threshold = (short) (DeviceScoreRecord.getOutFocusRangeValueVoiceThreshold() + 1);
                sink.thresholdBytes = new byte[]{(byte) (threshold >> 8), (byte) threshold};
                CyraraLogger.logDebug("OplusCyraraWakeupServiceSessionImpl", "maxAmplitudeThresh " + (int) maxThresh + " minAmplitudeThresh " + (int) minThresh
                        + " normalAmplitudeIntervals " + (int) normalIntervals);
                // Each platform key maps to a timeout and to a fixed id from 1 to 4. put replaces
                // any earlier value under the same key.
                platformTimeouts.put("default", defaultTimeout);
                platformTimeouts.put("MT6991", mt6991Timeout);
                platformTimeouts.put("MT6993", mt6993Timeout);
                platformTimeouts.put("SM8850", sm8850Timeout);
                platformIds.put("default", (byte) 1);
                platformIds.put("MT6991", (byte) 2);
                platformIds.put("MT6993", (byte) 3);
                platformIds.put("SM8850", (byte) 4);
            } catch (JSONException e) {
                // Fall back to built-in thresholds when the config cannot be parsed
                CyraraLogger.logError("OplusCyraraWakeupServiceSessionImpl", "Failed to parse JSON config: " + e.getMessage());
                // Only the "default" entries are written here, so platform entries left by an
                // earlier successful parse stay in both maps.
                platformTimeouts.put("default", 300L);
                platformIds.put("default", (byte) 1);
                CyraraVoiceThresholdRecord store = CyraraVoiceThresholdRecord.getInstance(context);
                store.putString("maxAmplitudeThresh", String.valueOf(-3800).trim());
                store.putString("minAmplitudeThresh", String.valueOf(-6700).trim());
                store.putString("normalAmplitudeIntervals", String.valueOf(1000).trim());
                store.putString("multiDevicePlatformTimeout", String.valueOf(platformTimeout).trim());
                store.putString("aecAmplitudeIntervals", String.valueOf(2000).trim());
                store.putString("voiceJson", jsonString.trim());
                DeviceScoreRecord.mostValueVoiceThreshold = -3800;
                CyraraLogger.logDebug("OplusCyraraWakeupDeviceScoreRecord", "setMostValueVoiceThreshold : -3800");
                DeviceScoreRecord.outFocusRangeValueVoiceThreshold = -6700;
                CyraraLogger.logDebug("OplusCyraraWakeupDeviceScoreRecord", "setOutFocusRangeValueVoiceThreshold : -6700");
                DeviceScoreRecord.validIntervalThreshold = 1000;
                CyraraLogger.logDebug("OplusCyraraWakeupDeviceScoreRecord", "setValidIntervalThreshold : 1000");
                DeviceScoreRecord.aceAmplitudeIntervalsThreshold = 2000;
                CyraraLogger.logDebug("OplusCyraraWakeupDeviceScoreRecord", "setAceAmplitudeIntervalsThreshold : 2000");
                // Same minimum-plus-one rule as the parsed path: -6700 + 1 gives -6699, whose
                // bytes are 0xE5 and 0xD5.
                short threshold = (short) -6699;
                sink.thresholdBytes = new byte[]{(byte) (threshold >> 8), (byte) threshold};
                CyraraLogger.logDebug("OplusCyraraWakeupServiceSessionImpl", "Using default thresholds: max=-3800 min=-6700 interval=1000");
            }
        }

        /**
         * Returns early on a null identify or on a voice feature shorter than 4 bytes. Neither
         * case throws, unlike registration.
         */
        public void setVoiceCompareResult(boolean matched, OplusBreenoVoiceIdentify identify) throws RemoteException {
            if (service == null) {
                return;
            }
            CyraraLogger.logDebug("OplusCyraraWakeupService", "service setVoiceCompareResult");
            OplusCyraraWakeupService service = this.service;
            if (!service.ensureSession()) {
                return;
            }
            CyraraLogger.logDebug("OplusCyraraWakeupService", "setVoiceCompareResult");
            if (identify == null) {
                CyraraLogger.logWarning("OplusCyraraWakeupServiceSessionImpl", "setVoiceCompareResult illegal arg");
                return;
            }

            byte[] userVoiceId = identify.voiceFeature;
            CyraraLogger.logDebug("OplusCyraraWakeupServiceSessionImpl", "register identify: UserVoiceId : " + Arrays.toString(userVoiceId));
            if (userVoiceId == null || userVoiceId.length < 4) {
                CyraraLogger.logError("OplusCyraraWakeupServiceSessionImpl", "register illegal identify arg");
                return;
            }

            byte[] voiceId = new byte[4];
            System.arraycopy(userVoiceId, 0, voiceId, 0, 4);
            CyraraLogger.logDebug("OplusCyraraWakeupServiceSessionImpl", "register 6 byte id : " + Arrays.toString(voiceId));
        }

        /**
         * Acts only on a 2-byte strength; null or any other length is ignored. It posts message
         * code 1, carrying the bytes and the source, to the sink's handler thread. It then records
         * the start time and the decoded strength on the shared session event.
         */
        public void startCyraraWakeupSession(byte[] voiceStrength, int voiceSource) throws RemoteException {
            if (service == null) {
                return;
            }
            CyraraLogger.logDebug("OplusCyraraWakeupService", "service startCyraraWakeupSession");
            OplusCyraraWakeupService service = this.service;
            if (!service.ensureSession()) {
                return;
            }
            CyraraLogger.logDebug("OplusCyraraWakeupService", "startCyraraWakeupSession");
            ServiceEventSink sink = (ServiceEventSink) service.session;
            if (voiceStrength != null && voiceStrength.length == 2) {
                // handler is read right after ensureHandler; onDestroy sets this field to null.
                sink.ensureHandler();
                Message message = sink.handler.obtainMessage(1);
                message.obj = voiceStrength;
                message.arg1 = voiceSource;
                sink.handler.sendMessage(message);
                AtomicLong startTime = sink.sessionStartTime;
                // elapsedRealtime is monotonic and keeps counting during deep sleep, so the start
                // and update stamps can be subtracted to get an interval in milliseconds.
                startTime.set(SystemClock.elapsedRealtime());
                long startTimeStamp = startTime.get();
                // The two strength bytes are combined by PantaUtils.bytesToShort and widened to
                // long for the event.
                long startCode = PantaUtils.bytesToShort(voiceStrength[0], voiceStrength[1]);
                MultiCyraraSessionEvent event = DevStateParser.multiCyraraSessEvent;
                event.setStartTimeStamp(startTimeStamp);
                event.setVoiceSource(voiceSource);
                event.setPrimaryVoiceStrength(startCode);
            }
        }

        /**
         * Delegates to the sink's stopWakeupSession after the usual service and session checks.
         */
        public void stopCyraraWakeupSession() throws RemoteException {
            if (service == null) {
                return;
            }
            CyraraLogger.logDebug("OplusCyraraWakeupService", "service stopCyraraWakeupSession");
            OplusCyraraWakeupService service = this.service;
            if (!service.ensureSession()) {
                return;
            }
            CyraraLogger.logDebug("OplusCyraraWakeupService", "stopCyraraWakeupSession");
            ((ServiceEventSink) service.session).stopWakeupSession();
        }

        /**
         * Removal goes by package name only. The passed callback is checked for null but never
         * compared with the stored one, so any caller naming the package removes that package's
         * entry.
         */
        public void unregisterCyraraWakeupCallback(IOplusCyraraStateCallback callback, String packageName) throws RemoteException {
            if (service == null) {
                return;
            }
            CyraraLogger.logDebug("OplusCyraraWakeupService", "service unregisterCyraraWakeupCallback");
            OplusCyraraWakeupService service = this.service;
            if (!service.ensureSession()) {
                return;
            }
            CyraraLogger.logDebug("OplusCyraraWakeupService", "unregisterCyraraWakeupCallback");
            ServiceEventSink sink = (ServiceEventSink) service.session;
            if (callback != null && packageName != null) {
                String cbStr = String.valueOf(callback);
                HashMap<String, ServiceEventSink.CallbackHolder> callbackMap = ServiceEventSink.callbackMap;
                CyraraLogger.logDebug("OplusCyraraWakeupServiceSessionImpl", "oplusUnregisterCyraraWakeupCallback packageName : " + packageName + " cb : " + cbStr + " CallbackMapSize : " + callbackMap.size());
                synchronized (callbackMap) {
                    if (callbackMap.containsKey(packageName)) {
                        ServiceEventSink.CallbackHolder holder = callbackMap.get(packageName);
                        // The recipient comes from deathRecipients and is unlinked from the stored
                        // holder's binder, not from the argument. If no recipient exists because
                        // linking failed at registration, the unlink is skipped.
                        ServiceEventSink.CallbackDeathRecipient recipient = deathRecipients.remove(packageName);
                        if (recipient != null) {
                            try {
                                holder.callback.asBinder().unlinkToDeath(recipient, 0);
                            } catch (NoSuchElementException e) {
                                CyraraLogger.logError("OplusCyraraWakeupServiceSessionImpl", "Unable to unlink deathRecipient for app id " + holder.packageName);
                            }
                        }
                        callbackMap.remove(packageName);
                        CyraraLogger.logDebug("OplusCyraraWakeupServiceSessionImpl", "oplusUnregisterCyraraWakeupCallback remove callback CallbackMapSize : " + callbackMap.size());
                        // After the entry is removed, the saved "local" voice id is deleted with
                        // commit, which writes synchronously while the lock is still held.
                        CyraraVoiceDataStore manager = sink.voiceDataStore;
                        CyraraLogger.logDebug("OplusCyraraVoiceDataManager", "removeSync local");
                        ((SharedPreferences.Editor) manager.editorLazy.getValue()).remove("local").commit();
                    }
                }
            }
        }

        /**
         * Needs a 2-byte strength. It records the update time and posts message code 2 with the
         * strength, the source and a Bundle "duration" of 800. It then stamps the shared event and
         * schedules message code 12 for the platform timeout plus 5 ms.
         */
        public void updateCyraraWakeupSession(final byte[] voiceStrength, int voiceSource) throws RemoteException {
            if (service == null) {
                return;
            }
            CyraraLogger.logDebug("OplusCyraraWakeupService", "service updateCyraraWakeupSession");
            OplusCyraraWakeupService service = this.service;
            if (!service.ensureSession()) {
                return;
            }
            CyraraLogger.logDebug("OplusCyraraWakeupService", "updateCyraraWakeupSession");
            ServiceEventSink sink = (ServiceEventSink) service.session;
            if (voiceStrength == null || voiceStrength.length != 2) {
                return;
            }
            sink.ensureHandler();
            // The timeout is read before any message is sent. If getPlatformTimeout returns 300,
            // message 12 fires 305 ms after this call.
            long platformTimeout = sink.getPlatformTimeout();
            AtomicLong updateTime = sink.sessionUpdateTime;
            updateTime.set(SystemClock.elapsedRealtime());
            Message message = sink.handler.obtainMessage(2);
            message.arg1 = voiceSource;
            message.obj = voiceStrength;
            Bundle bundle = new Bundle();
            bundle.putLong("duration", 800L);
            message.setData(bundle);
            sink.handler.sendMessage(message);
            long updateTimeStamp = updateTime.get();
            long bytesToShort = PantaUtils.bytesToShort(voiceStrength[0], voiceStrength[1]);
            MultiCyraraSessionEvent event = DevStateParser.multiCyraraSessEvent;
            event.setUpdateTimeStamp(updateTimeStamp);
            event.setVoiceSource(voiceSource);
            event.setSecondaryVoiceStrength(bytesToShort);
            CyraraLogger.logDebug("OplusCyraraWakeupServiceSessionImpl", "current platform timeout is " + platformTimeout + " ms");
            // The delayed message lands on the sink's handler thread. onDestroy's
            // removeCallbacksAndMessages drops it if it is still pending.
            sink.handler.sendEmptyMessageDelayed(12, platformTimeout + 5);
        }
    }

    /**
     * Lazily fetches the shared sink and caches it for later calls. It returns false only when
     * getInstance yields null, and the calling binder method then returns without acting.
     */
    public boolean ensureSession() {
        if (session == null) {
            session = ServiceEventSink.getInstance(getApplicationContext());
        }
        return session != null;
    }

    /**
     * Returns the binder built in onCreate; the same object is handed to every bind until
     * onDestroy clears it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        CyraraLogger.logDebug("OplusCyraraWakeupService", "onBind");
        return binder;
    }

    /**
     * The sink is fully wired before the binder is created: gaze unit, sensor fields, handler
     * thread, accessory listener and connection-listener launch all come first.
     */
    @Override
    public void onCreate() {
        CyraraLogger.logDebug("OplusCyraraWakeupService", "onCreate");
        super.onCreate();
        CyraraLogger.logDebug("OplusCyraraWakeupService", "init()");
        if (instance == null) {
            instance = this;
            CyraraLogger.logDebug("OplusCyraraWakeupService", "new OplusCyraraWakeupService instance : " + instance);
        }
        // Assigns session here as well, so ensureSession finds it already cached.
        ServiceEventSink sink = (ServiceEventSink) (session = ServiceEventSink.getInstance(getApplicationContext()));
        CyraraGazeImpl gaze = sink.gaze;
        CyraraLogger.logDebug("OplusCyraraGazeImpl", "prepareService");
        AONManager unit = gaze.getAonUnit();
        // initNew receives the gaze's own context and connection callback. onDestroy pairs it with
        // releaseGaze and release on the same unit.
        unit.initNew(gaze.context, gaze.connectionCallback);
        CyraraLogger.logDebug("OplusCyraraWakeupServiceSessionImpl", "prepareSensorState");
        sink.sensorListener = sink.new SensorListener();
        // "sensor" is the Context.SENSOR_SERVICE name. getDefaultSensor returns null when the
        // device has no sensor of that type.
        sink.sensorManager = (SensorManager) sink.context.getSystemService("sensor");
        sink.sensor = sink.sensorManager.getDefaultSensor(1);
        // A dedicated looper thread for SensorHandler. The binder's start and update messages are
        // processed here, off the Binder thread.
        sink.handlerThread = new HandlerThread("OplusMultiCyraraSessionImpl");
        sink.handlerThread.start();
        sink.handler = sink.new SensorHandler(sink.handlerThread.getLooper());
        ServiceEventSink.AccessoryStateListener accessoryListener = new ServiceEventSink.AccessoryStateListener();
        AtomicBoolean registered = (AtomicBoolean) sink.accessoryRegistration.registered;
        String tag = sink.accessoryRegistration.tag;
        // The AtomicBoolean prevents registering the accessory listener twice. It is set only
        // after registerStateListener returns, so a throw leaves it false.
        if (registered.get()) {
            CyraraLogger.logWarning(tag, "already register");
        } else {
            CyraraLogger.logDebug(tag, "registerAccessoryState");
            ((AccessoryClient) ((Lazy) sink.accessoryRegistration.clientLazy).getValue()).registerStateListener("CrossWakeup", "com.heytap.accessory.internal", accessoryListener);
            registered.set(true);
        }
        CyraraLogger.logDebug("OplusCyraraServicePtcChannelManager", "Launching registerBaseConnectListener");
        // launch returns immediately. The connection listener is registered asynchronously on
        // sink.scope, possibly after onCreate has returned.
        BuildersKt.launch(sink.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LaunchRegisterBaseConnectListenerBlock(sink.channelManager));
        // The binder is built last and linked back to this service; onBind returns null until this
        // assignment.
        OplusCyraraWakeupServiceBinder b = new OplusCyraraWakeupServiceBinder();
        b.service = this;
        this.binder = b;
    }

    /**
     * Runs the teardown only once, guarded by destroyed, releasing what onCreate set up. The
     * binder field is cleared on every call.
     */
    @Override
    public void onDestroy() {
        CyraraLogger.logDebug("OplusCyraraWakeupService", "onDestroy");
        super.onDestroy();
        CyraraLogger.logDebug("OplusCyraraWakeupService", "cleanup()");
        if (!destroyed) {
            ServiceEventSink sink = (ServiceEventSink) session;
            CyraraGazeImpl gaze = sink.gaze;
            CVLog.i("OplusCyraraGazeImpl", "onCleared");
            // The gaze is released before its AON unit, the reverse of the initNew call in
            // onCreate.
            gaze.releaseGaze();
            gaze.getAonUnit().release();
            CyraraLogger.logDebug("OplusCyraraWakeupServiceSessionImpl", "clearSensorState");
            sink.sensorListener = null;
            sink.sensorManager = null;
            sink.sensor = null;
            AtomicBoolean registered = (AtomicBoolean) sink.accessoryRegistration.registered;
            String tag = sink.accessoryRegistration.tag;
            // Unregisters only when the flag shows an active registration, then clears the flag so
            // a later onCreate can register again.
            if (!registered.get()) {
                CyraraLogger.logWarning(tag, "not register yet");
            } else {
                CyraraLogger.logDebug(tag, "unregisterAccessoryState");
                ((AccessoryClient) ((Lazy) sink.accessoryRegistration.clientLazy).getValue()).unregisterStateListener("CrossWakeup", "com.heytap.accessory.internal");
                registered.set(false);
            }
            CyraraLogger.logDebug("OplusCyraraServicePtcChannelManager", "Launching unregisterBaseConnectListener");
            BuildersKt.launch(sink.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LaunchUnregisterBaseConnectListenerCoroutine(sink.channelManager));
            // Pending messages, including a delayed code 12, are removed before the looper quits.
            // quitSafely then lets messages already due finish and drops any with a later due
            // time.
            Handler handler = sink.handler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            HandlerThread handlerThread = sink.handlerThread;
            if (handlerThread != null) {
                handlerThread.quitSafely();
            }
            sink.handler = null;
            sink.handlerThread = null;
            CyraraLogger.logDebug("OplusCyraraWakeupService", "mService : " + instance + " , this : " + this);
            if (instance == this) {
                instance = null;
            } else {
                CyraraLogger.logWarning("OplusCyraraWakeupService", "clearAdapterService() - incorrect cleared Service");
            }
            // Clearing service makes every later IPC call on an outstanding binder reference
            // return at its first null check.
            OplusCyraraWakeupServiceBinder b = binder;
            if (b != null) {
                b.service = null;
            }
            destroyed = true;
        }
        // Cleared even when destroyed was already set, so onBind returns null from then on.
        binder = null;
    }

    /**
     * Only logs. Because onUnbind returns the Service default of false, the system does not route
     * new binds here.
     */
    @Override
    public void onRebind(Intent intent) {
        CyraraLogger.logDebug("OplusCyraraWakeupService", "onRebind");
        super.onRebind(intent);
    }

    /**
     * The super implementation returns false, which tells the system not to call onRebind on a
     * later bind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        CyraraLogger.logDebug("OplusCyraraWakeupService", "onUnbind");
        return super.onUnbind(intent);
    }
}
