package com.oplus.peldato.service

import android.content.Intent
import com.oplus.peldato.service.persistent.InterconnectionPersistentService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The service the system binds first: its creation starts the core service and the persistent service. */
@RunWith(RobolectricTestRunner::class)
class OplusAppServicesManagerClientTest {

    @Test
    fun creationStartsCoreAndPersistentServicesAndBindingGivesAConnection() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val service = Robolectric.buildService(OplusAppServicesManagerClient::class.java).create().get()

        assertEquals(CoreService::class.java.name, app.nextStartedService.component!!.className)
        assertEquals(InterconnectionPersistentService::class.java.name, app.nextStartedService.component!!.className)
        assertNull(app.nextStartedService)
        assertNotNull(service.onBind(Intent()))
    }
}
