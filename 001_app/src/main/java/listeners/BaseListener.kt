/*
 * Declares a CoreListener subtype that adds no members of its own.
 */
package listeners

interface BaseListener : CoreListener
