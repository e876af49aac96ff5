package advertise

import android.content.Context
import androidx.core.content.ContextCompat
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.hex.bytesToHex
import moduledsl.buildConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The watch advertiser starts only for the cached main device, with its cached key and random. */
@RunWith(RobolectricTestRunner::class)
class KeyValidatorTest {

    @Test
    fun onlyTheMainDevicesKeyAndRandomPass() {
        val context: Context = RuntimeEnvironment.getApplication()
        val key = ByteArray(16) { (it + 0xA0).toByte() }
        listOf(context, ContextCompat.createDeviceProtectedStorageContext(context)!!).forEach {
            it.getSharedPreferences("apple_watch_cache", 0).edit()
                .putString("main_device", "watch-1").putString("watch-1_key_hash", key.bytesToHex()).putString("watch-1_r1", "5").commit()
        }
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))
        val validator = KeyValidator()
        fun passes(deviceId: String, key: ByteArray, random: Byte) =
            validator.validate(AdvertiseOptions(deviceId, key, random, score = 1), null).isSuccess

        assertEquals(
            listOf(true, false, false, false, false),
            listOf(passes("watch-1", key, 5), passes("watch-1", key.copyOf(15), 5), passes("watch-2", key, 5),
                passes("watch-1", key.reversedArray(), 5), passes("watch-1", key, 6))
        )
    }
}
