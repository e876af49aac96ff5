/*
 * Exception that carries only a message; neither constructor attaches a cause.
 */
package app.error

class ResultException : java.lang.Exception {
    constructor(message: String) : super(message, null) {}

    constructor(message: String, variant: Int) : super(message) {}
}
