/*
 * Casts each object it is given to IManagerCallback and calls onInited, so a non-callback argument
 * throws ClassCastException.
 */
package com.heytap.accessory.discovery;

import java.util.function.Consumer;

public final class InitedNotifier implements Consumer {
    public final int kind;

    public InitedNotifier(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        ((IManagerCallback) obj).onInited();
    }
}
