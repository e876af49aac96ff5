/*
 * Produces an Out value on each call to get, which takes no arguments.
 */
package cloudconfig.api

interface Supplier2<In, Out> {
    fun get(): Out
}
