/*
 * Carries messages over a Bluetooth socket's streams as a 2-byte big-endian length, a 1-byte type
 * and the payload, where the length counts the type byte plus the payload. The constructor takes
 * both streams, sets running and at once hands a BtReaderThread to a shared executor, so reading
 * can begin before the caller has the object back. The reader reads length, type and body in turn
 * and passes each complete message to listener.onRead. On end of stream, a zero length or an
 * exception it reports listener.onError once and stops. write builds the same framing and reports
 * failures through the same onError.
 */
package galnorix;

import android.bluetooth.BluetoothSocket;

import androidx.annotation.NonNull;

import utils.CommonUtils;
import datatrans.logging.DatatransLog;
import error.CardPayload;
import util.AddressFormatter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import thread.ThreadManager;

public final class InsecureBtConnection {
    private static final String TAG = "InsecureRfcommAuthConne-insecuretrack";

    public final InputStream input;
    public final OutputStream output;

    public final InsecureConnectionListener listener;

    /**
     * Checked at the top of each reader iteration; the constructor sets it to true.
     */
    public boolean running = false;

    public InsecureBtConnection(@NonNull BluetoothSocket socket,
                                @NonNull InsecureConnectionListener listener) throws IOException {
        this.input = socket.getInputStream();
        this.output = socket.getOutputStream();
        this.listener = listener;
        this.running = true;
        // Reading starts here, so the listener must be ready for onRead and onError callbacks from
        // this point on, on the executor's thread.
        ThreadManager.instance().executor.execute(new BtReaderThread());
    }

    /**
     * Loops until exactly size bytes have been stored from index 0 of buf's array, because
     * InputStream.read may return fewer bytes than asked. For example, with size 5, reads of 3 and
     * then 2 move pos to 3 and then 5. Returns 0 on success and -1 if the stream ends early; I/O
     * exceptions propagate to the caller.
     */
    public static int readFully(InsecureBtConnection connection, CardPayload buf, int size, String desc) throws Exception {
        int pos = 0;
        while (size > 0) {
            int bytesread = connection.input.read(buf.array(), pos, size);
            if (bytesread == -1) {
                DatatransLog.errorWithTag(TAG, "Error reading in Bluetooth insecure socket, when read " + desc);
                return -1;
            }
            size -= bytesread;
            pos += bytesread;
        }
        return 0;
    }

    public void write(int messageType, @NonNull CardPayload payload) {
        if (output == null) {
            DatatransLog.warnWithTag(TAG, "outputStream is null.");
            listener.onError();
            return;
        }

        int len = payload.length();

        // The length field also counts the type byte, so a 10-byte payload gives len 11.
        len += 1;

        // Two-byte big-endian length covering the type byte and the payload
        byte[] sizeBytes = new byte[2];

        int posL = 0;
        // j = 1 writes the high byte and j = 0 the low byte, so len 11 becomes {0x00, 0x0B}. Bits
        // above 16 are dropped.
        for (int j = 1; j >= 0; j--) {
            sizeBytes[posL++] = (byte) ((len >> (8 * j)) & 0xFF);
        }

        // Total size is 2 length bytes plus 1 type byte plus the payload.
        int messageLength = payload.length() + 3;
        byte[] frame = new byte[messageLength];
        // The parts are joined in order. Both are non-empty here, so the header comes out as
        // exactly the 3 bytes copied below.
        byte[][] headerParts = {sizeBytes, {(byte) messageType}};
        int headerLength = 0;
        for (byte[] part : headerParts) {
            if (part != null) {
                headerLength += part.length;
            }
        }
        byte[] header;
        if (headerLength == 0) {
            header = new byte[0];
        } else {
            header = new byte[headerLength];
            int pos = 0;
            for (byte[] part : headerParts) {
                if (part != null && part.length != 0) {
                    System.arraycopy(part, 0, header, pos, part.length);
                    pos += part.length;
                }
            }
        }
        System.arraycopy(header, 0, frame, 0, 3);
        // Copies from the payload's own offset, so only its live region is sent.
        System.arraycopy(payload.array(), payload.offset(), frame, 3, payload.length());
        try {
            long startMilli = System.currentTimeMillis();
            // One write call per message. An exception is not thrown to the caller; it is logged
            // and turned into listener.onError.
            output.write(frame, 0, messageLength);
            long endMilli = System.currentTimeMillis();
            DatatransLog.verboseWithTag(TAG, "insecure BT WRITE:" + AddressFormatter.format(frame) + ", len:" + messageLength + ", cost:" + (endMilli - startMilli));
        } catch (Exception e) {
            DatatransLog.warnWithThrowable(TAG, "insecure BT Socket closed during write.", e);
            listener.onError();
        }
    }

    public interface InsecureConnectionListener {
        void onRead(int msgType, CardPayload payload);

        void onError();
    }

    public final class BtReaderThread implements Runnable {
        @Override
        public void run() {
            DatatransLog.debugWithTag(TAG, "initialized BT Reader.");
            InsecureBtConnection connection = InsecureBtConnection.this;
            while (running) {
                try {
                    DatatransLog.debugWithTag(TAG, "start read insecure bt");
                    System.currentTimeMillis();
                    // A new 2-byte buffer is obtained for each message's length field.
                    CardPayload len = CommonUtils.obtainBuffer(2, false);
                    int error = readFully(connection, len, 2, "insecure auth payload length.");
                    if (error == 0) {
                        // Big-endian decode: {0x00, 0x0B} gives 11.
                        int payloadlen = ((len.array()[0] & 0xFF) << 8) | (len.array()[1] & 0xFF);
                        // A length of 0 cannot hold even the type byte, so it ends the connection
                        // through onError.
                        if (payloadlen > 0) {
                            CardPayload msgType = CommonUtils.obtainBuffer(1, false);
                            error = readFully(connection, msgType, 1, "insecure auth msg type");
                            if (error == 0) {
                                byte msgTypeInt = msgType.array()[0];
                                // The pre-decrement removes the type byte from the count: a length
                                // of 11 gives a 10-byte body buffer.
                                CardPayload msg = CommonUtils.obtainBuffer(--payloadlen, false);
                                error = readFully(connection, msg, payloadlen, "insecure auth payload"
                                        + ", type:" + msgTypeInt + ", length:" + payloadlen);
                                if (error == 0) {
                                    listener.onRead(msgTypeInt, msg);
                                    // The loop continues only after a full message has been
                                    // delivered to the listener.
                                    continue;
                                }

                            }
                        } else {
                            DatatransLog.errorWithTag(TAG, "insecure auth payload len can't be 0, close socket.");
                            listener.onError();
                            return;
                        }
                    }

                    // Reached when any of the three readFully calls hits end of stream.
                    DatatransLog.errorWithTag(TAG, "read error,close socket!");
                    listener.onError();
                } catch (Exception e) {
                    DatatransLog.warnWithThrowable(TAG, "BTReaderThread IOexception with insecure socket.", e);
                    listener.onError();
                }
                // Every path that does not continue ends the reader after exactly one onError
                // call. An exception thrown from listener.onRead is also caught above and reported
                // through onError.
                return;
            }
        }
    }
}
