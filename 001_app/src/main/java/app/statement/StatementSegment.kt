/*
 * Holds no state: all instances are equal, share one hash code and print the same text.
 */
package app.statement

class StatementSegment {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    return other is StatementSegment
  }

  override fun hashCode(): Int = StatementSegment::class.hashCode()

  override fun toString(): String = "StatementSegment(content=null, id=0)"
}
