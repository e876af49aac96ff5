package app.auth

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Process
import app.codec.CommonUtils
import app.di3.ServiceContainer
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import peldato.config.SystemSettingsReader

/** The permission bits an OCS authentication grants, read by the permission's index (bit 7 of byte 0 first). */
@RunWith(RobolectricTestRunner::class)
class OcsAuthManagerTest {

    private val awakenable = "com.heytap.accessory.permission.AWAKENABLE"

    @After
    fun forget() {
        CyraraPtcChannelManager.permitBitsMap.clear()
        CyraraPtcChannelManager.authRecordMap.clear()
    }

    @Test
    fun aPermissionIsGrantedByItsOwnBit() {
        // AWAKENABLE is index 3: byte 0, bit 7 - 3 = 4.
        assertTrue(OcsAuthManager.checkPermissionBit(awakenable, byteArrayOf(0b0001_0000)))
        assertFalse(OcsAuthManager.checkPermissionBit(awakenable, byteArrayOf(0b0110_1111)))
        assertTrue(OcsAuthManager.checkPermissionBit("com.heytap.accessory.permission.DISCOVERY", byteArrayOf(0b0010_0000)))
    }

    @Test
    fun thePrivateBitGrantsEveryKnownPermission() {
        assertTrue(OcsAuthManager.checkPermissionBit(awakenable, byteArrayOf(0x80.toByte())))
        assertFalse(OcsAuthManager.checkPermissionBit("com.example.permission.OTHER", byteArrayOf(0xFF.toByte())))
    }

    /**
     * A caller of another app: of the packages sharing its uid, the one running in its process
     * with an auth code in its manifest is authenticated once, then its granted bits are kept.
     */
    @Test
    fun anOutsideCallerIsAuthenticatedByItsAuthCodePackageOnceAndSystemCallersPass() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<SystemSettingsReader> { SystemSettingsReader(null) }
        }))
        val uid = Process.myUid() + 7
        val pid = 4321
        val pm = shadowOf(context.packageManager)
        for ((name, code) in listOf("com.example.helper" to null, "com.example.caller" to "code-1")) {
            pm.installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply {
                    packageName = name
                    this.uid = uid
                    metaData = code?.let { Bundle().apply { putString("com.oplus.ocs.oaf.AUTH_CODE", it) } }
                }
            })
        }
        pm.setPackagesForUid(uid, "com.example.helper", "com.example.caller")
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo("caller", pid, arrayOf("com.example.helper", "com.example.caller"))
        ))

        val asked = mutableListOf<String?>()
        var code = 1001
        val manager = OcsAuthManager(object : Authenticator {
            override fun authenticate(uid: Int, requestedPackage: String?, publicKey: String, pid: Int) =
                AuthResponse2().also { asked += requestedPackage; it.code = code; it.data = byteArrayOf(0b0001_0000) }
        })

        assertEquals(1001, manager.authenticate(1000, 1))
        assertEquals(1001, manager.authenticate(Process.myUid(), 1))
        assertEquals(1001, manager.authenticate(uid, pid))
        assertEquals(1001, manager.authenticate(uid, pid))
        assertEquals(listOf<String?>("com.example.caller"), asked)
        assertTrue(OcsAuthManager.checkPermissionBit(awakenable, CyraraPtcChannelManager.permitBitsMap["com.example.caller"]!!))

        // A refusal is answered with the authenticator's code and nothing is kept; with no
        // authenticator at all the caller gets 1.
        forget()
        code = 1002
        assertEquals(1002, manager.authenticate(uid, pid))
        assertTrue(CyraraPtcChannelManager.permitBitsMap.isEmpty())
        assertEquals(1, OcsAuthManager(null).authenticate(uid, pid))
    }
}
