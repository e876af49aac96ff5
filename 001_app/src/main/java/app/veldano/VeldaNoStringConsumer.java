package app.veldano;

import android.util.Pair;

import java.util.function.Consumer;

/**
 * Case 0 expects Pair(IV, kscAlias bytes), case 1 a String for routeInfo, and any other index a
 * String for ipAddressPlain.
 */
public final class VeldaNoStringConsumer implements Consumer<Object> {
    public final VeldaNoData data;
    // Selects which fields of the data receive the accepted value.
    public final int index;

    public VeldaNoStringConsumer(VeldaNoData data, int index) {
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
                data.kscAliasIv = (String) pair.first;
                data.kscAlias = (byte[]) pair.second;
                return;
            case 1:
                data.routeInfo = (String) obj;
                return;
            default:
                data.ipAddressPlain = (String) obj;
                return;
        }
    }
}
