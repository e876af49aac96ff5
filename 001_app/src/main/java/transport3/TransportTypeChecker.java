/*
 * Holds a BaseSocket; a null socket is logged as a warning but still stored, so socket may be null
 * afterwards.
 */
package transport3;

import com.oplus.pantaconnect.transport.agent.BaseSocket;

import datatrans.logging.DatatransLog;

public final class TransportTypeChecker {

    public final BaseSocket socket;

    public TransportTypeChecker(BaseSocket socket) {
        if (socket == null) {
            DatatransLog.warnWithTag("c", "TransportTypeChecker constructor, BaseSocket parameter is null.");
        }
        this.socket = socket;
    }
}
