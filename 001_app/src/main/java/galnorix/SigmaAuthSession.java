package galnorix;

import android.bluetooth.BluetoothSocket;

import app.accessory.AccessoryInfo;
import app.hex.ByteArrayExtKt;
import com.oplus.peldato.datatrans.security.AuthFalseCount;
import crypto2.SecretKeyParams;
import datatrans.logging.DatatransLog;
import error.CardPayload;
import sigma.SigmaHandshake;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.spec.SecretKeySpec;

/**
 * One SIGMA authentication of an insecure Bluetooth link, on its socket: its messages (43-46) go
 * as InsecureBtConnection's auth messages, SigmaAuthListener takes each step, and the session ends
 * with the link key ({@link #finishSession}) or an error ({@link #fail}). The failures of each
 * address are counted ({@link #getAuthFalseCount}).
 */
public final class SigmaAuthSession {
    private static final String TAG = "SigmaAuth-sigmatrack";

    /** Failures by peer address, and the session under way by its tag. */
    private static final Map<String, AuthFalseCount> FAILS = new ConcurrentHashMap<>();
    private static final Map<String, SigmaAuthSession> SESSIONS = new ConcurrentHashMap<>();

    public interface SigmaAuthCallback {
        void onAuthFailed(int errorCode);

        void onAuthKey(SecretKeyParams secretKey);
    }

    /** The steps, each entered as its message is sent or answered. */
    public enum SigmaAuthEvent {
        IDLE, CLIENT_SEND_REQUEST, SERVER_SEND_RESPONSE, CLIENT_SEND_FINISH, SERVER_SEND_FINISH;

        public void apply(SigmaAuthSession session) {
            session.state = this;
        }
    }

    /** Whom the session authenticates: its tag (the peer's address) and the local key pair it names. */
    public static final class KeyInfo {
        public final String tag;
        public final String deviceId;
        public final int keyType;
        public final String alias;

        KeyInfo(String tag, String deviceId, int keyType, String alias) {
            this.tag = tag;
            this.deviceId = deviceId;
            this.keyType = keyType;
            this.alias = alias;
        }
    }

    public final AccessoryInfo accessory;
    public final KeyInfo keyInfo;
    public volatile SigmaAuthEvent state = SigmaAuthEvent.IDLE;
    public SigmaHandshake handshake;
    public boolean initiator;
    private final SigmaAuthCallback callback;
    private InsecureBtConnection connection;
    private boolean finished;

    public SigmaAuthSession(AccessoryInfo accessory, BluetoothSocket socket, SigmaAuthCallback callback) {
        this.accessory = accessory;
        this.callback = callback;
        this.keyInfo = new KeyInfo(accessory.getAddress(), ByteArrayExtKt.bytesToHex(accessory.getProtocolDeviceId()),
                accessory.getDeviceType(), accessory.getKscAlias());
        SESSIONS.put(keyInfo.tag, this);
        // Its reader may hear the first message at once: sendFrame waits for the connection.
        synchronized (this) {
            try {
                connection = new InsecureBtConnection(socket, new SigmaAuthListener(this));
            } catch (IOException e) {
                DatatransLog.warnWithTag(TAG, "no streams: " + e);
            }
        }
        if (connection == null) {
            fail(3001);
        }
    }

    @androidx.annotation.NonNull
    public static AuthFalseCount getAuthFalseCount(String address) {
        AuthFalseCount count = FAILS.get(address);
        return count != null ? count : new AuthFalseCount();
    }

    /** Drops the SIGMA state of the session of tag, so that none of it is used again. */
    public static void resetSession(String tag) {
        SigmaAuthSession session = SESSIONS.remove(tag);
        if (session != null) {
            session.handshake = null;
            session.state = SigmaAuthEvent.IDLE;
        }
    }

    public synchronized void sendFrame(int type, CardPayload payload) {
        if (connection != null) {
            connection.write(type, payload);
        }
    }

    /** Ends the session with its error: counted against the address, and told once. */
    public synchronized void fail(int errorCode) {
        if (finished) {
            return;
        }
        finished = true;
        stop();
        AuthFalseCount count = FAILS.get(keyInfo.tag);
        if (count == null) {
            count = new AuthFalseCount();
            FAILS.put(keyInfo.tag, count);
        }
        count.failCount++;
        count.lastFailTime = System.currentTimeMillis();
        callback.onAuthFailed(errorCode);
    }

    /** Ends the session with the link key the handshake agreed. */
    public synchronized void finishSession(byte[] sessionKey) {
        if (finished) {
            return;
        }
        finished = true;
        stop();
        FAILS.remove(keyInfo.tag);
        callback.onAuthKey(new SecretKeyParams(new SecretKeySpec(sessionKey, "AES"), new byte[0]));
    }

    /** What follows on the socket is the link's: the auth reader stops after this message. */
    private void stop() {
        SESSIONS.remove(keyInfo.tag, this);
        if (connection != null) {
            connection.running = false;
        }
    }
}
