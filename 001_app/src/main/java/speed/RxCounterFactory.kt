/*
 * Creates a fresh zeroed AtomicLong for the rxCounter lazy property.
 */
package speed

import java.util.concurrent.atomic.AtomicLong

internal object RxCounterFactory : () -> AtomicLong {
    override fun invoke(): AtomicLong {
        return AtomicLong(0L)
    }
}
