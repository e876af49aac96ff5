/*
 * Describes one scan filter that a plug-in registers: owner IDs, device address or IRK, company
 * and service-data criteria, disabled and hold flags, and address type. Equality is layered. When
 * both sides have an IRK, the app ID, plug-in package and IRK bytes decide. When neither has an
 * IRK but both have an address, the address takes the IRK's place. When neither has either,
 * company, service and filter IDs decide. Any mixed case returns false.
 */
package bluetooth.filter

import app.hex.isEmpty
import java.util.Objects

data class FilterDes(
    val filterId: String? = null, //过滤id
    val appId: String? = null, // 应用ID
    val pluginPackageName: String? = null, //插件包名
    var address: String? = null,
    var companyId: CompanyId? = null,
    var serviceUuid: ServiceDataFilter? = null,
    var extraData: ByteArray = ByteArray(0),
    var isDisabled: Boolean = false,
    var isHoldScan: Boolean = false,
    var addressType: Int = 0,
    var irk: ByteArray? = null,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other !is FilterDes) return false

        // A null appId or pluginPackageName on either side makes this false. Every branch below
        // requires it, so such a filter equals only itself, through the identity check.
        val sameAppId = appId != null && other.appId != null && appId == other.appId
        val samePluginPackageName =
            pluginPackageName != null && other.pluginPackageName != null && pluginPackageName == other.pluginPackageName
        if (!irk.isEmpty() && !other.irk.isEmpty()) {
            val sameIrk = irk.contentEquals(other.irk)
            return sameAppId && samePluginPackageName && sameIrk
        }
        if (irk.isEmpty() && other.irk.isEmpty() && !address.isNullOrEmpty() && !other.address.isNullOrEmpty()) {
            val sameAddress = address == other.address
            return sameAppId && samePluginPackageName && sameAddress
        }

        if (irk.isEmpty() && other.irk.isEmpty() && address.isNullOrEmpty() && other.address.isNullOrEmpty()) {
            val sameCompanyId = if (companyId != null && other.companyId != null) {
                companyId == other.companyId
            } else companyId == null && other.companyId == null


            val sameServiceUuid = if (serviceUuid != null && other.serviceUuid != null) {
                serviceUuid == other.serviceUuid
            } else serviceUuid == null && other.serviceUuid == null

            val sameFilterId = filterId == other.filterId

            return sameAppId
                    && samePluginPackageName
                    && sameCompanyId
                    && sameServiceUuid
                    && sameFilterId;
        }
        return false

    }

    /**
     * Only appId, pluginPackageName and the IRK feed the hash. Every equality branch requires
     * these to match, so filters that differ only in address, company or service data share a
     * bucket.
     */
    override fun hashCode(): Int {
        var result = Objects.hash(
            appId, pluginPackageName
        )
        // The irk hash is added to the id hash; a null irk and an empty irk hash alike.
        result += (if (irk.isEmpty()) 0 else irk.contentHashCode())
        return result
    }

}
