/*
 * Wraps one callback as a java.util.function.Consumer; the kind fixed at construction decides
 * whether accept hands each value to it or passes value and callback together to
 * RemoteConnectionImpl.invokeUnregisterCallback.
 */
package app.filter;

import com.oplus.pantaconnect.sdk.impl.RemoteConnectionImpl;

import java.util.function.Consumer;

public final class CallbackConsumer implements Consumer {
    // 0 passes the value straight to the callback, anything else goes through RemoteConnectionImpl
    public final int kind;
    public final c10.l_2 callback;

    public CallbackConsumer(int kind, c10.l_2 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        int kind = this.kind;
        c10.l_2 callback = this.callback;
        switch (kind) {
            case 0:
                callback.invoke(obj);
                return;
            // Every kind other than 0, negatives included, lands here, and because kind is final
            // an instance takes the same branch on every call.
            default:
                RemoteConnectionImpl.invokeUnregisterCallback(obj, callback);
                return;
        }
    }
}
