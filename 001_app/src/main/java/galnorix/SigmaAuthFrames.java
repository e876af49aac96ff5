/*
 * Builds and parses the text messages of a four-step exchange, all in one layout: a version byte,
 * one byte giving how many decimal digits the length has, the length as decimal text, then the
 * message text. composeResponse and composeConfirm write msg2 and msg4. parseMsg1 and parseMsg3
 * read msg1 and msg3; msg1 is followed by a 6-byte device id. Each method logs a
 * MessageParseException and returns null.
 */
package galnorix;

import androidx.annotation.Nullable;

import authparams.AuthPack;
import datatrans.logging.DatatransLog;
import error.CardPayload;
import protocol.message.Frame;
import protocol.message.FrameReader;
import protocol.message.MessageParseException;
import protocol.message.PacketWriter;

public final class SigmaAuthFrames {
    private static final String TAG = "SigmaAuthFrameUtils-sigmatrack";

    @Nullable
    public static Frame composeResponse(AuthPack params) {
        DatatransLog.debugWithTag(TAG, "composeAccessoryAuthResponse: " + params);
        // Example: a 120-character message gives msgLen "120". The frame is then 1 + 1 + 3 + 120 =
        // 125 bytes, which matches totalLength = 120 + 3 + 2.
        String msgLen = String.valueOf(params.msg2.msg.length());
        int totalLength = params.msg2.msg.length() + msgLen.length() + 2;
        PacketWriter writer = PacketWriter.ofBoolean(totalLength, false);
        try {
            writer.writeByte(params.version);
            // The digit count of the length text takes a single byte.
            writer.writeInt(msgLen.length(), 1);
            writer.writeStringPadded(msgLen, msgLen.length());
            String msg = params.msg2.msg;
            writer.writeStringPadded(msg, msg.length());
            return writer.buffer;
        } catch (MessageParseException e) {
            DatatransLog.warnWithThrowable(TAG, "", e);
            return null;
        }
    }

    @Nullable
    public static Frame composeConfirm(AuthPack params) {
        DatatransLog.debugWithTag(TAG, "composeAccessoryAuthConfirm: " + params);
        // Same layout and size arithmetic as composeResponse, applied to msg4.
        String msgLen = String.valueOf(params.msg4.msg.length());
        int totalLength = params.msg4.msg.length() + msgLen.length() + 2;
        PacketWriter writer = PacketWriter.ofBoolean(totalLength, false);
        try {
            writer.writeByte(params.version);
            writer.writeInt(msgLen.length(), 1);
            writer.writeStringPadded(msgLen, msgLen.length());
            String msg = params.msg4.msg;
            writer.writeStringPadded(msg, msg.length());
            return writer.buffer;
        } catch (MessageParseException e) {
            DatatransLog.warnWithThrowable(TAG, "", e);
            return null;
        }
    }

    @Nullable
    public static AuthPack parseMsg3(CardPayload payload) {
        FrameReader reader = FrameReader.create(0, -1L, payload);
        AuthPack authParams = new AuthPack();
        AuthPack.Msg3Body param3 = new AuthPack.Msg3Body();
        try {
            authParams.version = reader.readByte("authVersion");
            int readSize = reader.readSize(1, "msgSizeLen");
            // Only MessageParseException is caught. A length field that is not decimal text makes
            // parseInt throw NumberFormatException to the caller.
            int msgLength = Integer.parseInt(reader.readString(readSize, "msgLen"));
            param3.msg = reader.readString(msgLength, "msg3");
            authParams.msg3 = param3;
            return authParams;
        } catch (MessageParseException e) {
            DatatransLog.warnWithThrowable(TAG, "", e);
            return null;
        }
    }

    @Nullable
    public static AuthPack parseMsg1(CardPayload payload) {
        FrameReader reader = FrameReader.create(0, -1L, payload);
        AuthPack requestParams = new AuthPack();
        AuthPack.AuthPackBody body = new AuthPack.AuthPackBody();
        try {
            requestParams.version = reader.readByte("authVersion");
            // Same version, digit-count and length reading as parseMsg3, here nested into one
            // expression.
            int msgLength = Integer.parseInt(reader.readString(reader.readSize(1, "msg1SizeLen"), "msgLen"));
            body.msg = reader.readString(msgLength, "msg1");
            // After the message text, a 6-byte seeker device id is read as a long.
            body.deviceId = reader.readLong(6, "seekerDeviceId");
            requestParams.body = body;
            return requestParams;
        } catch (MessageParseException e) {
            DatatransLog.warnWithThrowable(TAG, "", e);
            return null;
        }
    }
}
