/*
 * Holds one shared CopyOnWriteArrayList of untyped callbacks, exposed to Java as a static field.
 */
package registry

import java.util.concurrent.CopyOnWriteArrayList

object ListRegistry {
    @JvmField
    val callbacks = CopyOnWriteArrayList<Any>()
}
