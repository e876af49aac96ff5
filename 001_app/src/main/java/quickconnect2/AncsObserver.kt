package quickconnect2

/** The automatic scan's name for the ANCS connection handler. */
typealias AncsObserver = ConnectionHandler
