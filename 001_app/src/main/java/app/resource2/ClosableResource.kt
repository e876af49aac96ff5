/*
 * Declares a single close operation that implementing resources must provide.
 */
package app.resource2

interface ClosableResource {
    fun close()
}
