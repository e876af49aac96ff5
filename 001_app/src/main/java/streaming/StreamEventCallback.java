package streaming;

import com.oplus.pantaconnect.transport.stream.model.SetupRequest;

/** Told of the events of a stream transfer. */
public interface StreamEventCallback {
    /** The transfer of [request] ended after [receivedBytes] bytes. */
    void onStreamEnd(SetupRequest request, long receivedBytes);
}
