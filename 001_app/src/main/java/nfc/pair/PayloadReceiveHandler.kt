package nfc.pair

/**
 * What an SCP transport hands each received item to: a raw CompatScpReceivePayload, or the
 * GattMessageData its GATT forwarder builds (GattEventForwarder's callback).
 */
typealias PayloadReceiveHandler = (Any) -> Unit
