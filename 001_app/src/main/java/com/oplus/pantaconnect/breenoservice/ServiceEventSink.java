package com.oplus.pantaconnect.breenoservice;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Base64;

import com.oplus.peldato.breenoservice.CyraraVoiceDataStore;
import com.oplus.peldato.breenoservice.DeviceScoreRecord;
import com.oplus.peldato.breenoservice.LaunchUnregisterServiceListenerCoroutine;
import com.oplus.peldato.breenoservice.PriorityFunction;
import com.oplus.peldato.breenoservice.RuleComparator;
import com.oplus.peldato.breenoservice.WakeupCallback;
import com.oplus.peldato.breenoservice.WakeupObserver;
import com.oplus.peldato.breenoservice.WakeupPolicy;

import accessory.AccessoryClient;
import app.contract.DeviceType2;
import app.contract.DiscoveryClient;
import app.proto.PantaUtils;
import cyrara.session.DevStateParser;
import cyrara.session.MultiCyraraSessionEvent;
import deviceid.LocalDeviceId;
import utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * The cross-device wakeup session behind OplusCyraraWakeupService (its log tag is
 * OplusCyraraWakeupServiceSessionImpl). When the voice assistant hears the wake word it starts a
 * session with the voice strength it measured; the session publishes this device's score (the
 * user's voice id, the strengths, the device type and state) over the CrossWakeup service, gathers
 * the scores that the same user's other devices publish, and once the platform's timeout has passed
 * after the update ranks them by WakeupPolicy and tells the registered callbacks whether this device
 * answers.
 */
public class ServiceEventSink implements WakeupObserver, WakeupCallback {

    private static final String TAG = "OplusCyraraWakeupServiceSessionImpl";

    static final int MSG_START = 1;
    static final int MSG_UPDATE = 2;
    static final int MSG_REMOTE_DATA = 3;
    static final int MSG_STOP = 4;
    static final int MSG_DECIDE = 12;

    /** Published score: voice id (4), start strength (2), strength (2), type, state, source, wakeup type. */
    static final int PAYLOAD_SIZE = 12;
    static final long PUBLISH_DURATION_MS = 800L;
    static final int PUBLISH_INTERVAL_MS = 100;

    private static volatile ServiceEventSink instance;

    /** The registered callbacks by the package that registered them. */
    public static final HashMap<String, CallbackHolder> callbackMap = new HashMap<>();
    /** This device's chip model, the key of platformTimeouts. */
    public static final String platform =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Build.SOC_MODEL : Build.HARDWARE;

    public final Context context;
    public final HashMap<String, Byte> platformIds = new HashMap<>();
    public final HashMap<String, Long> platformTimeouts = new HashMap<>();
    public byte[] thresholdBytes;
    public byte[] localVoiceId;
    public final CyraraVoiceDataStore voiceDataStore;
    public IBinder.DeathRecipient deathRecipient;
    public final AtomicLong sessionStartTime = new AtomicLong();
    public final AtomicLong sessionUpdateTime = new AtomicLong();
    public final CyraraGazeImpl gaze;
    public SensorListener sensorListener;
    public SensorManager sensorManager;
    public Sensor sensor;
    public HandlerThread handlerThread;
    public Handler handler;
    public final AccessoryRegistration accessoryRegistration = new AccessoryRegistration();
    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null)
            .plus(Dispatchers.getIO())
            .plus(CoroutineExceptionHandlerKt.CoroutineExceptionHandler((context, error) -> {
                CyraraLogger.logWarning(TAG, "channel call failed: " + error.getMessage());
                return Unit.INSTANCE;
            })));
    public final OplusCyraraServicePtcChannelManager channelManager;
    public final WakeupPolicy policy = new WakeupPolicy();

    /** Set by the accelerometer: the screen faces the floor. */
    volatile boolean faceDown;
    /** The last accessory state (AccessoryClient.StateListener). */
    volatile int accessoryState;

    private ServiceEventSink(Context context) {
        this.context = context;
        this.voiceDataStore = new CyraraVoiceDataStore(context);
        this.gaze = new CyraraGazeImpl(context);
        this.channelManager = new OplusCyraraServicePtcChannelManager(
                new DiscoveryClient("CrossWakeup", context.getPackageName(), Process.myPid()), this);
    }

    public static ServiceEventSink getInstance(Context context) {
        if (instance == null) {
            synchronized (ServiceEventSink.class) {
                if (instance == null) {
                    instance = new ServiceEventSink(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** The registration of the accessory state listener with the accessory framework. */
    public static class AccessoryRegistration {
        public final String tag = "OplusCyraraAccessoryState";
        public final AtomicBoolean registered = new AtomicBoolean(false);
        public final Lazy<AccessoryClient> clientLazy = LazyKt.lazy(AccessoryClient::new);
    }

    /** Keeps the accessory state that the session reads into the local device state. */
    public static class AccessoryStateListener implements AccessoryClient.StateListener {
        @Override
        public void onStateChanged(int state) {
            ServiceEventSink sink = instance;
            CyraraLogger.logDebug(TAG, "accessory state : " + state);
            if (sink != null) {
                sink.accessoryState = state;
            }
        }
    }

    public class CallbackHolder {
        public final String packageName;
        public final IOplusCyraraStateCallback callback;
        public final ServiceEventSink outer = ServiceEventSink.this;

        public CallbackHolder(String packageName, IOplusCyraraStateCallback callback) {
            this.packageName = packageName;
            this.callback = callback;
        }
    }

    /** Drops the callback of a package whose process died. */
    public class CallbackDeathRecipient implements IBinder.DeathRecipient {
        private final String packageName;

        public CallbackDeathRecipient(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void binderDied() {
            CyraraLogger.logWarning(TAG, "binderDied, remove callback of " + packageName);
            synchronized (callbackMap) {
                callbackMap.remove(packageName);
            }
        }
    }

    /** Watches whether the screen faces the floor (z below -7 m/s²). */
    public class SensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            faceDown = event.values.length > 2 && event.values[2] < -7f;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    public class SensorHandler extends Handler {
        public SensorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START: {
                    byte[] strength = (byte[]) msg.obj;
                    startSession(PantaUtils.bytesToShort(strength[0], strength[1]), msg.arg1);
                    break;
                }
                case MSG_UPDATE: {
                    byte[] strength = (byte[]) msg.obj;
                    updateSession(PantaUtils.bytesToShort(strength[0], strength[1]), msg.arg1,
                            msg.getData().getLong("duration", PUBLISH_DURATION_MS));
                    break;
                }
                case MSG_REMOTE_DATA:
                    policy.addNode((DeviceScoreRecord) msg.obj);
                    break;
                case MSG_DECIDE:
                    decide();
                    break;
                case MSG_STOP:
                    endSession();
                    break;
                default:
                    break;
            }
        }
    }

    public void ensureHandler() {
        if (handler == null) {
            handlerThread = new HandlerThread("OplusMultiCyraraSessionImpl");
            handlerThread.start();
            handler = new SensorHandler(handlerThread.getLooper());
        }
    }

    /** The decision delay of this device's platform, else the default one, else 300 ms. */
    public long getPlatformTimeout() {
        Long timeout = platformTimeouts.get(platform);
        if (timeout == null) {
            timeout = platformTimeouts.get("default");
        }
        return timeout != null ? timeout : 300L;
    }

    public void stopWakeupSession() {
        ensureHandler();
        handler.removeMessages(MSG_DECIDE);
        handler.sendEmptyMessage(MSG_STOP);
    }

    /** A score that another device of the same user published (LAN, BT or a connected device). */
    public void onServiceData(String type, String deviceId, String deviceName, byte[] data) {
        CyraraLogger.logDebug(TAG, "onServiceData type : " + type + " size : " + data.length);
        byte[] voiceId = voiceId();
        if (data.length < PAYLOAD_SIZE || voiceId == null
                || !Arrays.equals(voiceId, Arrays.copyOfRange(data, 0, 4))) {
            CyraraLogger.logDebug(TAG, "ignore data of another user or format");
            return;
        }
        DeviceScoreRecord node = new DeviceScoreRecord();
        node.deviceId = deviceId;
        node.deviceName = deviceName;
        node.localDevice = false;
        node.prevVoiceStrength = PantaUtils.bytesToShort(data[4], data[5]);
        node.voiceStrength = PantaUtils.bytesToShort(data[6], data[7]);
        node.deviceType = data[8];
        node.deviceState = data[9];
        node.voiceSource = data[10];
        node.wakeupType = data[11];
        node.devicePriority = 1;
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(MSG_REMOTE_DATA, node).sendToTarget();
        }
    }

    /** The registered user's 4-byte voice id, read back from the store after a restart; null if none. */
    byte[] voiceId() {
        if (localVoiceId == null) {
            String stored = voiceDataStore.getString("local", "");
            if (!stored.isEmpty()) {
                byte[] decoded = Base64.decode(stored, Base64.DEFAULT);
                localVoiceId = decoded.length == 4 ? decoded : null;
            }
        }
        return localVoiceId;
    }

    void startSession(short strength, int voiceSource) {
        CyraraLogger.logDebug(TAG, "startSession strength : " + strength + " source : " + voiceSource);
        policy.deviceNodes.clear();
        if (sensorManager != null && sensor != null && sensorListener != null) {
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL, handler);
        }
        gaze.startGaze();
        publishLocal(strength, strength, voiceSource, 1, PUBLISH_DURATION_MS);
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new LaunchRegisterServiceListenerBlock(channelManager, getPlatformTimeout() + PUBLISH_DURATION_MS));
    }

    void updateSession(short strength, int voiceSource, long duration) {
        short startStrength = policy.currentDevice != null ? policy.currentDevice.prevVoiceStrength : strength;
        CyraraLogger.logDebug(TAG, "updateSession strength : " + strength + " source : " + voiceSource);
        publishLocal(startStrength, strength, voiceSource, 2, duration);
    }

    /** Scores this device, keeps its record among the nodes and publishes it. */
    private void publishLocal(short startStrength, short strength, int voiceSource, int wakeupType, long duration) {
        DeviceScoreRecord node = new DeviceScoreRecord();
        node.deviceId = LocalDeviceId.INSTANCE.getProtocolDeviceId().getDeviceIdHex();
        node.deviceName = CommonUtils.INSTANCE.getDeviceName();
        node.localDevice = true;
        node.prevVoiceStrength = startStrength;
        node.voiceStrength = strength;
        node.deviceType = PantaUtils.getDeviceType() == DeviceType2.PAD ? 2 : 1;
        node.deviceState = localDeviceState(node.deviceType);
        node.voiceSource = voiceSource;
        node.wakeupType = wakeupType;
        node.devicePriority = 1;
        policy.addNode(node);
        policy.currentDevice = node;
        policy.lastUpdateTime = SystemClock.elapsedRealtime();

        byte[] payload = new byte[PAYLOAD_SIZE];
        byte[] voiceId = voiceId();
        if (voiceId != null) {
            System.arraycopy(voiceId, 0, payload, 0, 4);
        }
        payload[4] = (byte) (startStrength >> 8);
        payload[5] = (byte) startStrength;
        payload[6] = (byte) (strength >> 8);
        payload[7] = (byte) strength;
        payload[8] = (byte) node.deviceType;
        payload[9] = (byte) node.deviceState;
        payload[10] = (byte) voiceSource;
        payload[11] = (byte) wakeupType;
        channelManager.launchPublishService(payload, duration, PUBLISH_INTERVAL_MS, scope);
    }

    /**
     * The state codes of DeviceScoreRecord: a car kit (3) first, then a screen facing down (12),
     * then the user's gaze, the screen on and music playing (6/7/8 for a phone, 9/10/11 for a pad).
     */
    private int localDeviceState(int deviceType) {
        if (accessoryState == 3) {
            return 3;
        }
        if (faceDown) {
            return 12;
        }
        int base = deviceType == 2 ? 9 : 6;
        if (gaze.getLastEvent() == 65537) {
            return base;
        }
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (power != null && power.isInteractive()) {
            return base + 1;
        }
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null && audio.isMusicActive()) {
            return base + 2;
        }
        return 0;
    }

    /** Ranks a WakeupPolicy reason: lower codes first, then no reason, a screen down, the lowest priority. */
    static int rankOf(int reason) {
        if (reason == 10012) {
            return Integer.MAX_VALUE;
        }
        if (reason == 10014) {
            return Integer.MAX_VALUE - 1;
        }
        return reason < 0 ? Integer.MAX_VALUE - 2 : reason;
    }

    /** Picks the device that answers and tells the callbacks whether it is this one. */
    void decide() {
        List<DeviceScoreRecord> nodes = new ArrayList<>(policy.deviceNodes);
        if (nodes.isEmpty()) {
            CyraraLogger.logWarning(TAG, "decide without any device");
            return;
        }
        Comparator<DeviceScoreRecord> order = RuleComparator.<DeviceScoreRecord, Integer>of(
                node -> rankOf(WakeupPolicy.computePriority(node)), "wakeup reason")
                .thenComparing(RuleComparator.<DeviceScoreRecord, Integer>of(
                        node -> -((Integer) new PriorityFunction(0).apply(node)), "voice strength"))
                .thenComparing(node -> node.deviceId);
        nodes.sort(order);
        DeviceScoreRecord winner = nodes.get(0);
        int reason = WakeupPolicy.computePriority(winner);
        boolean local = winner.localDevice;
        CyraraLogger.logDebug(TAG, "decide winner : " + winner + " local : " + local);
        policy.reportState(reason, local);
        List<CallbackHolder> holders;
        synchronized (callbackMap) {
            holders = new ArrayList<>(callbackMap.values());
        }
        for (CallbackHolder holder : holders) {
            try {
                holder.callback.onCyraraStateChanged(local ? 1 : 0, reason);
            } catch (RemoteException e) {
                CyraraLogger.logError(TAG, "notify " + holder.packageName + " failed: " + e.getMessage());
            }
        }
    }

    /** Stops publishing and listening, records the session's end and forgets its devices. */
    void endSession() {
        CyraraLogger.logDebug(TAG, "endSession");
        channelManager.launchStopPublishService(scope);
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new LaunchUnregisterServiceListenerCoroutine(channelManager));
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        gaze.stopGaze();
        long end = SystemClock.elapsedRealtime();
        MultiCyraraSessionEvent event = DevStateParser.multiCyraraSessEvent;
        event.setEndTimeStamp(end);
        event.setSessionDuration(end - sessionStartTime.get());
        policy.deviceNodes.clear();
        policy.currentDevice = null;
        faceDown = false;
    }
}
