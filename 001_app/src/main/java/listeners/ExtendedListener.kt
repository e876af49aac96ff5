/*
 * Declares a Listener subtype that adds no members of its own.
 */
package listeners

interface ExtendedListener : Listener
