package app.accessory.exception

import account3.MissingCryptoDelegateException

/**
 * As a MissingCryptoDelegateException subtype, it is caught by handlers of that type.
 */
class AccessoryException : MissingCryptoDelegateException {
    /**
     * Constructs an instance of [AccessoryException] with the specified
     * detail message.
     *
     * @param message the detail message.
     */
    constructor(message: String) : super(message)
}
