package app.util

import java.util.concurrent.ThreadFactory

/**
 * Makes the std-id worker thread of one provider, named after it, as a daemon so that a blocked
 * SDK call never keeps the process alive.
 */
internal class StdIdThreadFactory(private val provider: DeviceIds) : ThreadFactory {
    override fun newThread(r: Runnable): Thread =
        Thread(r, "StdIdImpl-${Integer.toHexString(System.identityHashCode(provider))}").apply { isDaemon = true }
}
