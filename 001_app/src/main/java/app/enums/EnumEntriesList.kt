/*
 * Exposes an enum constants array as a read-only EnumEntries list, answering lookups by each
 * constant's ordinal, and serializes as a SerializedEnumForm so that reading it back rebuilds the
 * list.
 */
package app.enums

import java.io.Serializable

internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) : AbstractList<T>(), EnumEntries<T>, Serializable {
  override val size get() = entries.size
  override fun get(index: Int): T {
    if (index < 0 || index >= entries.size) throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
    return entries[index]
  }
  /**
   * The ordinal is only a candidate slot: getOrNull handles ordinals past the end, and the
   * equality check rejects a slot holding another constant.
   */
  override fun contains(element: T) = entries.getOrNull(element.ordinal) == element
  override fun indexOf(element: T) = if (entries.getOrNull(element.ordinal) == element) element.ordinal else -1
  override fun lastIndexOf(element: T) = indexOf(element)
  private fun writeReplace(): Any = SerializedEnumForm(entries)
}
