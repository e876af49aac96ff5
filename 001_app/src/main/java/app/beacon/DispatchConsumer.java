/*
 * Forwards each accepted value to the wrapped function, with the route chosen by mode.
 */
package app.beacon;

import com.oplus.pantaconnect.sdk.impl.RemoteConnectionImpl;

import kotlin.jvm.functions.Function1;

import java.util.function.Consumer;

public final class DispatchConsumer implements Consumer {
    public final int mode;
    public final Function1 action;

    public DispatchConsumer(int mode, Function1 function1) {
        this.mode = mode;
        this.action = function1;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object value) {
        int mode = this.mode;
        Function1 function1 = this.action;
        // Modes 0 and 1 call the function directly. Mode 2 passes the value and function to the
        // remote connection's send-callback helper. Any other mode, such as 3, passes them to its
        // register-callback helper.
        switch (mode) {
            case 0:
                function1.invoke(value);
                break;
            case 1:
                function1.invoke(value);
                break;
            case 2:
                RemoteConnectionImpl.invokeSendCallbackLambda(value, function1);
                break;
            default:
                RemoteConnectionImpl.invokeRegisterCallbackLambda(value, function1);
                break;
        }
    }
}
