package converter

import java.net.Inet4Address

/** The address orders that a ListConverter sorts by. */
object ListMappers {
    /** IPv4 addresses before all others; the sort is stable, so each group keeps its order. */
    @JvmField
    val INSTANCE: Comparator<Any?> = compareBy { if (it is Inet4Address) 0 else 1 }
}
