package osense

/**
 * The Osense CPU-load listener that CoreService registers on create and unregisters on destroy:
 * the same listener as app.services3.SceneEventMonitor (event type 103, tag OsenseEventListener).
 */
typealias OsenseEventRegistrar = app.services3.SceneEventMonitor
