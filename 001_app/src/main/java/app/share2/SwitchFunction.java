package app.share2;

import app.functions.l_2;
import reconnect.ReconnectStrategy;

import java.util.function.Function;

/**
 * Adapts l_2 to a Function. Kind 0 casts the result to Boolean and any other kind casts it to
 * ReconnectStrategy.
 */
public final class SwitchFunction implements Function {
    public final int kind;
    public final l_2 mapper;

    public SwitchFunction(int i, l_2 function1) {
        this.kind = i;
        this.mapper = function1;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.kind;
        l_2 function1 = this.mapper;
        // A result of the wrong type fails here with ClassCastException.
        switch (i) {
            case 0:
                return (Boolean) function1.invoke(obj);
            default:
                return (ReconnectStrategy) function1.invoke(obj);
        }
    }
}
