package streaming;

import com.oplus.pantaconnect.transport.stream.model.SetupRequest;

import datatrans.logging.DatatransLog;

/** The stream event callback that only logs each event; subclasses act on the ones they need. */
public class DefaultStreamEventCallback implements StreamEventCallback {
    @Override
    public void onStreamEnd(SetupRequest request, long receivedBytes) {
        DatatransLog.debugWithTag("StreamEventCallback", "stream " + request.transferId + " ended after " + receivedBytes + " bytes");
    }
}
