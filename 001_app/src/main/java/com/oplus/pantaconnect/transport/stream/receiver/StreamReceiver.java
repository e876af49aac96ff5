package com.oplus.pantaconnect.transport.stream.receiver;

import android.os.Handler;
import android.os.Looper;

import com.oplus.pantaconnect.transport.stream.receiver.buffer.StreamReceiveBuffer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.locks.ReentrantLock;

/** Writes the data of one incoming stream into its output stream until it is closed. */
public class StreamReceiver {
    public OutputStream outputStream;
    /** Told of the stream's errors (2) and of its completion (502, with the transfer id). */
    public StreamReceiveBuffer handler = new StreamReceiveBuffer(Looper.getMainLooper());
    /** Posts the write timeout (1) while a chunk is written. */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper());
    public final ReentrantLock lock = new ReentrantLock();
    public int transId;
    /** The stream's size, -1 when it is not known. */
    public long totalBytes = -1L;
    public long receivedBytes;
    public long remainingBytes;

    public StreamReceiver(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    /** Drops what was received so far and closes the stream. */
    public void resetStream() {
        receivedBytes = 0L;
        remainingBytes = totalBytes == -1L ? 0L : totalBytes;
        close();
    }

    public synchronized void close() {
        OutputStream out = outputStream;
        outputStream = null;
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // the stream is dropped either way
            }
        }
    }
}
