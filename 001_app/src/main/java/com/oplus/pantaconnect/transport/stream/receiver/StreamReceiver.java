package com.oplus.pantaconnect.transport.stream.receiver;

import java.io.IOException;
import java.io.OutputStream;

/** Writes the data of one incoming stream into its output stream until it is closed. */
public class StreamReceiver {
    public OutputStream outputStream;

    public StreamReceiver(OutputStream outputStream) {
        this.outputStream = outputStream;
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
