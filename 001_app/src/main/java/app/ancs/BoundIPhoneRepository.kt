/*
 * Reads the bound iPhone list from a content provider, parses it as JSON, converts each record
 * through AncsCache and rebuilds the shared cache, then answers lookups from that result. Every
 * lookup calls getBoundIPhoneFromDB first, so each lookup repeats the provider query whenever the
 * AncsCache flag is set. If an exception escapes the refresh, the last cached contents are used
 * instead. Lookups by address or device id fail with INTERNAL_ERROR when nothing matches or the
 * match is inactive. The companion edits only the cache and never touches the provider.
 */
package app.ancs

import android.content.Context
import android.net.Uri
import app.contract.ErrorCode2
import app.contract.ProtocolDeviceId
import app.contract.ServiceException
import app.di3.ServiceContainer
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.oplus.pantaconnect.discovery.discover.TerminalInfo
import di.definition.DefinitionException
import encoding.DiscoveryLog
import encoding.maskLeadingHalf
import java.util.AbstractMap
import logging.Logger2

class BoundIPhoneRepository {
    /**
     * Resolved on first access. If resolution throws, the lazy stays uninitialized and is retried
     * next time, and runCatching below turns the exception into the cached fallback.
     */
    private val contextLazy = lazy {
        ServiceContainer.registry.definitions.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    /**
     * Returns the fresh map on success. On failure it returns the live AncsCache map itself, so
     * later cache edits show through to the caller.
     */
    fun getBoundIPhoneFromDB(): AbstractMap<String, TerminalInfoExt> {
        return runCatching {
            // With the flag false the JSON stays null, so the steps below build an empty map and
            // clear the cache.
            val json = if (AncsCache.guessUsingAncs.get()) {
                val bundle = contextLazy.value.contentResolver.call(
                    Uri.parse("content://linker.ios.client.connection.core.example"),
                    "get_bound_iphone",
                    null,
                    null
                )
                // A null bundle or a missing key also gives null, which is handled the same way as
                // the flag being off.
                bundle?.getString("key_data")
            } else {
                null
            }
            // Parse the JSON payload; any parse error yields null
            val boundIphone = if (!json.isNullOrBlank()) {
                try {
                    // LONG_OR_DOUBLE only affects Object-typed values. Malformed JSON is logged
                    // and becomes null, which likewise empties the cache.
                    GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                        .fromJson<BoundIPhone>(json, object : TypeToken<BoundIPhone>() {}.type)
                } catch (e: Exception) {
                    DiscoveryLog.logErrorTagged("JsonUtils", "to object error! ${e.message}")
                    null
                }
            } else {
                null
            }
            val deviceList = boundIphone?.deviceList.orEmpty()
            val deviceListText = deviceList.joinToString { AncsCache.describeDeviceInfo(it) }
            Logger2.info(
                "AncsBindingRepository",
                "getBoundIPhoneFromDB size=${deviceList.size}, deviceList=$deviceListText, guessUsingAncs=${AncsCache.guessUsingAncs.get()}"
            )
            // Keeps the provider's order. A later record with the same address overwrites the
            // earlier value.
            val updated = LinkedHashMap<String, TerminalInfoExt>()
            deviceList.forEach {
                val info = AncsCache.toTerminalInfoExt(it).getOrNull()
                val address = info?.terminalInfo?.deviceAddress
                // Records whose device id fails to parse are skipped rather than failing the whole
                // refresh.
                if (info != null && address != null) updated[address] = info
            }
            // The cache is replaced wholesale, so an entry dropped by removeTerminalInfo comes
            // back if the provider still lists it.
            AncsCache.terminalInfoMap.clear()
            AncsCache.terminalInfoMap.putAll(updated)
            updated
        }.getOrElse {
            // Reached for any Throwable from context resolution, the provider call or the rebuild.
            // The cache keeps the state from the last successful refresh.
            Logger2.error("AncsBindingRepository", "getBoundIPhoneFromDB failed, message=${it.message}, use cached")
            AncsCache.terminalInfoMap
        }
    }

    fun getTerminalInfoList(): List<TerminalInfo> {
        // Each call performs a full refresh. On success the list follows the provider's order.
        return getBoundIPhoneFromDB().values.map { it.terminalInfo }.toList()
    }

    fun getActiveTerminalInfo(publicBluetoothAddress: String): Result<TerminalInfo> {
        // Addresses are the map keys, so at most one entry can match. An inactive match fails
        // instead of trying another entry.
        val result = getBoundIPhoneFromDB().values.firstOrNull {
            it.terminalInfo.deviceAddress == publicBluetoothAddress
        }
        if (result == null) {
            val msg = "getActiveTerminalInfo failed, null. publicBluetoothAddress=${publicBluetoothAddress.maskLeadingHalf()}"
            Logger2.warn("AncsBindingRepository", msg)
            return Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, msg))
        }
        // For example, a record with is_active false fails here, while one missing is_active was
        // defaulted to active and passes.
        if (result.isInactive) {
            val msg = "getActiveTerminalInfo failed, inactive. publicBluetoothAddress=${publicBluetoothAddress.maskLeadingHalf()}"
            Logger2.warn("AncsBindingRepository", msg)
            return Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, msg))
        }
        Logger2.info("AncsBindingRepository", "getActiveTerminalInfo, publicBluetoothAddress=${publicBluetoothAddress.maskLeadingHalf()}, terminalInfo=$result")
        return Result.success(result.terminalInfo)
    }

    fun getActiveTerminalInfoExt(protocolDeviceId: ProtocolDeviceId): Result<TerminalInfoExt> {
        // Matches the stored hex id. It returns the whole TerminalInfoExt, which carries the
        // private address for getConnectingAddress.
        val result =
            getBoundIPhoneFromDB().values.firstOrNull { it.terminalInfo.deviceId == protocolDeviceId.deviceIdHex }
        if (result == null) {
            val msg = "getActiveTerminalInfoExt failed, null. protocolDeviceId=${protocolDeviceId.displayId}"
            Logger2.warn("AncsBindingRepository", msg)
            return Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, msg))
        }
        if (result.isInactive) {
            val msg = "getActiveTerminalInfoExt failed, inactive. protocolDeviceId=${protocolDeviceId.displayId}"
            Logger2.warn("AncsBindingRepository", msg)
            return Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, msg))
        }
        Logger2.info(
            "AncsBindingRepository",
            "getActiveTerminalInfoExt, protocolDeviceId=${protocolDeviceId.displayId}, terminalInfo=$result"
        )
        return Result.success(result)
    }

    companion object {
        /**
         * Only the first entry whose device id matches is removed. The next getBoundIPhoneFromDB
         * rebuilds the cache from the provider anyway.
         */
        fun removeTerminalInfo(protocolDeviceId: ProtocolDeviceId) {
            Logger2.info(
                "AncsBindingRepository",
                "removeTerminalInfo protocolDeviceId=${protocolDeviceId.displayId}"
            )
            // 要尝试删除一项终端设备
            AncsCache.terminalInfoMap.values.find {
                it.terminalInfo.deviceId == protocolDeviceId.deviceIdHex
            }?.let {
                // Removes by address, the same key getBoundIPhoneFromDB used when storing the
                // entry.
                AncsCache.terminalInfoMap.remove(it.terminalInfo.deviceAddress)
            }
        }
    }
}
