/*
 * Immutable carrier pairing a JSON payload with the fixed protocol type 4.
 */
package transfer.stream;

import org.json.JSONObject;

/**
 * 数据传输包 packet 有效载荷
 */
public final class Packet {

    public final int protocolType = 4;
    public final JSONObject payload;

    public Packet(JSONObject payload) {
        this.payload = payload;
    }
}
