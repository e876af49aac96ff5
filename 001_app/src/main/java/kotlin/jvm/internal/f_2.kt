/*
 * Copies a collection's elements into arrays. Function a returns a new Object array of exact
 * length. Function b fills the caller's array when it is large enough, and otherwise a new array
 * with the same component type. Both trust the iterator over the reported size, growing or
 * trimming when the element count changes during the copy. For empty input, a returns the shared
 * empty array a.
 */
@file:JvmName("f_2")

package kotlin.jvm.internal

public fun a(collection: kotlin.collections.Collection<*>): kotlin.Array<Any?> {
    val size = collection.size
    // Empty input returns the shared zero-length array instead of allocating one.
    if (size == 0) return a
    val iterator = collection.iterator()
    if (!iterator.hasNext()) return a
    var result = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            // check if there are more elements expecting to be returned
            if (!iterator.hasNext()) return result
            // grow by about half, capped just below Int.MAX_VALUE
            var newSize = (i * 3 + 1) ushr 1
            // Growth is about half, e.g. i=4 gives 13 ushr 1 = 6; if i*3+1 overflows, the result
            // is not larger, so the size is pinned at 2147483645, and reaching that cap throws
            // OutOfMemoryError.
            if (newSize <= i) {
                newSize = 2147483645
                if (i >= 2147483645) throw OutOfMemoryError()
            }
            result = result.copyOf(newSize)
        } else {
            // If fewer elements arrive than size promised, the array is trimmed, e.g. size 5 with
            // 3 elements returns length 3.
            if (!iterator.hasNext()) return result.copyOf(i)
        }
    }
}

@Suppress("UNCHECKED_CAST")
public fun b(collection: kotlin.collections.Collection<*>, a: kotlin.Array<Any?>): kotlin.Array<Any?> {
    val size = collection.size
    val result: kotlin.Array<Any?> = when {
        // An empty collection returns the caller's array, with slot 0 nulled if the array has one.
        size == 0 -> a.apply { if (this.size > 0) set(0, null) }
        else -> {
            val iterator = collection.iterator()
            if (!iterator.hasNext()) a.apply { if (this.size > 0) set(0, null) }
            else {
                // A caller array that is too short is replaced, e.g. length 2 for 3 elements gives
                // a new length-3 array of the same component type.
                var result = if (size <= a.size) a
                else java.lang.reflect.Array.newInstance(a.javaClass.componentType, size) as kotlin.Array<Any?>
                var i = 0
                while (true) {
                    result[i++] = iterator.next()
                    if (i >= result.size) {
                        // check if there are more elements expecting to be returned
                        if (!iterator.hasNext()) return result
                        // grow by about half, capped just below Int.MAX_VALUE
                        var newSize = (i * 3 + 1) ushr 1
                        if (newSize <= i) {
                            newSize = 2147483645
                            if (i >= 2147483645) throw OutOfMemoryError()
                        }
                        result = result.copyOf(newSize)
                    } else {
                        if (!iterator.hasNext()) break
                    }
                }
                // the caller's array is null-terminated after the last element
                if (result === a) {
                    // i is below a.size here because break happens only while slots remain, e.g. 3
                    // elements into length 5 nulls a[3].
                    a[i] = null
                    a
                } else result.copyOf(i)
            }
        }
    }
    return result
}

@JvmField
public val a: kotlin.Array<Any?> = (arrayOfNulls<Any?>(0))
