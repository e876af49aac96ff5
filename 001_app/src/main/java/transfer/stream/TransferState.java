/*
 * Holds mutable state for a stream transfer: listeners, a Handler with its HandlerThread, and
 * session entries that record a timestamp and a sequence number. The int constructor leaves every
 * field null.
 */
package transfer.stream;

import android.os.Handler;
import android.os.HandlerThread;

import com.heytap.accessory.stream.StreamTransfer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 连接传输状态
 */
public final class TransferState {

    public StreamTransfer.EventListener listener;
    public StreamTransfer.b_2 transferListener;

    public Handler handler;
    public HandlerThread handlerThread;

    /**
     * A two-level concurrent map: a long outer key and an int inner key lead to each SessionEntry.
     */
    public ConcurrentHashMap<Long, ConcurrentHashMap<Integer, SessionEntry>> sessionMap;

    public TransferState() {
        throw null;
    }

    public TransferState(int i) {}

    public static final class SessionEntry {
        public long timestamp;
        public int sequence;
    }
}
