package app.veldano;

import java.util.function.Consumer;

/**
 * obj is cast to byte[] before the switch, so every index requires a byte array.
 */
public final class VeldaNoBytesConsumer implements Consumer<Object> {
    public final VeldaNoData data;
    // Selects which field of the data receives the accepted bytes.
    public final int index;

    public VeldaNoBytesConsumer(VeldaNoData data, int index) {
        this.index = index;
        this.data = data;
    }

    @Override
    public final void accept(Object obj) {
        int index = this.index;
        VeldaNoData data = this.data;
        byte[] bytes = (byte[]) obj;
        // Index 0 fills spDeviceIdHmac. Any other value fills kscAliasPlain.
        switch (index) {
            case 0:
                data.spDeviceIdHmac = bytes;
                return;
            default:
                data.kscAliasPlain = bytes;
                return;
        }
    }
}
