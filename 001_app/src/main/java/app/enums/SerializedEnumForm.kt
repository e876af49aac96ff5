/*
 * Replaces an enum entries list during Java serialization, keeping only the enum class, read from
 * the array's component type, and rebuilding the list from that class's constants when read back.
 */
package app.enums

import app.codec.CommonUtils
import java.io.Serializable

internal class SerializedEnumForm<E : Enum<E>>(entries: Array<E>) : Serializable {
  @Suppress("UNCHECKED_CAST")
  val enumClass: Class<E> = entries.javaClass.componentType!! as Class<E>

  private companion object {
    private const val serialVersionUID = 0L
  }

  private fun readResolve(): Any = CommonUtils.createEnumEntries(enumClass.enumConstants)
}
