package com.oplus.peldato.service

import android.content.Intent
import com.oplus.peldato.service.persistent.InterconnectionPersistentService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

        // Background work of earlier tests in this process may start services too; these two come from this one, in order.
        val started = generateSequence { app.nextStartedService }.map { it.component!!.className }.toList()
        assertEquals(listOf(CoreService::class.java.name, InterconnectionPersistentService::class.java.name),
            started.filter { it == CoreService::class.java.name || it == InterconnectionPersistentService::class.java.name }.take(2))
        assertNotNull(service.onBind(Intent()))
    }
}
