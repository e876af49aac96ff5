/*
 * Finds the Complete Local Name (AD type 0x09) in raw BLE advertising data and returns it as
 * UTF-8, or returns a failure when the name is absent or the data is malformed.
 */
package discovery.output

import app.contract.ErrorCode2
import app.contract.ServiceException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

object BleLocalNameParser {

  /**
   * Holds at most one event, so a send never suspends and replaces any unread event.
   */
  val scanEvents = Channel<Any>(1, BufferOverflow.DROP_OLDEST)

  fun parseLocalName(bs: ByteArray): Result<String> = runCatching {
    var i = 0
    while (i < bs.size) {
      val length = bs[i].toInt() and 0xFF
      if (length == 0) break
      // end is the index of the structure's last byte: bytes [5, 0x09, A, B, C, D] give end 5 and
      // the name ABCD.
      val end = i + length
      if (end >= bs.size) break
      val id = bs[i + 1].toInt() and 0xFF
      if (id == 0x09) {
        return@runCatching String(bs.sliceArray(i + 2..end), Charsets.UTF_8)
      }
      i += 1 + length
    }
    throw ServiceException(ErrorCode2.INTERNAL_ERROR, "Can't find 0x09(Complete Local Name)")
  }
}
