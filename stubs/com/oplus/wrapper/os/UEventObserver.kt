// Stand-in for the OEM framework wrapper com.oplus.wrapper.os.UEventObserver (not served by any
// registry): it hands the framework's kernel uevent observer on to the program's observers.
package com.oplus.wrapper.os

abstract class UEventObserver {
    /** One kernel uevent: its KEY=value fields. */
    class UEvent(private val event: android.os.UEventObserver.UEvent) {
        fun get(key: String): String? = event.get(key)
    }

    private val observer = object : android.os.UEventObserver() {
        override fun onUEvent(event: android.os.UEventObserver.UEvent) {
            this@UEventObserver.onUEvent(UEvent(event))
        }
    }

    abstract fun onUEvent(event: UEvent?)

    fun startObserving(match: String) = observer.startObserving(match)

    fun stopObserving() = observer.stopObserving()
}
