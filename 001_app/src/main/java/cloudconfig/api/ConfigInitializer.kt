/*
 * Contract for setting up state from a context and a shared concurrent map.
 */
package cloudconfig.api

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

interface ConfigInitializer {
    fun init(context: Context, list: ConcurrentHashMap<*, *>)
}
