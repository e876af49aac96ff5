package ancs

/**
 * Why an ANCS (re)connect was started; AncsStateMachine maps the ordinal to a statistics code, and
 * a connect accepted from a GATT client (ordinal 2) starts no connect event.
 */
enum class BluetoothFactory(val description: String) {
    DISCOVERED_ANCS_PROVIDER("discovered ancs provider"),
    RECEIVED_HFP_CONNECTED("received hfp connected"),
    ACCEPTED_GATT_CLIENT("accepted gatt client"),
    POLLING_HFP_STATUS("polling hfp status"),
}
