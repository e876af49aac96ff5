/*
 * Declares a channel that attaches a session, reports readiness, schedules a CardPayload for a
 * given time and returns an int, updates session timing, and resets; TimedRequest pairs a request
 * with its timestamp.
 */
package app.net;

import accessory.AccessoryInfo;
import error.CardPayload;
import protocol.message.MessageItem;

public interface DataChannel {

    final class TimedRequest {

        public final CardPayload request;

        public final long timestamp;

        public TimedRequest(long timestamp, CardPayload request) {
            this.timestamp = timestamp;
            this.request = request;
        }
    }

    void attach(MessageItem session);

    AccessoryInfo getSession();

    boolean isReady();

    int schedule(long when, CardPayload request);

    void update(int localSessionId, long when, int softwareVerNo_bcdVersion);

    void reset();
}
