package app.codec2;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.oplus.peldato.datatrans.dbr.DataBusMsg;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import datatrans.logging.DatatransLog;
import error.CardPayload;

/**
 * Codec of the data bus: payload objects (hello, topology) as JSON, and whole messages as a
 * big-endian frame: version, type, sequence, ttl, hop count, status, protocol, link type, link
 * cost, the source, sender and destination ids, the next hops, the extra bytes and the payload.
 * Texts are length-prefixed UTF-8, a null text has length -1.
 */
public final class DbrSerializer {
    private static final String TAG = "DBR_DbrSerializer";
    private static final Gson GSON = new Gson();

    private DbrSerializer() {
    }

    public static byte[] serialize(Object payload) {
        return GSON.toJson(payload).getBytes(CharsetHolder.DEFAULT_CHARSET);
    }

    public static byte[] serialize(DataBusMsg msg) {
        return serializeDataBusMsg(msg);
    }

    /** Null when the bytes are no JSON of the given class. */
    public static <T> T deserialize(byte[] bytes, Class<T> type) {
        if (bytes == null) {
            return null;
        }
        try {
            return GSON.fromJson(new String(bytes, CharsetHolder.DEFAULT_CHARSET), type);
        } catch (JsonParseException e) {
            DatatransLog.errorWithTag(TAG, "deserialize " + type.getSimpleName() + " failed: " + e.getMessage());
            return null;
        }
    }

    public static byte[] serializeDataBusMsg(DataBusMsg msg) {
        byte[] source = text(msg.source);
        byte[] sender = text(msg.sender);
        byte[] destination = text(msg.destination);
        ArrayList<byte[]> hops = new ArrayList<>();
        // header, the three ids, then the counts of hops, extra bytes and payload bytes
        int size = 26 + lengthOf(source) + lengthOf(sender) + lengthOf(destination) + 12;
        if (msg.nextHops != null) {
            for (String hop : msg.nextHops) {
                byte[] bytes = text(hop);
                hops.add(bytes);
                size += lengthOf(bytes);
            }
        }
        byte[] extra = msg.extra == null ? new byte[0] : msg.extra;
        byte[] payload = msg.payload == null ? new byte[0] : msg.payload;
        size += extra.length + payload.length;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.putShort(msg.version).put(msg.msgType).putLong(msg.sequence)
                .put(msg.ttl).put(msg.hopCount).put(msg.status)
                .putInt(msg.protocol).putInt(msg.linkType).putInt(msg.linkCost);
        putText(buffer, source);
        putText(buffer, sender);
        putText(buffer, destination);
        buffer.putInt(hops.size());
        for (byte[] hop : hops) {
            putText(buffer, hop);
        }
        buffer.putInt(extra.length).put(extra);
        buffer.putInt(payload.length).put(payload);
        return buffer.array();
    }

    /** Null when the frame is cut short or its lengths don't fit. */
    public static DataBusMsg deserializeDataBusMsg(CardPayload frame) {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(frame.getBuffer(), frame.getOffset(), frame.getLength());
            DataBusMsg msg = new DataBusMsg();
            msg.version = buffer.getShort();
            msg.msgType = buffer.get();
            msg.sequence = buffer.getLong();
            msg.ttl = buffer.get();
            msg.hopCount = buffer.get();
            msg.status = buffer.get();
            msg.protocol = buffer.getInt();
            msg.linkType = buffer.getInt();
            msg.linkCost = buffer.getInt();
            msg.source = getText(buffer);
            msg.sender = getText(buffer);
            msg.destination = getText(buffer);
            int hopCount = buffer.getInt();
            if (hopCount < 0 || hopCount > buffer.remaining() / 4) {
                return null;
            }
            ArrayList<String> hops = new ArrayList<>(hopCount);
            for (int i = 0; i < hopCount; i++) {
                hops.add(getText(buffer));
            }
            msg.nextHops = hops;
            msg.nextHopCount = hopCount;
            msg.extra = getBytes(buffer);
            msg.extraLength = msg.extra.length;
            msg.payload = getBytes(buffer);
            return msg;
        } catch (BufferUnderflowException | IllegalArgumentException | IndexOutOfBoundsException e) {
            DatatransLog.errorWithTag(TAG, "deserializeDataBusMsg failed: " + e);
            return null;
        }
    }

    private static byte[] text(String value) {
        return value == null ? null : value.getBytes(CharsetHolder.DEFAULT_CHARSET);
    }

    private static int lengthOf(byte[] bytes) {
        return 4 + (bytes == null ? 0 : bytes.length);
    }

    private static void putText(ByteBuffer buffer, byte[] bytes) {
        if (bytes == null) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(bytes.length).put(bytes);
        }
    }

    private static String getText(ByteBuffer buffer) {
        int length = buffer.getInt();
        if (length < 0) {
            return null;
        }
        if (length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, CharsetHolder.DEFAULT_CHARSET);
    }

    private static byte[] getBytes(ByteBuffer buffer) {
        int length = buffer.getInt();
        if (length < 0 || length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return bytes;
    }
}
