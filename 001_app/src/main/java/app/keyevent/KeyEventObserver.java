/*
 * Relays each key event from the system key event observer callback to its owning shutdown
 * observer by launching a coroutine in that owner's scope.
 */
package app.keyevent;

import android.os.OplusKeyEventManager;
import android.view.KeyEvent;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class KeyEventObserver implements OplusKeyEventManager.OnKeyEventObserver {
    public final ShutDownObserver owner;

    public KeyEventObserver(ShutDownObserver shutDownObserver) {
        this.owner = shutDownObserver;
    }

    public final void onKeyEvent(KeyEvent keyEvent) {
        ShutDownObserver shutDownObserver = this.owner;
        // launch returns without waiting, so this callback does not block on handling the event.
        BuildersKt.launch(shutDownObserver.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShutDownObserver.KeyEventCoroutine(keyEvent, shutDownObserver, null));
    }
}
