/*
 * Contract for starting work given a context and a shared concurrent map.
 */
package cloudconfig.api

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

interface ConfigStarter {

    fun start(context: Context, list: ConcurrentHashMap<*, *>)
}
