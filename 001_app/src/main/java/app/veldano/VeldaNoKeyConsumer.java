package app.veldano;

import android.util.Pair;

import java.util.function.Consumer;

/**
 * Writes into one VeldaNoData. index picks the target fields, and a mismatched obj type throws
 * ClassCastException.
 */
public final class VeldaNoKeyConsumer implements Consumer<Object> {
    public final VeldaNoData data;
    // Selects which fields of the data receive the accepted value.
    public final int index;

    public VeldaNoKeyConsumer(VeldaNoData data, int index) {
        this.index = index;
        this.data = data;
    }

    @Override
    public final void accept(Object obj) {
        int index = this.index;
        VeldaNoData data = this.data;
        // Case 0 expects Pair(IV, encrypted bytes) and case 1 expects Pair(IV, ip string). Any
        // other index expects a byte[] for remoteDeviceId.
        switch (index) {
            case 0:
                Pair pair = (Pair) obj;
                data.spDeviceIdIv = (String) pair.first;
                data.spDeviceIdEncrypted = (byte[]) pair.second;
                return;
            case 1:
                Pair pair2 = (Pair) obj;
                data.ipAddressIv = (String) pair2.first;
                data.ipAddress = (String) pair2.second;
                return;
            default:
                data.remoteDeviceIdPlain = (byte[]) obj;
                return;
        }
    }
}
