package callbacks2

/**
 * The kind of the listeners that take the system's network state events (app.drarelor.ReceiverListener);
 * callers hold a listener under this type and call nothing on it.
 */
interface StateCallbacks
