/*
 * Declares a factory whose build returns a ConnectionEngine or null.
 */
package app.psm

interface ConnectionBuilder {
    fun build(): ConnectionEngine?
}
