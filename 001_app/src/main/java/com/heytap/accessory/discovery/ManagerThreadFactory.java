/*
 * Hands every thread request to BaseManager.createThread, so the manager decides how its worker
 * threads are built.
 */
package com.heytap.accessory.discovery;

import java.util.concurrent.ThreadFactory;

public final class ManagerThreadFactory implements ThreadFactory {
    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable r) {
        return BaseManager.createThread(r);
    }
}
