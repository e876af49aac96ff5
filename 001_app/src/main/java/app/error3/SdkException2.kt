/*
 * Runtime exception carrying a message; the second constructor ignores its integer argument.
 */
package app.error3

class SdkException2 : RuntimeException {
    constructor(message: String) : super(message)

    @Suppress("UNUSED_PARAMETER")
    constructor(message: String?, marker: Int) : super(message)
}
