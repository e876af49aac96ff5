package com.heytap.accessory.sdk.findmy.ipc

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import com.heytap.accessory.sdk.findmy.utils.ContextUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.atomic.AtomicInteger

/**
 * The find-my SDK's calls to the service arm death tracking on the service's binder: its death tells every
 * registered callback once and lets the next call's binder be watched.
 */
@RunWith(RobolectricTestRunner::class)
class ServerDeathRecipientTest {
    /** A service binder that records who watches it for death. */
    class Server : Binder() {
        val watchers = mutableListOf<IBinder.DeathRecipient>()
        override fun linkToDeath(recipient: IBinder.DeathRecipient, flags: Int) { watchers += recipient }
        override fun unlinkToDeath(recipient: IBinder.DeathRecipient, flags: Int) = watchers.remove(recipient)
        fun die() = watchers.toList().forEach { it.binderDied() }
    }

    /** The service's side of the call: answers with the binder the test hands it, or with no bundle when it hands none. */
    class ServiceSide : ContentProvider() {
        override fun call(method: String, arg: String?, extras: Bundle?) = next?.let { Bundle().apply { putBinder(AppIpc.KEY_SERVER_BINDER, it) } }
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object {
        var next: IBinder? = null
    }

    private val holder = ServerDeathRecipient::class.java.getDeclaredField("mServerBinderHolder").apply { isAccessible = true }
    private val recipient = ServerDeathRecipient.getInstance()
    private var earlierHolder: Any? = null
    private var earlierContext: Context? = null

    @Before
    fun setUp() {
        earlierHolder = holder.get(recipient).also { holder.set(recipient, null) }
        earlierContext = ContextUtil.getContext()
        ContextUtil.setContext(RuntimeEnvironment.getApplication())
        Robolectric.setupContentProvider(ServiceSide::class.java, "com.heytap.accessory.findmy.FindmyContentProvider")
    }

    @After
    fun restore() {
        holder.set(recipient, earlierHolder)
        earlierContext?.let { ContextUtil.setContext(it) }
        next = null
    }

    private fun call(server: Server): Server = server.also { next = it; AppIpc().remoteCall("findmy_start_add_devices_scan", "{}", Bundle()) }

    @Test
    fun aDeadServiceTellsEachCallbackOnceAndTheNextServiceIsWatched() {
        val deaths = AtomicInteger()
        val callback = DeathRecipientCallback { deaths.incrementAndGet() }
        recipient.registerDeathRecipientCallback(callback)
        recipient.registerDeathRecipientCallback(callback)

        val first = call(Server())
        // while one service is watched, another call's binder is not
        val other = call(Server())
        assertEquals(listOf(1, 0), listOf(first.watchers.size, other.watchers.size))
        first.die()
        assertEquals(1, deaths.get())
        assertEquals(0, first.watchers.size)

        val second = call(Server())
        assertEquals(1, second.watchers.size)
        recipient.unRegisterDeathRecipientCallback(callback)
        second.die()
        assertEquals(1, deaths.get())
        assertEquals(0, second.watchers.size)
    }

    @Test
    fun aCallTheServiceAnswersWithNoBundleWatchesNothing() {
        assertNull(AppIpc().remoteCall("findmy_notify_finding_result", null, Bundle()))
        assertNull(holder.get(recipient))
    }
}
