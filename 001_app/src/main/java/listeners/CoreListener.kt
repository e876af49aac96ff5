package listeners

/**
 * Marker that BaseListener builds on; it declares nothing.
 */
interface CoreListener
