/*
 * Holds back GATT devices for ten minutes after an authentication limit was recorded for them.
 * createSession first maps the device's resolvable id to a stored device id by scanning a string
 * set in a private SharedPreferences file. It then reads that id's timestamp from the in-memory
 * map, or from preferences on a miss, and caches what it finds. A timestamp under ten minutes old
 * yields FILTER_NETWORK_SETUP_AUTHENTICATION_LIMIT. An older one is removed from both the map and
 * preferences. This class only reads and removes entries; it never adds an id to the stored set.
 */
package filter

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import app.codec.CommonUtils
import app.contract.AdvertiseConverter
import app.contract.ResolvableDeviceId
import app.device5.DeviceInfo2
import app.di3.ServiceContainer
import app.viewdata.FilterResult
import connection.connector.ConnectorType
import di.definition.DefinitionException
import encoding.ParsingUtils
import hotspot.control.SessionFactory
import log2.UiLog
import java.util.concurrent.ConcurrentHashMap

/**
 * authLimitMap is supplied by the caller and caches per-device timestamps in milliseconds; a
 * negative value records that preferences held none.
 */
class AuthenticationLimitViewDataFilter(private val authLimitMap: ConcurrentHashMap<String, Long>) : SessionFactory {

    /**
     * The resolver below throws DefinitionException when the service container holds no Context.
     */
    private val contextLazy = CommonUtils.lazyInit(AuthenticationContextResolver)

    private object AuthenticationContextResolver : () -> Context {
        override fun invoke(): Context =
            ServiceContainer.container.registry.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    override fun createSession(deviceInfo: DeviceInfo2): FilterResult {
        // Only GATT connector devices are checked; every other connector type passes with
        // FILTER_NONE.
        if (deviceInfo.protocolDeviceViewData.connectorType == ConnectorType.GATT.value) {
            val protocolDeviceId = getProtocolDeviceIdFromAuthLimit(deviceInfo.protocolDeviceViewData.rdi)
            // Either no stored id matches the resolvable id or the set is absent, so there is no
            // limit to apply.
            if (protocolDeviceId == null) {
                UiLog.logWarningTagged(TAG, "baseViewData.protocolDeviceViewData.protocolDeviceId is null")
                return FilterResult.FILTER_NONE
            }

            val sharedPreferences = contextLazy.value.getSharedPreferences(TEMP_FILE_NAME, Context.MODE_PRIVATE)

            // Cache miss, so preferences are consulted; an empty map is handled here too.
            if (authLimitMap.isNullOrEmpty() || authLimitMap[protocolDeviceId] == null) {
                // The default of -1 marks that no timestamp was saved for this id.
                val result = sharedPreferences.getLong("$TEMP_KEY_10MIN_$protocolDeviceId", -1)
                UiLog.logDebugTagged(TAG, "cache is null, sp result is: $result")
                // Caching the negative value sends later calls down the map path, where the result
                // < 0 check returns FILTER_NONE without reading preferences again.
                if (result < 0) {
                    authLimitMap[protocolDeviceId] = result
                    return FilterResult.FILTER_NONE
                }

                val currentTimestamp = System.currentTimeMillis()
                // Example: saved at 1,000,000 ms with the time now 1,700,000 ms gives 700,000 >
                // 600,000, so the limit has expired and its entries are dropped.
                if (currentTimestamp - result > TEN_MIN_INTERVAL_TIMESTAMP) {
                    removeAuthLimit(sharedPreferences, protocolDeviceId)
                    return FilterResult.FILTER_NONE
                }

                // The fresh timestamp is cached so later calls skip preferences until it expires.
                authLimitMap[protocolDeviceId] = result
                return FilterResult.FILTER_NETWORK_SETUP_AUTHENTICATION_LIMIT
            }

            if (authLimitMap[protocolDeviceId] == null) return FilterResult.FILTER_NONE
            val result = authLimitMap[protocolDeviceId]
            UiLog.logDebugTagged(TAG, "authenticationLimitMap cache result is: $result")

            // The map is concurrent, so the entry may vanish between the lookups above; this
            // second null check covers that.
            if (result == null) return FilterResult.FILTER_NONE
            if (result < 0) return FilterResult.FILTER_NONE

            val currentTimestamp = System.currentTimeMillis()
            // Same ten-minute window; because the comparison is strict, a timestamp exactly
            // 600,000 ms old still counts as limited.
            if (currentTimestamp - result > TEN_MIN_INTERVAL_TIMESTAMP) {
                // An expired limit is cleared from both the cache and preferences.
                authLimitMap.remove(protocolDeviceId)
                removeAuthLimit(sharedPreferences, protocolDeviceId)
                return FilterResult.FILTER_NONE
            }

            return FilterResult.FILTER_NETWORK_SETUP_AUTHENTICATION_LIMIT
        }
        return FilterResult.FILTER_NONE
    }

    // Returns the first stored device id whose identity matches the resolvable id, if any.
    private fun getProtocolDeviceIdFromAuthLimit(protocolDeviceIdRdi: String): String? {
        UiLog.logDebugTagged(TAG, "getDeviceIdFromAuthLimit")
        val sharedPreferences = contextLazy.value.getSharedPreferences(TEMP_FILE_NAME, Context.MODE_PRIVATE)

        val protocolDeviceIdSet = sharedPreferences.getStringSet(TEMP_STRING_SET_10MIN, null)
        var protocolDeviceId: String? = null
        if (protocolDeviceIdSet != null) {
            // The hex string is parsed into bytes to build a ResolvableDeviceId. Each stored id is
            // parsed and tested with matchesIdentity, and the loop stops at the first hit, so set
            // iteration order decides between several matches.
            val resolvableDeviceId = ResolvableDeviceId.fromBytes(ParsingUtils.parseHex(protocolDeviceIdRdi))
            for (it in protocolDeviceIdSet) {
                val matchsUuid = AdvertiseConverter.parseDeviceId(it)
                if (resolvableDeviceId.matchesIdentity(matchsUuid)) {
                    UiLog.logDebugTagged(TAG, "getDeviceIdFromAuthLimit match success ")
                    protocolDeviceId = it
                    break
                }
            }
        }
        return protocolDeviceId
    }

    companion object {
        private const val TAG = "AuthenticationLimitViewDataFilter"
        private const val TEMP_FILE_NAME = "ignore_temp_file"
        private const val TEMP_KEY_10MIN_ = "ignore_temp_key_10min_"
        private const val TEMP_STRING_SET_10MIN = "ignore_temp_key_10min_"
        /**
         * Ten minutes in milliseconds: 600,000.
         */
        private const val TEN_MIN_INTERVAL_TIMESTAMP = 10 * 60 * 1000L

        @VisibleForTesting
        @JvmStatic
        fun removeAuthLimit(sp: SharedPreferences, id: String) {
            UiLog.logDebugTagged(TAG, "removeAuthLimitIgnoreData id : $id")

            val editor = sp.edit()
            editor.remove("$TEMP_KEY_10MIN_$id")
            // The set is read, the id taken out and the set written back; a missing set defaults
            // to an empty HashSet.
            sp.getStringSet(TEMP_STRING_SET_10MIN, HashSet())?.let { stringSet ->
                stringSet.remove(id)
                editor.putStringSet(TEMP_STRING_SET_10MIN, stringSet)
            }
            editor.apply()
        }
    }
}
