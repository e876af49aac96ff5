/*
 * Fun interface letting a lambda supply a nullable Any value.
 */
package supplier

fun interface ValueSupplier {
    fun getValue(): Any?
}
