// Stand-in for the Oms split framework's process-wide context reference (outside code that no
// registry serves): the first provider set wins.
package appcontext;

import java.util.concurrent.atomic.AtomicReference;

public final class ContextHolder {
    public static final AtomicReference<ContextProvider> REFERENCE = new AtomicReference<>();

    private ContextHolder() {
    }
}
