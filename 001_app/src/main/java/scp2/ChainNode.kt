package scp2

import connection.scp.ScpHeader

/**
 * The tag is fixed. The next header stays null until set.
 */
internal class ChainNode(private val tag: Byte) : ScpHeader.Header2 {
  private var next: ScpHeader.Header2? = null

  override fun setNextHeader(next: ScpHeader.Header2) {
    this.next = next
  }

  override fun getHeaderNumber(): UByte {
    return tag.toUByte()
  }

  override fun getNextHeader(): ScpHeader.Header2? {
    return next
  }
}
