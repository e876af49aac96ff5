package bluetooth3

/**
 * The channel manager a Bluetooth adapter may hand out for its proprietary transport channels
 * (BluetoothAdapterApi.getChannelManager); the platform adapter has none.
 */
interface PtcChannelManager
