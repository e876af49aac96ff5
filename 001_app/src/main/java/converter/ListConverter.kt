package converter

import java.util.concurrent.CopyOnWriteArrayList

/** Orders a host's resolved addresses for the "ipv4_first" strategy. */
interface ListConverter {
    fun convertList(array: CopyOnWriteArrayList<Any?>): List<*>
}
