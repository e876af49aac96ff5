/*
 * Callback for transfer events: a coded event with an id and message, a named report over a map
 * from long keys to endpoints, and a failure.
 */
package app.devicename;

import com.oplus.peldato.datatrans.service.connection.Endpoint;

import java.util.Map;

public interface TransferEventListener {
    void onEvent(int code, long id, String message);

    void onReport(String name, Map<Long, Endpoint> data, String extra, long time);

    void onFailure(long id, int code, String reason, String detail);
}
