package ordering

import java.util.concurrent.CopyOnWriteArrayList

/** Puts a list of entries in display order, returning a new list. */
interface EntryArranger {
    fun arrange(list: CopyOnWriteArrayList<*>): List<*>
}
