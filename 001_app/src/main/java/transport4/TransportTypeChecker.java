/*
 * Keeps a BaseSocket for later transport checks; a null socket is logged as a warning but still
 * stored, so readers of the field may see null.
 */
package transport4;

import com.oplus.pantaconnect.transport.agent.BaseSocket;

import datatrans.logging.DatatransLog;

public final class TransportTypeChecker {
    public final BaseSocket socket;

    public TransportTypeChecker(BaseSocket socket) {
        if (socket == null) {
            DatatransLog.w("c", "TransportTypeChecker constructor, BaseSocket parameter is null.");
        }
        this.socket = socket;
    }
}
