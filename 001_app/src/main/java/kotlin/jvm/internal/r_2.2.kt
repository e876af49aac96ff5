/*
 * Wraps a Java Class so that equality, hashing and text all follow that class; toString adds a
 * note.
 */
package kotlin.jvm.internal

public class r_2(jClass: Class<*>) : d_2 {
    public val b: Class<*> = jClass
    override fun b(): Class<*> = b
    override fun equals(other: Any?): Boolean = other is r_2 && b == other.b
    override fun hashCode(): Int = b.hashCode()
    override fun toString(): String = b.toString() + " (Kotlin reflection is not available)"
}
