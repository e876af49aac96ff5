package com.heytap.smarthome.scan.api.scan.net.local

import com.heytap.smarthome.api.transaction.BaseTransaction
import com.heytap.smarthome.api.transaction.ITransactionIntercepter
import com.heytap.smarthome.api.transaction.TransactionManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/** Wi-Fi devices the scan found, told to the smart-home app as a notification at most once in 15 days. */
@RunWith(RobolectricTestRunner::class)
class SendBroadCastNotifyTransactionTest {
    private val context = RuntimeEnvironment.getApplication()
    private val ended = Semaphore(0)

    private fun notify(devices: String) {
        SendBroadCastNotifyTransaction.sendBroadCastNotifyDevice(context, devices)
        assertTrue(ended.tryAcquire(20, TimeUnit.SECONDS))
        // a send within a second of boot (this clock starts near 0) waits on the main thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun theSmartHomeAppIsToldOnceThenNotAgainWithinFifteenDays() {
        TransactionManager.getInstance().setIntercepter(object : ITransactionIntercepter {
            override fun onSubmit(transaction: BaseTransaction<*>?, delayTime: Long) {}
            override fun onStart(transaction: BaseTransaction<*>?) {}
            override fun onEnd(transaction: BaseTransaction<*>?) = ended.release()
        })

        notify("""[{"ssid":"EZVIZ_1"}]""")
        notify("""[{"ssid":"EZVIZ_2"}]""")

        val sent = shadowOf(context).broadcastIntents.filter { it.action == "com.heytap.smarthome.discovery_notify" }
        assertEquals(listOf("com.heytap.smarthome 2 [{\"ssid\":\"EZVIZ_1\"}]"),
            sent.map { "${it.`package`} ${it.getIntExtra("show_type", 0)} ${it.getStringExtra("scanlist")}" })
    }
}
