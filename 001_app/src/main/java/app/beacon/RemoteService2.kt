/*
 * Bundle-returning entry points for named method calls, death handling and state.
 */
package app.beacon

import android.os.Bundle

interface RemoteService2 {
    fun process(method: String, param: String, data: Bundle): Bundle

    fun death(method: String): Bundle

    fun getBundle(): Bundle
}
