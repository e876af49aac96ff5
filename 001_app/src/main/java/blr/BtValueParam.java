package blr;

import app.psm.BtConnectParams;

public final class BtValueParam extends BtConnectParams {
    public int value;

    @Override
    public final void configure(int channelType, int uuidType) {
        // Both arguments are ignored, so the value is always 46888.
        value = 46888;
    }

    @Override
    public final String getValueText() {
        return String.valueOf(value);
    }
}
