/*
 * Produces this device's identifiers: the protocol id from the discovery query, an OAID string
 * from the device-ids wrapper, and a local device id. The local id is looked up in three steps,
 * first a volatile in-memory copy, then shared preferences, and last a fresh value derived from
 * the guid. A freshly derived id is written to both the memory copy and preferences. The
 * DeviceManagerRepository gives access to those preferences. The other services are resolved
 * through the private resolver objects at the bottom.
 */
package devicemanagement

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.hex.bytesToHex
import app.util.DeviceIdsWrapper
import app.contract.ProtocolDeviceId
import app.util.DeviceIds
import devicemanager.DeviceManagerLog
import di.definition.DefinitionException
import discovery.usecase.DiscoveryQuery
import util.AddressFormatter
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

internal object DeviceIdGenerator {

    /**
     * Supplies the device-protected shared preferences where the local id is persisted.
     */
    private val repository = DeviceManagerRepository()

    /**
     * An empty string means no local id has been derived in this process yet. It is volatile so
     * other threads see a stored value.
     */
    @Volatile
    private var cachedLocalDeviceId: String = ""

    /**
     * The discovery query is resolved once, on first use of value.
     */
    private val protocolDeviceIdProvider = CommonUtils.lazyInit(
        ProtocolDeviceIdResolver.instance,
    )

    /**
     * The query result is unwrapped with getOrThrow, so a failed query throws to the caller
     * instead of returning a value.
     */
    fun getLocalProtocolDeviceId(): String {
        val protocolDeviceId =
            (protocolDeviceIdProvider.value.query().getOrThrow() as ProtocolDeviceId).deviceIdHex
        DeviceManagerLog.verbose(
            "DeviceIdGenerator",
            "LocalProtocolDeviceId: ${AddressFormatter.mask(protocolDeviceId)}"
        )
        return protocolDeviceId
    }

    /**
     * The wrapper is resolved again on each call. A null delegate, a null OAID or a blank OAID all
     * produce an empty string, each with an error log.
     */
    suspend fun getOAID(): String {
        val oaid: String? = CommonUtils.lazyInit(
            OaidServiceResolver.instance,
        ).value.delegate?.getOaid()
        val result = if (oaid != null) {
            if (!oaid.isNullOrBlank()) {
                DeviceManagerLog.warn(
                    "DeviceIdGenerator",
                    "generateLocalDeviceId, localDvd: ${AddressFormatter.mask(oaid)}"
                )
                oaid
            } else {
                DeviceManagerLog.error(
                    "DeviceIdGenerator",
                    "generateLocalDeviceId, guid is blank!"
                )
                ""
            }
        } else {
            DeviceManagerLog.error(
                "DeviceIdGenerator",
                "generateLocalDeviceId, guid is null!"
            )
            ""
        }
        return result
    }

    /**
     * An id read from preferences is returned without being copied into cachedLocalDeviceId, so
     * later calls read preferences again until an id is generated here.
     */
    fun getLocalDeviceId(): String {
        if (cachedLocalDeviceId.isNotBlank()) {
            return cachedLocalDeviceId
        }

        // A missing preferences object and a missing key both give an empty string, and the code
        // then falls through to generation.
        val spDvd = repository.getSharedPreferences()?.getString(
            "sp_local_device_id",
            ""
        ) ?: ""

        DeviceManagerLog.verbose(
            "DeviceIdGenerator",
            "getLocalDeviceId, spDvd: ${AddressFormatter.mask(spDvd)}"
        )

        if (spDvd.isNotBlank()) {
            return spDvd
        }

        val deviceManagerDidProvider = CommonUtils.lazyInit(
            ProviderResolver.instance,
        )

        // A null delegate leaves guid null, which gives an empty id with no log.
        val ids: DeviceIds? = deviceManagerDidProvider.value.delegate

        val guid = ids?.getGuid()

        // 生成localDeviceId
        var localDvd = if (guid != null) {
            if (!guid.isNullOrBlank()) {
                // Version byte followed by the first 31 bytes of the SHA-256 of the prefixed guid.
                val obj = byteArrayOf(1)

                // The prefix changes the hash input, so the same guid always maps to the same id
                // while the raw guid stays hidden.
                val guidToObf = "acme$guid"

                val identifier = guidToObf.toByteArray()

                val bytes: ByteArray = try {
                    // SHA-256 yields 32 bytes. copyOfRange(0, 31) keeps indices 0 through 30,
                    // which is 31 bytes.
                    MessageDigest.getInstance("SHA-256").digest(identifier).copyOfRange(0, 31)
                } catch (e: NoSuchAlgorithmException) {
                    DeviceManagerLog.errorWithCause(
                        "DeviceIdGenerator",
                        "sha256AndTakeFirst31Byte, exception: ",
                        e
                    )
                    // On failure 31 zero bytes take the place of the hash, so the merged array
                    // still has 32 bytes.
                    ByteArray(31)
                }

                // One version byte plus 31 hash bytes gives a 32-byte array.
                val mergedArr = obj + bytes

                val localDvd: String = mergedArr.bytesToHex()

                DeviceManagerLog.warn(
                    "DeviceIdGenerator",
                    "generateLocalDeviceId, localDvd: ${AddressFormatter.mask(localDvd)}"
                )
                localDvd
            } else {
                DeviceManagerLog.error(
                    "DeviceIdGenerator",
                    "generateLocalDeviceId, guid null!"
                )
                ""
            }
        } else {
            ""
        }

        //如果有效保存到SharedPreferences中
        if (localDvd.isNotBlank()) {
            // Only a non-blank id is cached, so a failed generation is retried on the next call.
            cachedLocalDeviceId = localDvd
            // If preferences are unavailable the write is skipped and the id survives only in
            // memory for this process.
            repository.getSharedPreferences()?.edit()?.putString(
                "sp_local_device_id",
                localDvd
            )?.apply()
        }

        DeviceManagerLog.verbose(
            "DeviceIdGenerator",
            "getLocalDeviceId, localDvd: ${AddressFormatter.mask(localDvd)}"
        )

        // An empty string here means no guid was available.
        return localDvd
    }

    /**
     * Resolves the DiscoveryQuery from the registry, throwing DefinitionException if it is absent.
     */
    private object ProtocolDeviceIdResolver {
        abstract class BaseSingletonProvider<T : Any> {
            fun resolve(type: Class<T>): T? {
                return ServiceContainer.registry.resolver.resolve(type)
            }
        }

        val instance: () -> DiscoveryQuery =
            object : BaseSingletonProvider<DiscoveryQuery>() {
                fun invoke(): DiscoveryQuery {
                    return resolve(DiscoveryQuery::class.java)
                        ?: throw DefinitionException("can not resolve class: ${DiscoveryQuery::class.java.name}")
                }
            }::invoke
    }

    /**
     * Resolves the DeviceIdsWrapper that getOAID reads its OAID from.
     */
    private object OaidServiceResolver {
        abstract class BaseSingletonProvider<T : Any> {
            fun resolve(type: Class<T>): T? {
                return ServiceContainer.registry.resolver.resolve(type)
            }
        }

        val instance: () -> DeviceIdsWrapper = object : BaseSingletonProvider<DeviceIdsWrapper>() {
            fun invoke(): DeviceIdsWrapper {
                return resolve(DeviceIdsWrapper::class.java)
                    ?: throw DefinitionException("can not resolve class: ${DeviceIdsWrapper::class.java.name}")
            }
        }::invoke
    }
}
