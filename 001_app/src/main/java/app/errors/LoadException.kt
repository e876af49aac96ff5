/*
 * Plain Exception subclass whose only addition is an optional message parameter.
 */
package app.errors

class LoadException(message: String = "") : Exception(message)
