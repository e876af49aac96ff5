/*
 * A process-wide flag that is true while no client holds the advertising resource.
 */
package ble.advertise.filter

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 广播资源锁
 */
object AdvResourceLock {
    val resourceAvailable = AtomicBoolean(true)
}
