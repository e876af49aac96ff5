// Stand-in for the OEM ROM's key event service client android.os.OplusKeyEventManager (in the
// device's framework only; no registry serves it). Off that ROM there is no vendor key event
// service: an observer is not registered, and both calls report false.
package android.os;

import android.content.Context;
import android.view.KeyEvent;

public final class OplusKeyEventManager {
    /** Receives the key events of the types it was registered for. */
    public interface OnKeyEventObserver {
        void onKeyEvent(KeyEvent keyEvent);
    }

    private static final OplusKeyEventManager INSTANCE = new OplusKeyEventManager();

    private OplusKeyEventManager() {
    }

    public static OplusKeyEventManager getInstance() {
        return INSTANCE;
    }

    /** Registers observer for the given key event types; without the vendor service it fails. */
    public boolean registerKeyEventObserver(Context context, OnKeyEventObserver observer, int types) {
        return false;
    }

    /** Nothing was registered here, so there is nothing to remove. */
    public boolean unregisterKeyEventObserver(Context context, OnKeyEventObserver observer) {
        return false;
    }
}
