/*
 * Wraps a string identifier, and data class equality compares that string.
 */
package app.listener2

data class DiscResultId(val value: String)
