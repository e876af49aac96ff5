package app.share2;

import app.deeplink.HttpUri2DeeplinkHandler;
import kotlin.jvm.functions.Function1;
import peldato.connection.PantaConnection;

import java.util.function.Function;

/**
 * Adapts Function1 to a Function. Kind 0 casts the result to PantaConnection and any other kind casts it
 * to String.
 */
public final class ConvertingFunction implements Function {
    public final int kind;
    public final Function1 mapper;

    public ConvertingFunction(int kind, Function1 mapper) {
        this.kind = kind;
        this.mapper = mapper;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return (PantaConnection) this.mapper.invoke(obj);
            default:
                // Reading INSTANCE initialises HttpUri2DeeplinkHandler before the mapper runs.
                HttpUri2DeeplinkHandler httpUri2DeeplinkHandler = HttpUri2DeeplinkHandler.INSTANCE;
                return (String) this.mapper.invoke(obj);
        }
    }
}
