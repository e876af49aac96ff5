package com.heytap.smarthome.scan.api.scan.net.local

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.Settings
import com.heytap.smarthome.api.transaction.TransactionListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Whether the HeyThings plug-in may offer found devices: the smart-home app must be new enough and the device
 * discovery switch on, where the older one-touch switch still counts once and is moved to the new switch.
 */
@RunWith(RobolectricTestRunner::class)
class GetOpenDeviceDiscoveryTransactionTest {
    private val context = RuntimeEnvironment.getApplication()
    private val answers = LinkedBlockingQueue<Boolean>()
    // a field: the transaction holds its listener weakly
    private val listener = object : TransactionListener<Boolean> {
        override fun onTransactionSucess(type: Int, id: Int, code: Int, t: Boolean) { answers.add(t) }
        override fun onTransactionFailed(type: Int, id: Int, code: Int, reason: Any?) {}
    }

    private fun open(): Boolean {
        GetOpenDeviceDiscoveryTransaction.getOpenDeviceDiscovery(context, listener)
        return answers.poll(10, TimeUnit.SECONDS)!!
    }

    private fun switches(new: Int, old: Int) {
        Settings.System.putInt(context.contentResolver, "smarthome_discovery_dialog_new", new)
        Settings.System.putInt(context.contentResolver, "smarthome_discovery_dialog", old)
    }

    private fun setting(name: String) = Settings.System.getInt(context.contentResolver, name)

    @Test
    fun theSwitchCountsOnlyWithTheSmartHomeAppAndTheOldSwitchIsMovedToTheNewOne() {
        switches(new = 1, old = 0)
        assertEquals(false, open())

        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.smarthome"; versionCode = 11800
            applicationInfo = ApplicationInfo().apply { packageName = "com.heytap.smarthome" }
        })
        assertEquals(true, open())

        switches(new = 0, old = 1)
        assertEquals(true, open())
        assertEquals(listOf(1, 0), listOf(setting("smarthome_discovery_dialog_new"), setting("smarthome_discovery_dialog")))

        switches(new = 0, old = 0)
        assertEquals(false, open())
    }
}
