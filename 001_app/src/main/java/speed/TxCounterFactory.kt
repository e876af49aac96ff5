/*
 * Creates a fresh zeroed AtomicLong for the txCounter lazy property.
 */
package speed

import java.util.concurrent.atomic.AtomicLong

internal object TxCounterFactory : () -> AtomicLong {
    override fun invoke(): AtomicLong {
        return AtomicLong(0L)
    }
}
