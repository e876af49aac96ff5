/*
 * Casts each object it receives to IManagerCallback and calls its onReleased method.
 */
package com.heytap.accessory.discovery;

import java.util.function.Consumer;

public final class ReleasedNotifier implements Consumer {
    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        ((IManagerCallback) obj).onReleased();
    }
}
