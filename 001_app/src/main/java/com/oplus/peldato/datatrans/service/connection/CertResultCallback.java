/*
 * Forwards each received byte chunk to a ResultReceiver, packing the bytes and their state into a
 * Bundle.
 */
package com.oplus.peldato.datatrans.service.connection;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.devicename.ByteChunkListener;

public final class CertResultCallback implements ByteChunkListener {

    public final ResultReceiver receiver;

    public CertResultCallback(ResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onChunk(int state, byte[] data) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("PEER_AGENT_KEY", data);
        bundle.putInt("CERT_TYPE", state);
        // Each chunk is sent on its own with result code 6.
        receiver.send(6, bundle);
    }
}
