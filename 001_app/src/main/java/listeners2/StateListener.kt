/*
 * Callback contract through which LanInfo items are handed to a listener.
 */
package listeners2

import app.lan.LanInfo

interface StateListener {
    fun dispatch(item: LanInfo)
}
