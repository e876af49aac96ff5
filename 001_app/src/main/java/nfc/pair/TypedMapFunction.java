package nfc.pair;

import kotlin.jvm.functions.Function1;
import lan2.LanConnectManager;
import lan2.LanSeeker;

import java.util.function.Function;

/**
 * Adapts Function1 to a Function. Kind 0 casts the result to Boolean and any other kind casts it to
 * LanSeeker.
 */
public final class TypedMapFunction implements Function {
    public final int kind;
    public final Function1 mapper;

    public TypedMapFunction(int kind, Function1 mapper) {
        this.kind = kind;
        this.mapper = mapper;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return (Boolean) this.mapper.invoke(obj);
            default:
                // Reading Companion initialises LanConnectManager before the mapper runs.
                LanConnectManager.Companion lanConnectManager = LanConnectManager.Companion;
                return (LanSeeker) this.mapper.invoke(obj);
        }
    }
}
