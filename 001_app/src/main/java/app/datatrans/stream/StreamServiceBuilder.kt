/*
 * Creates a StreamService; build always returns a non-null instance.
 */
package app.datatrans.stream

interface StreamServiceBuilder {
    fun build(): StreamService
}
