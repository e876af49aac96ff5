// Stand-in for the push SDK's PushService (com.heytap.mcssdk), which no registry serves: the one
// instance that holds the application context and the registered message parsers and processors,
// and names the system push package and the action that its statistics service takes.
package com.heytap.mcssdk

import android.content.Context
import android.content.pm.PackageManager

class PushService private constructor() {
    /** The application context, once the push client is set up. */
    @JvmField
    var a: Context? = null

    /** The message processors, each given every parsed message. */
    @JvmField
    val b: ArrayList<Any?> = ArrayList()

    /** The message parsers, each offered every received intent. */
    @JvmField
    val c: ArrayList<Any?> = ArrayList()

    /** Whether the system's push package is installed. */
    fun j(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(d(context), 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    class a_2 {
        companion object {
            @JvmField
            val a: PushService = PushService()
        }
    }

    companion object {
        private const val PUSH_PACKAGE = "com.heytap.mcs"

        /** The package of the system's push service. */
        @JvmStatic
        fun d(context: Context): String = PUSH_PACKAGE

        /** The action that the push service's statistics intent takes. */
        @JvmStatic
        fun g(context: Context): String = "$PUSH_PACKAGE.action.RECEIVE_STATISTICS"
    }
}
