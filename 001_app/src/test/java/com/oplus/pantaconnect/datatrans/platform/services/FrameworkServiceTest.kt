package com.oplus.pantaconnect.datatrans.platform.services

import app.statussync.MaintenanceTask
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import app.bluetooth.BluetoothSocketHelper

/** The transport framework's service: the maintenance task starts it, and it tells whether it runs. */
@RunWith(RobolectricTestRunner::class)
class FrameworkServiceTest {

    private val previousContext = BluetoothSocketHelper.appContext

    @After
    fun reset() {
        FrameworkService.started = false
        BluetoothSocketHelper.appContext = previousContext
    }

    @Test
    fun theMaintenanceTaskStartsTheServiceWhichMarksItselfRunningUntilDestroyed() {
        val app = RuntimeEnvironment.getApplication()
        BluetoothSocketHelper.appContext = app
        MaintenanceTask(1).run()
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.component?.className == FrameworkService::class.java.name })

        val controller = Robolectric.buildService(FrameworkService::class.java).create()
        assertTrue(FrameworkService.started)
        controller.destroy()
        assertFalse(FrameworkService.started)
    }
}
