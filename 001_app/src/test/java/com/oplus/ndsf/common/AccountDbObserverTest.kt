package com.oplus.ndsf.common

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.oplus.ndsf.client.AccountProxy
import com.oplus.ndsf.client.a_2
import nfc.listeners.OperateDesListener
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountDbObserverTest {
    /** An account database whose one row holds the status the query names, or no row. */
    class AccountDbProvider : ContentProvider() {
        override fun onCreate(): Boolean = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            val cursor = MatrixCursor(arrayOf("accountStatus"))
            uri.getQueryParameter("status")?.let { cursor.addRow(arrayOf(it)) }
            return cursor
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int = 0
    }

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(AccountDbProvider::class.java, AUTHORITY)
    }

    private fun eventsAfterChange(status: String?): List<String> {
        val proxy = AccountProxy()
        val events = mutableListOf<String>()
        proxy.b.add(object : a_2 {
            override fun a() {}
            override fun onKickOff() { events += "kickoff" }
            override fun onLogout() { events += "logout" }
            override fun onReady() { events += "ready" }
        })
        val observer = AccountDbObserver(Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication(), OperateDesListener(proxy))
        val uri = Uri.parse("content://$AUTHORITY/account").buildUpon()
        status?.let { uri.appendQueryParameter("status", it) }
        observer.onChange(false, uri.build())
        return events
    }

    @Test
    fun accountDatabaseChangeReachesTheAccountListeners() {
        assertEquals(listOf("ready"), eventsAfterChange("0"))
        // No row: logged out; a status that is no number: logged out; kicked off (negative): nothing told.
        assertEquals(listOf("logout"), eventsAfterChange(null))
        assertEquals(listOf("logout"), eventsAfterChange("x"))
        assertEquals(emptyList<String>(), eventsAfterChange("-1"))
    }

    private companion object {
        const val AUTHORITY = "acct.test.accountdb"
    }
}
