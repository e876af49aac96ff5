package devicemanagement

/** Receives each payload that the device manager's topic delivers. */
typealias UpdateListener = (Any) -> Unit
