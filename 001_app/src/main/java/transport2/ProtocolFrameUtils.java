package transport2;

import datatrans.logging.DatatransLog;
import protocol.message.Frame;

public final class ProtocolFrameUtils {
    /**
     * Writes a 2-byte header, or a 4-byte one when extended, ahead of the payload. It logs and
     * returns false when the frame or payload is missing, the payload is empty, the tag is -1, or
     * the header space can't be reserved.
     */
    public static boolean formHeader(byte tagType, byte tagInt, boolean extended, Frame frame) {
        if (frame == null || frame.getPayload() == null || frame.getPayloadLength() <= 0) {
            DatatransLog.errorWithTag("ProtocolFrameUtils", "Error while forming the protocol hearder!");
            return false;
        }
        long lNewTagLen = frame.getTag();
        if (lNewTagLen == -1L) {
            DatatransLog.errorWithTag("ProtocolFrameUtils", "Invalid message parameters!");
            return false;
        }
        if (!frame.reserveHeader(extended ? 4 : 2)) {
            DatatransLog.errorWithTag("ProtocolFrameUtils", "Invalid message parameters! TL header offset!");
            return false;
        }
        // byte 0: one bit of the tag type followed by the upper four bits of the 10-bit tag
        frame.setHeaderByte((byte) ((tagType << 4 & 0x10) | ((lNewTagLen & 0x3c0L) >> 6 & 0xfL)), 0);
        // byte 1: the lower six bits of the tag followed by two bits of tagInt
        frame.setHeaderByte((byte) ((tagInt & 3) | ((lNewTagLen & 0x3fL) << 2 & 0xfcL)), 1);
        if (extended) {
            long lV = frame.getExtendedLength();
            // The extended length goes in big-endian and only its low 16 bits are kept, so 0x1234
            // becomes 0x12 then 0x34.
            frame.setHeaderByte((byte) (lV >> 8 & 0xffL), 2);
            frame.setHeaderByte((byte) (lV & 0xffL), 3);
        }
        return true;
    }
}
