/*
 * Encrypts outgoing frames in place with a cipher that is built once from the given key
 * parameters. Sometimes a frame's backing array is smaller than its declared payload size. In that
 * case the payload is first copied into a new buffer that has 24 extra bytes, and the frame is
 * rebuilt around that buffer. The cipher then runs over the payload region, and the frame's data
 * length grows by 24.
 */
package galnorix;

import androidx.annotation.NonNull;

import utils.CommonUtils;
import crypto2.CryptoCipher;
import crypto2.CryptoException2;
import crypto2.SecretKeyParams;
import datatrans.logging.DatatransLog;
import datatrans.transport.TransportException;
import error.CardPayload;
import error.TransferException;
import protocol.message.Frame;

public final class BtSecureDecorator {
    private static final String TAG = "BtSecureDecorator - insecuretrack";

    @NonNull
    public final CryptoCipher cipher;

    public BtSecureDecorator(SecretKeyParams keyInfo)
            throws CryptoException2 {
        // The cipher is built once, here. A problem with the key parameters surfaces as
        // CryptoException2 from the constructor, not from a later encrypt call.
        cipher = new CryptoCipher(keyInfo);
    }

    @NonNull
    public Frame encrypt(long l, Frame frame) throws CryptoException2, TransportException {
        // Buffer shorter than the declared payload size: copy it into a new buffer with 24 spare bytes.
        if (frame.getPayload().array().length < frame.getPayload().payloadSize()) {
            DatatransLog.warnWithTag(TAG, "buffer length error. Is agent sdk update? current msg bufferTotalSize = " + frame.getPayload().array().length + ", payloadSize = " + frame.getPayload().payloadSize());
            byte[] bytes = frame.getPayload().array();
            CardPayload payload = CommonUtils.obtainBuffer(frame.getPayload().payloadSize() + 24, false);
            try {
                // The new buffer uses the same offset as the source frame, so the payload bytes
                // keep their position.
                payload.setOffset(frame.offset());
                payload.copyFrom(frame.offset(), frame.getPayload().length(), bytes);
            } catch (TransferException e) {
                e.printStackTrace();
                throw new CryptoException2("payload copy failed", e);
            }

            // The rebuilt header takes the caller's id and the old frame's counter, offset and
            // payload length. It points at the enlarged array, and its type is fixed at 2.
            Frame.MessageHeader messageHeader2 = new Frame.MessageHeader();
            messageHeader2.id = l;
            messageHeader2.counter = frame.counter();
            messageHeader2.buffer = payload.array();
            messageHeader2.offset = frame.offset();
            messageHeader2.length = frame.getPayload().length();
            messageHeader2.frameOffset = frame.offset();
            messageHeader2.type = 2;
            frame = Frame.fromHeader(messageHeader2);
            StringBuilder sb = new StringBuilder();
            sb.append("encrypt, before2:, length: ");
            sb.append(frame.getPayload().payloadSize());
            sb.append(", offset: ");
            sb.append(frame.getPayload().offset());
            sb.append(", payloadLength: ");
            sb.append(frame.getPayload().length());
            sb.append(", bufferLength: ");
            androidx.activity.SharedHelpers.logValue(sb.toString(), frame.getPayload().array().length, TAG);
        }
        // Encrypts from the frame offset over the payload length and writes the result back into
        // the same array. The data length is then raised by 24, the same margin reserved in the
        // copy branch.
        cipher.encryptInPlace(frame.offset(), frame.getPayloadLength(), frame.getPayload().array());
        frame.adjustDataLength(24);
        // Returns the rebuilt frame when a copy happened; otherwise it returns the caller's own
        // frame, now encrypted.
        return frame;
    }
}
