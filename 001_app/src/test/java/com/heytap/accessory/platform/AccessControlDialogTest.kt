package com.heytap.accessory.platform

import android.app.AlertDialog
import android.app.DialogFragment
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.oplus.pantaconnect.datatrans.temp.misc.utils.PlatformPermissionUtils
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The platform's access dialog: it asks whether the app named by the intent may use the
 * accessory framework, and answers by the PERMISSION_CHECK broadcast; a grant is recorded and
 * clears the request's notification, and an unanswered dialog is a denial after 10 s.
 */
@RunWith(RobolectricTestRunner::class)
class AccessControlDialogTest {

    private val host = RuntimeEnvironment.getApplication()
    private val notifications = host.getSystemService(NotificationManager::class.java)

    private val savedExecutor = PlatformPermissionUtils.executor

    /** The grant is written at once, not on the daemon executor that another test may have set. */
    @Before
    fun writeGrantsAtOnce() {
        PlatformPermissionUtils.executor = null
    }

    @After
    fun clearGrants() {
        PlatformPermissionUtils.executor = savedExecutor
        grants().edit().clear().commit()
    }

    private fun open(): AccessControlDialog {
        notifications.createNotificationChannel(NotificationChannel("c", "c", NotificationManager.IMPORTANCE_DEFAULT))
        notifications.notify(7, Notification.Builder(host, "c").setSmallIcon(android.R.drawable.ic_dialog_info).build())
        val intent = Intent(host, AccessControlDialog::class.java).setAction("Demo <App>")
            .putExtra("PACKAGE_NAME", "com.example.demo").putExtra("NOTI_ID", 7)
        return Robolectric.buildActivity(AccessControlDialog::class.java, intent).setup().get()
    }

    /** The grants where the program writes them: the process's application context, as AppContext first saw it. */
    private fun grants() = appcontext.AppContext.getContext().getSharedPreferences("platform_permission", Context.MODE_PRIVATE)

    private fun answers() = shadowOf(host).broadcastIntents
        .filter { it.action == "com.heytap.accessory.PERMISSION_CHECK" }
        .map { it.getBooleanExtra("PERMISSION_CHECK_RESULT", false) }

    @Test
    fun grantIsRecordedAndBroadcast() {
        val activity = open()
        val dialog = (activity.fragmentManager.findFragmentByTag("dialog") as DialogFragment).dialog as AlertDialog
        val body = dialog.findViewById<TextView>(androidx.core.R.id.custom_dialog_text).text.toString()
        assertTrue(body, body.startsWith("Demo <App> wants"))

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(true), answers())
        assertTrue(activity.isFinishing)
        assertTrue(grants().getBoolean("com.example.demo", false))
        assertEquals(0, shadowOf(notifications).size())
    }

    @Test
    fun unansweredDialogIsDeniedAfterTenSeconds() {
        val activity = open()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9_000))
        assertEquals(emptyList<Boolean>(), answers())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000))
        assertEquals(listOf(false), answers())
        assertTrue(activity.isFinishing)
        assertEquals("a denial records nothing", emptyMap<String, Any>(), grants().all)
        assertEquals("nor clears the notification", 1, shadowOf(notifications).size())
    }
}
