package app.scan.filter

/** What the automatic scan runs when the ANCS link connects. */
typealias AncsConnectedLauncher = () -> Unit

/** What the automatic scan runs when the ANCS link disconnects. */
typealias AncsDisconnectLauncher = () -> Unit
