/*
 * Open exception whose no-argument form carries a default message saying no cryptography delegate
 * was found.
 */
package account3

open class MissingCryptoDelegateException : Exception {
    constructor() : super("Not found cryptography delegate.")
    constructor(message: String) : super(message)
}
