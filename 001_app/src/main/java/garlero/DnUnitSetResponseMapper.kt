/*
 * Maps a host response for the unit-set request into a DomainUnitEntity and the IP entries listed
 * after it, or null when the response has no usable body. invoke first may rewrite the shared
 * carrier holder and addressInfo from a response header. It then reports the request outcome and
 * parses the body line by line through parseIpInfo. The carrier update runs before parsing, so
 * each IpInfo built here takes the updated carrier value.
 */
package garlero

import app.dns.host.HostResponse
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import kotlin.jvm.internal.Ref
import okhttp3.httpdns.IpInfo

/**
 * 下载unit信息
 */
internal class DnUnitSetResponseMapper(
    private val union: GarleRoResolver,
    private val carrier: Ref.ObjectRef<String?>,
    private val addressInfo: AddressInfo,
    private val group: String
) : (HostResponse?) -> Pair<DomainUnitEntity?, List<IpInfo>>? {

    override fun invoke(
        response: HostResponse?
    ): Pair<DomainUnitEntity, List<IpInfo>>? {
        val gslbKey = response?.headers?.get("TAP-GSLB-KEY")
        // The carrier is replaced only while it is "wifi" and the header is present and non-empty;
        // the holder is shared, so callers also see the new value.
        if (carrier.element == "wifi" && !gslbKey.isNullOrEmpty()
        ) {
            carrier.element = gslbKey
            addressInfo.carrier = gslbKey
        }

        // A null response counts as a failure and is reported with a null message.
        if (response?.success == true) {
            union.reporter?.report(
                true,
                "/v2/d",
                addressInfo.host,
                union.envConfig.appId,
                union.sdkContext.envInfo.envName(),
                union.config.aug(),
                response.message
            )
        } else {
            union.reporter?.report(
                false,
                "/v2/d",
                addressInfo.host,
                union.envConfig.appId,
                union.sdkContext.envInfo.envName(),
                union.config.aug(),
                response?.message
            )
        }

        val responseBody = response?.body
        if (responseBody != null) {
            // The first line holds the unit set, the following lines hold one IP entry each
            val lines = responseBody.lines()

            // A body made only of blank lines yields null rather than an entity with an empty unit
            // set.
            if (lines.filterNot { it.isBlank() }.isEmpty()) {
                union.logger.info("GarleRoLogic", "body is empty")
            } else {
                val host = addressInfo.host
                val dnUnitSet = lines[0]
                union.logger.debug(
                    "GarleRoLogic",
                    "requestDnUnitSetThread success. host:$host, dnUnitSet:$dnUnitSet"
                )
                val domainUnitEntity = DomainUnitEntity(
                    dnUnitSet,
                    0L,
                    host,
                    union.config.aug(),
                    union.sdkContext.envInfo.envName()
                )

                // Lines after the first are the IP entries; mapNotNull drops any line that fails
                // to parse.
                val newIpInfos = lines.drop(1)

                val ipInfos = newIpInfos.mapNotNull {
                    parseIpInfo(it, domainUnitEntity.dnUnitSet)
                }.map {
                    // When the unit-set feature is off, every parsed entry gets this fixed set
                    // name instead of the one from the first line.
                    if (!union.config.isEnableDnUnitSet()) {
                        it.dnUnitSet = "special-null-set"
                    }
                    it
                }
                return Pair(domainUnitEntity, ipInfos)
            }
        }

        union.logger.warn("GarleRoLogic", "response is empty")
        return null
    }

    private fun parseIpInfo(value: String, dnUnitSet: String): IpInfo? {
        val carrierValue = carrier.element ?: ""
        if (value.isEmpty()) {
            union.logger.info("GarleRoLogic", "parseIpInfo empty line.")
            return null
        }
        val array = value.trim().split(",").dropLastWhile { it.isEmpty() }
            .toTypedArray()
        return when {
            array.isEmpty() -> {
                null
            }
            array.size < 5 -> {
                val ip = array[0]
                if (ip.isEmpty()) null else IpInfo(
                    group,
                    1,
                    60 * 60L,
                    carrierValue,
                    ip
                )
            }
            else -> try {
                val ip = array[0]
                val expired = array[1].toLong()
                val weight = array[2].toInt()
                IpInfo(
                    group,
                    1,
                    expired,
                    carrierValue,
                    ip,
                    weight = weight,
                    dnUnitSet = dnUnitSet
                ).also {
                    union.logger.info("GarleRoLogic", "parseIpInfo--line:$value, info:$it")
                }
            } catch (t: Throwable) {
                union.logger.error("GarleRoLogic", "parseIpInfo--Exception:", t)
                null
            }
        }
    }
}
