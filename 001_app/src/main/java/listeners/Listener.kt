package listeners

/**
 * Root marker of the listener interfaces in this package; it declares nothing.
 */
interface Listener
