package app.psm;

/**
 * Parameters of one Bluetooth connection channel (RFCOMM value or UUID, GATT, BLR). The subclasses
 * name their two steps either configure/getValueText or initParams/paramsToString; each pair calls
 * the other, so a subclass overrides one name of each pair.
 */
public abstract class BtConnectParams {
    public int type;
    public int role;
    public int mChannelType;
    public int channelId;
    public int uuidType;

    public void configure(int channelType, int uuidType) {
        initParams(channelType, uuidType);
    }

    public void initParams(int channelType, int uuidType) {
        configure(channelType, uuidType);
    }

    public String getValueText() {
        return paramsToString();
    }

    public String paramsToString() {
        return getValueText();
    }
}
