// Stand-in for the OEM system wrapper SDK's com.oplus.wrapper.os.ServiceManager: hands on to the
// framework's own android.os.ServiceManager.
package com.oplus.wrapper.os

import android.os.IBinder

object ServiceManager {
    @JvmStatic
    fun getService(name: String): IBinder? = android.os.ServiceManager.getService(name)
}
