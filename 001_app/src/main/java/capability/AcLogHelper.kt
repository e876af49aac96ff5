package capability

import app.logging.TaggedLogger

/**
 * The NFC card controller's log: each message goes to the program's logger under the NFC-PAIR
 * group and the given tag.
 */
class AcLogHelper(tag: String) {
    private val logger = TaggedLogger("NFC-PAIR", tag)

    fun e(msg: String) = logger.error(msg, null)
}
