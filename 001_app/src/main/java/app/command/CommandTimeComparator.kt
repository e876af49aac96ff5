/*
 * Orders command entries by ascending version so older commands are applied first.
 */
package app.command

class CommandTimeComparator<T> :  Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val cmp1 = o1 as CommandInfo
        val cmp2 = o2 as CommandInfo
        return compareValues(cmp1.version, cmp2.version)
    }
}
