package share.error

/**
 * The sending user left the share (slid the card down or quit). Built from a type it carries the
 * code and text ShareOperationException gives that type (3: the sender's force cancel); built from
 * a code and message it carries those unchanged.
 */
class SenderUserCancelException(code: Int, message: String) : ShareBaseException(code, message) {
    constructor(type: Int) : this(ShareOperationException(type).errorCode, ShareOperationException(type).message)
}
