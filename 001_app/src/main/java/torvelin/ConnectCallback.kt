package torvelin

/**
 * The entry that ConnDiscover keeps for each client whose connect-based discovery is running; it
 * is removed when that client stops.
 */
internal class ConnectCallback
