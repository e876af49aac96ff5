package app.error2

class MessageException : Exception {
    /**
     * A null message becomes an empty string, and no cause is set.
     */
    constructor(message: String?) : super(message ?: "", null)

    constructor() : super()

    // The error code is accepted but not kept
    constructor(message: String?, errorCode: Int) : super(message)
}
