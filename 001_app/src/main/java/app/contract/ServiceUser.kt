/*
 * Sealed user kind whose implementations report a type label string.
 */
package app.contract

sealed interface ServiceUser {

    val type: String
}
