package app.thread

import java.util.concurrent.ThreadFactory

/** The thread that the discovery state machine's single-thread executor runs its transitions on. */
class DiscoverThreadFactory(private val index: Int) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread = Thread(runnable, "BluetoothDiscoverMachine-$index")
}
