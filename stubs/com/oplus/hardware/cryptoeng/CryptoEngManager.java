// Stand-in for the OEM framework's crypto-engine manager com.oplus.hardware.cryptoeng.CryptoEngManager
// (a bridge to the device's secure crypto engine, on the ROM only; no registry serves it). It takes
// the same command frames: marker(4, big-endian) | alias length(4, little-endian) | alias |
// payload length(4, little-endian) | payload, and answers result code(4, big-endian) |
// length(4, little-endian) | data. With no secure engine here, command 26 (the app key) derives a
// 32-byte AES key from the alias and the key blob with HMAC-SHA256, so every install that sends
// the same blob gets the same key; any other command or a malformed frame answers an error code.
package com.oplus.hardware.cryptoeng;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoEngManager {
    private static final int CMD_GET_APP_KEY = 26;
    private static final int RESULT_OK = 0;
    private static final int RESULT_BAD_FRAME = 1;
    private static final int RESULT_UNKNOWN_COMMAND = 2;

    private static volatile CryptoEngManager instance;

    private CryptoEngManager() {
    }

    public static CryptoEngManager getInstance() {
        if (instance == null) {
            synchronized (CryptoEngManager.class) {
                if (instance == null) {
                    instance = new CryptoEngManager();
                }
            }
        }
        return instance;
    }

    public byte[] cryptoEngCommand(byte[] request) {
        if (request == null || request.length < 12) {
            return response(RESULT_BAD_FRAME, new byte[0]);
        }
        ByteBuffer buffer = ByteBuffer.wrap(request);
        int command = buffer.order(ByteOrder.BIG_ENDIAN).getInt();
        if (command != CMD_GET_APP_KEY) {
            return response(RESULT_UNKNOWN_COMMAND, new byte[0]);
        }
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int aliasLength = buffer.getInt();
        if (aliasLength < 0 || aliasLength > buffer.remaining() - 4) {
            return response(RESULT_BAD_FRAME, new byte[0]);
        }
        byte[] alias = new byte[aliasLength];
        buffer.get(alias);
        int payloadLength = buffer.getInt();
        if (payloadLength <= 0 || payloadLength > buffer.remaining()) {
            return response(RESULT_BAD_FRAME, new byte[0]);
        }
        byte[] payload = new byte[payloadLength];
        buffer.get(payload);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(alias.length == 0 ? new byte[1] : alias, "HmacSHA256"));
            return response(RESULT_OK, mac.doFinal(payload));
        } catch (Exception e) {
            return response(RESULT_BAD_FRAME, new byte[0]);
        }
    }

    private static byte[] response(int resultCode, byte[] data) {
        ByteBuffer out = ByteBuffer.allocate(8 + data.length);
        out.order(ByteOrder.BIG_ENDIAN).putInt(resultCode);
        out.order(ByteOrder.LITTLE_ENDIAN).putInt(data.length);
        out.put(data);
        return out.array();
    }
}
