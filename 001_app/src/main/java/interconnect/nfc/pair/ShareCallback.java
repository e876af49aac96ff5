package interconnect.nfc.pair;

import com.oplus.interconnect.service.serialization.ResponseWrapper;
import com.oplus.interconnect.share.sdk.InternalRejectShareParams;
import com.oplus.interconnect.share.sdk.data.SharedData;

/**
 * The share calls that a pairing session (a {@link PairTask}, or the NFC pair itself) takes from
 * the share client: the response channel, resumed shared data and a rejection. Declared in Java so
 * that its implementers take each argument as nullable or not, each as it reads it.
 */
public interface ShareCallback {
    void onResponse(ResponseWrapper response);

    void onSharedData(SharedData data);

    void onReject(InternalRejectShareParams params);
}
