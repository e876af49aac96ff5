package app.veldano;

import android.util.Pair;

import java.util.function.Consumer;

/**
 * Case 0 expects Pair(IV string, encrypted bytes) for the remote device id. Any other index
 * expects a byte[] for modelIdPlain. A wrong type throws ClassCastException.
 */
public final class VeldaNoKeyPairConsumer implements Consumer<Object> {
    public final VeldaNoData data;
    // Selects which fields of the data receive the accepted value.
    public final int index;

    public VeldaNoKeyPairConsumer(VeldaNoData data, int index) {
        this.index = index;
        this.data = data;
    }

    @Override
    public final void accept(Object obj) {
        int index = this.index;
        VeldaNoData data = this.data;
        switch (index) {
            case 0:
                Pair pair = (Pair) obj;
                data.remoteDeviceIdIv = (String) pair.first;
                data.remoteDeviceIdEncrypted = (byte[]) pair.second;
                return;
            default:
                data.modelIdPlain = (byte[]) obj;
                return;
        }
    }
}
