package nfc.pair;

import app.functions.l_2;
import lan2.LanConnectManager;
import lan2.LanSeeker;

import java.util.function.Function;

/**
 * Adapts l_2 to a Function. Kind 0 casts the result to Boolean and any other kind casts it to
 * LanSeeker.
 */
public final class TypedMapFunction implements Function {
    public final int kind;
    public final l_2 mapper;

    public TypedMapFunction(int i, l_2 function1) {
        this.kind = i;
        this.mapper = function1;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.kind;
        l_2 function1 = this.mapper;
        switch (i) {
            case 0:
                return (Boolean) function1.invoke(obj);
            default:
                // Reading Companion initialises LanConnectManager before the mapper runs.
                LanConnectManager.Companion lanConnectManager = LanConnectManager.Companion;
                return (LanSeeker) function1.invoke(obj);
        }
    }
}
