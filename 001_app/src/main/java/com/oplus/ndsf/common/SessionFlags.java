/*
 * Holds one process-wide AtomicBoolean, starting false, shared through a static field.
 */
package com.oplus.ndsf.common;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SessionFlags {
    public static final AtomicBoolean flag = new AtomicBoolean(false);
}
