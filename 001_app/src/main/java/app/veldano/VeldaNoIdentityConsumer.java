package app.veldano;

import android.util.Pair;

import java.util.function.Consumer;

/**
 * Writes a value produced elsewhere into one VeldaNoData. index picks the target fields, and obj
 * must have the type that case casts to, or a ClassCastException is thrown.
 */
public final class VeldaNoIdentityConsumer implements Consumer<Object> {
    public final VeldaNoData data;
    // Selects which fields of the data receive the accepted value.
    public final int index;

    public VeldaNoIdentityConsumer(VeldaNoData data, int index) {
        this.index = index;
        this.data = data;
    }

    @Override
    public final void accept(Object obj) {
        int index = this.index;
        VeldaNoData data = this.data;
        // Cases 0 and 1 expect a Pair of (IV string, value). Any other index expects a byte[] for
        // spDeviceId.
        switch (index) {
            case 0:
                Pair pair = (Pair) obj;
                data.bssidIv = (String) pair.first;
                data.bssid = (String) pair.second;
                return;
            case 1:
                Pair pair2 = (Pair) obj;
                data.modelIdIv = (String) pair2.first;
                data.modelId = (byte[]) pair2.second;
                return;
            default:
                data.spDeviceIdPlain = (byte[]) obj;
                return;
        }
    }
}
