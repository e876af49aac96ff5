/*
 * An Exception subclass built from a message alone, with no cause.
 */
package exceptions

class WrappedException(message: String) : Exception(message)
