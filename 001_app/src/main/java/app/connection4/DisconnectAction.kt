package app.connection4

/** What a disconnect processor runs once no connection is left for the device. */
typealias DisconnectAction = () -> Unit
