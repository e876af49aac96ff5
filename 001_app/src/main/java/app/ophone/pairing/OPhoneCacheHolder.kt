package app.ophone.pairing

import android.content.Context
import androidx.core.content.ContextCompat
import app.codec.lazyInit
import app.logging2.TaggedLogger

/**
 * Holds one shared AppleWatchCache for the service, built on the first getCache call.
 */
object OPhoneCacheHolder{

    val logger = TaggedLogger("[ophone_svc]", "OPhoneCache")

    // Prefers the device protected storage context so the cache is readable before unlock
    private val cacheLazy = lazyInit {
        val context: Context by lazyInit(ContextResolver::instance)
        val storageContext: Context =
            ContextCompat.createDeviceProtectedStorageContext(context) ?: context
        AppleWatchCache(storageContext)
    }

    fun getCache(): AppleWatchCache{
        return cacheLazy.value
    }
}
