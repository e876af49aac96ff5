package streaming;

import com.oplus.pantaconnect.transport.stream.model.CtrlResponse;

/** The control channel of stream transfers to one peer. */
public interface StreamChannel {
    void send(CtrlResponse response);

    void close();
}
