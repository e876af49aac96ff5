/*
 * Single-method factory whose build() yields a BundleRequestBase, which declares a name and
 * channel type.
 */
package app.dispatch

internal interface BundleBuilder {
    fun build(): BundleRequestBase
}
