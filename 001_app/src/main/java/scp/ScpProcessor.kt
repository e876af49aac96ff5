/*
 * Abstract ScpBase subtype; Default is its singleton instance, adding nothing.
 */
package scp

abstract class ScpProcessor : ScpBase() {

    object Default : ScpProcessor()
}
