// Stand-in for the OEM system wrapper SDK's com.oplus.wrapper.view.IWindowManager: hands on to the
// framework's window manager interface (android.view.IWindowManager).
package com.oplus.wrapper.view

import android.os.IBinder

class IWindowManager private constructor(private val target: android.view.IWindowManager) {

    fun getInitialDisplayDensity(displayId: Int): Int = target.getInitialDisplayDensity(displayId)

    object Stub {
        @JvmStatic
        fun asInterface(binder: IBinder?): IWindowManager =
            IWindowManager(android.view.IWindowManager.Stub.asInterface(binder))
    }
}
