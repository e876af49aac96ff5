/*
 * Iterates an array from front to back, with c as the cursor.
 */
package kotlin.jvm.internal

public class b_2<out T>(array: Array<out T>) : Iterator<T> {
    public var c: Int = 0
    public val b: Array<out T> = array

    override fun hasNext(): Boolean = c < b.size

    override fun next(): T {
        try {
            return b[c++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the c++ so a failed next leaves c at b.size, e.g. 2 for a two-element array.
            c--
            throw NoSuchElementException(e.message)
        }
    }
}
