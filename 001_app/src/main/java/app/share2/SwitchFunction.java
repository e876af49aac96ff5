package app.share2;

import kotlin.jvm.functions.Function1;
import reconnect.ReconnectStrategy;

import java.util.function.Function;

/**
 * Adapts Function1 to a Function. Kind 0 casts the result to Boolean and any other kind casts it to
 * ReconnectStrategy.
 */
public final class SwitchFunction implements Function {
    public final int kind;
    public final Function1 mapper;

    public SwitchFunction(int kind, Function1 mapper) {
        this.kind = kind;
        this.mapper = mapper;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // A result of the wrong type fails here with ClassCastException.
        switch (this.kind) {
            case 0:
                return (Boolean) this.mapper.invoke(obj);
            default:
                return (ReconnectStrategy) this.mapper.invoke(obj);
        }
    }
}
