/*
 * Process-wide mutable holder for a Context, a BleDiscoverManager, an integer state starting at
 * -1, and state listeners.
 */
package app.state

import android.content.Context
import com.oplus.oms.split.splitload.fake.BleDiscoverManager

object ServiceState {
    @JvmField
    var context: Context? = null

    @JvmField
    var manager: BleDiscoverManager? = null

    @JvmField
    var state: Int = -1

    @JvmField
    val listeners: ArrayList<Listener> = ArrayList()

    fun interface Listener {
        fun onChanged(state: Int)
    }
}
