/*
 * With kind 0, tests a BaseManager.Entry through PeripheralManager.accepts; with any other kind,
 * accepts a Map.Entry only when its value is non-null.
 */
package com.heytap.accessory.discovery;

import java.util.Map;
import java.util.function.Predicate;

public final class PeripheralFilter implements Predicate {
    public final int kind;

    public PeripheralFilter(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                return PeripheralManager.accepts((BaseManager.Entry) obj);
            default:
                return ((Map.Entry) obj).getValue() != null;
        }
    }
}
