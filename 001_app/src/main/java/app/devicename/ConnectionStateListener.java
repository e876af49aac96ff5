package app.devicename;

import androidx.annotation.Nullable;

import app.databus.LongPair;
import protocol.message.MessageItem;

public interface ConnectionStateListener {
    void onStateChanged(boolean connected);

    /** The session has room for frames again (true) or none (false). */
    default void onSpaceAvailable(boolean available) {
    }

    default void onStart() {
    }

    void onReset();

    /**
     * Either argument may be null, so implementations must check both.
     */
    void onMessage(@Nullable MessageItem message, @Nullable LongPair pair);
}
