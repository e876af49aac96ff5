package app.auth

import android.content.ContentValues
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Process
import androidx.room.Room
import com.oplus.ocs.authenticate.data.AuthenticationDb
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The OCS authentication of a calling app (the Authenticator that OcsFactoryImpl builds): the system
 * uid passes, an app without an authentication code in its manifest is refused, and an app whose
 * code the database holds gets that record's verdict (its permissions, expired or disabled).
 */
@RunWith(RobolectricTestRunner::class)
class AuthenticatorImplTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val savedDb = AuthenticationDb.instance
    private val permission = byteArrayOf(0x40, 0, 0, 0)

    @Before
    fun openDb() {
        AuthenticationDb.instance = Room.inMemoryDatabaseBuilder(context, AuthenticationDb::class.java)
            .allowMainThreadQueries().build()
        install("com.example.plain", 10101, null)
        install("com.example.client", 10102, "CODE-A")
    }

    @After
    fun closeDb() {
        AuthenticationDb.instance.close()
        AuthenticationDb.instance = savedDb
    }

    private fun install(name: String, uid: Int, authCode: String?) {
        val info = PackageInfo().apply {
            packageName = name
            applicationInfo = ApplicationInfo().apply {
                packageName = name
                this.uid = uid
                metaData = Bundle().apply { authCode?.let { putString("com.example.ocs.oaf.AUTH_CODE", it) } }
            }
        }
        shadowOf(context.packageManager).installPackage(info)
    }

    private fun store(expiration: Long, enabled: Boolean) {
        AuthenticationDb.instance.openHelper.writableDatabase.execSQL("DELETE FROM a_e")
        AuthenticationDb.instance.openHelper.writableDatabase.insert("a_e", 0, ContentValues().apply {
            put("auth_code", "CODE-A"); put("is_enable", enabled); put("uid", 10102)
            put("capability_name", "OAF_CLIENT"); put("expiration", expiration); put("permission", permission)
            put("last_update_time", System.currentTimeMillis()); put("cache_time", 3600L); put("pid", 0)
        })
    }

    private fun authenticate(uid: Int, pkg: String) = AuthenticatorImpl(context).authenticate(uid, pkg, "", 77)!!

    @Test
    fun theVerdictFollowsTheCallerAndItsStoredRecord() {
        assertEquals(1001, authenticate(Process.SYSTEM_UID, "android").code)
        assertEquals(1004, authenticate(10101, "com.example.plain").code)

        val day = 86_400_000L
        store(System.currentTimeMillis() + day, enabled = true)
        val granted = authenticate(10102, "com.example.client")
        assertEquals(1001, granted.code)
        assertArrayEquals(permission, granted.data)

        store(System.currentTimeMillis() - day, enabled = true)
        assertEquals(1003, authenticate(10102, "com.example.client").code)
        store(System.currentTimeMillis() + day, enabled = false)
        assertEquals(1006, authenticate(10102, "com.example.client").code)
    }
}
