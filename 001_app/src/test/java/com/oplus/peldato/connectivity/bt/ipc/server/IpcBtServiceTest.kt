package com.oplus.peldato.connectivity.bt.ipc.server

import android.content.Intent
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Every client that binds the Bluetooth IPC service by its class gets the service's one adapter binder. */
@RunWith(RobolectricTestRunner::class)
class IpcBtServiceTest {

    @Test
    fun eachBindByClassGetsTheOneAdapter() {
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildService(IpcBtService::class.java).create()
        val service = controller.get()
        // As a client in this package binds it: by class, in its own package.
        fun bind() = service.onBind(Intent().setPackage(app.packageName).setClass(app, IpcBtService::class.java))

        val first = bind()
        assertSame(service.btAdapter, first)
        assertSame(first, bind())
        controller.destroy()
    }
}
