/*
 * Tests a BaseManager.Entry with the accepts rule of one manager: kind 0 uses CentralManager, and
 * every other kind uses P2pManager.
 */
package com.heytap.accessory.discovery;

import java.util.function.Predicate;

public final class ManagerFilter implements Predicate {
    public final int kind;

    public ManagerFilter(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                return CentralManager.accepts((BaseManager.Entry) obj);
            default:
                return P2pManager.accepts((BaseManager.Entry) obj);
        }
    }
}
