/*
 * Turns plug-in filter descriptions into ScanFilterType entries and looks up a registered
 * FilterDes. buildFilters reads a plug-in's company and service identifier lists, pairing them by
 * position. updateFilters walks FilterDes entries. Both add into a set owned by the caller, so
 * repeated calls accumulate, and a duplicate is dropped only when ScanFilterType equality says so.
 * getFilterDes returns the first description whose filterId and appId equal the arguments.
 */
package bluetooth.filter

import app.contract.ScanFilterType
import app.device6.DeviceHelper
import app.hex.isEmpty
import com.oplus.peldato.plugin.PluginPaths
import java.util.concurrent.CopyOnWriteArraySet
import plugin.PrefixedLogger
import util.AddressFormatter

object FilterUtils {

    internal val logger = PrefixedLogger(
        label = "pluginDefaultTrack",
        tag = "FilterDes"
    )

    /**
     * Both comparisons use ==, so a null argument matches only entries whose field is also null.
     */
    fun getFilterDes(appId: String?, filterId: String?, filterDesList: List<FilterDes>?): FilterDes? {
        logger.info("filterId is $filterId")
        if (filterDesList != null) {
            for (filterDes in filterDesList) {
                if (filterId == filterDes.filterId && appId == filterDes.appId) {
                    logger.info("Filter found")
                    return filterDes
                }
                // This is logged once for each non-matching entry before the loop moves on.
                logger.info("no matched filterDes when getFilterDes")
            }
        } else {
            logger.error("Invalid parameters: when getFilterDes")
        }
        return null
    }

    fun buildFilters(
        scanFilters: CopyOnWriteArraySet<ScanFilterType>,
        companyIdentifiers: List<CompanyId>,
        serviceIdentifiers: List<ServiceDataFilter>
    ) {
        // companyId here is a list index, and it indexes serviceIdentifiers as well.
        for (companyId in companyIdentifiers.indices) {
            // An id of 0xffff, the CompanyId default, adds no manufacturer filter. A null data
            // array is sent as an empty one.
            if (!companyIdentifiers[companyId].id.equals(0xffff)) {

                logger.info("set company id : ${companyIdentifiers[companyId]}")
                val manufacturerData = companyIdentifiers[companyId].data ?: ByteArray(0)
                scanFilters.add(
                    ScanFilterType.ManufacturerFilter(
                        companyIdentifiers[companyId].id,
                        manufacturerData
                    )
                )
            }
            // Service filters are built only when both lists have the same length. With 3 company
            // and 2 service entries, no service filter is added at all.
            if (serviceIdentifiers.size == companyIdentifiers.size) {
                val serviceUuid = serviceIdentifiers[companyId].uuid
                // A UUID equal to PluginPaths.serviceUuid adds no service filter.
                if (serviceUuid != null && serviceUuid != PluginPaths.serviceUuid) {
                    val serviceData = serviceIdentifiers[companyId].data
                    // Non-empty service data gives a ServiceDataFilter. Otherwise a mask gives a
                    // ServiceUuidFilter, and otherwise the UUID alone goes into a
                    // DeviceNameFilter.
                    if (serviceData != null && serviceData.isNotEmpty()) {
                        logger.info("service uuname type, has service data")
                        scanFilters.add(
                            ScanFilterType.ServiceDataFilter(
                                serviceUuid.toString(), serviceData
                            )
                        )
                    } else {
                        val mask = serviceIdentifiers[companyId].mask
                        if (mask != null) {
                            logger.info("service uuname type, has id mask")
                            scanFilters.add(
                                ScanFilterType.ServiceUuidFilter(
                                    serviceUuid.toString(),
                                    mask.toString()
                                )
                            )
                        } else {
                            logger.info("service uuname type, only service id")
                            scanFilters.add(ScanFilterType.DeviceNameFilter(serviceUuid.toString()))
                        }
                    }
                }
            }
        }
        logger.info("filter size is ${scanFilters.size}")
    }

    /**
     * Only entries that are neither disabled nor holding the scan contribute. Each adds at most
     * three filters: one for the address or IRK, one for the service UUID and one for company
     * data.
     */
    fun updateFilters(
        scanFilters: MutableSet<ScanFilterType>,
        filterDesList: List<FilterDes>
    ) {
        logger.info("filterDesList is $filterDesList")
        for (filterDes in filterDesList.filter { !it.isDisabled && !it.isHoldScan }) {
            logger.info("updateFiltersWithFilterDesList filterDes is $filterDes")
            // The address and UUID are logged through AddressFormatter rather than as raw strings.
            filterDes.address?.let {
                logger.info("update filters with address  ${AddressFormatter.formatAddress(it)}")
            }
            filterDes.serviceUuid?.let {
                logger.info("update filters with serviceUuid  ${AddressFormatter.formatUuid(it.uuid.toString())}")
            }
            // The UUID and mask are passed on as strings produced by toString.
            val serviceUuid = filterDes.serviceUuid?.uuid?.toString()
            val serviceData = filterDes.serviceUuid?.data
            val serviceMask = filterDes.serviceUuid?.mask?.toString()
            val companyId = filterDes.companyId?.id
            val manufacturerData = filterDes.companyId?.data
            val manufacturerMask = filterDes.companyId?.dataMask
            val addressType = filterDes.addressType
            val irk = filterDes.irk
            val address = filterDes.address
            // With no IRK, a valid MAC address gives a LocalNameFilter. With a 16-byte IRK, a
            // valid MAC address gives a ManufacturerDataFilter that also carries addressType and
            // the IRK. Any other IRK length logs an error and adds no address filter. A null
            // address adds nothing in either case.
            if (irk.isEmpty()) {
                if (address != null) {
                    if (DeviceHelper.isMacAddress(address)) {
                        logger.info("device address")
                        scanFilters.add(ScanFilterType.LocalNameFilter(address))
                    } else {
                        logger.info("invalid device mac address")
                    }
                }
            } else if (irk!!.size == 16) {
                if (address != null) {
                    if (DeviceHelper.isMacAddress(address)) {
                        logger.info("device address")
                        scanFilters.add(
                            ScanFilterType.ManufacturerDataFilter(
                                address,
                                addressType,
                                irk
                            )
                        )
                    } else {
                        logger.info("irk invalid device mac address")
                    }
                }
            } else {
                logger.error("irk invalid")
            }
            // This follows the same precedence as buildFilters, but there is no
            // PluginPaths.serviceUuid exclusion here.
            if (serviceUuid != null) {
                if (serviceData != null && serviceData.isNotEmpty()) {
                    logger.info("service uuname type, has service data")
                    scanFilters.add(
                        ScanFilterType.ServiceDataFilter(
                            serviceUuid,
                            serviceData
                        )
                    )
                } else if (serviceMask != null) {
                    logger.info("service uuname type, has id mask")
                    scanFilters.add(
                        ScanFilterType.ServiceUuidFilter(
                            serviceUuid,
                            serviceMask
                        )
                    )
                } else {
                    logger.info("service uuname type, only service id")
                    scanFilters.add(ScanFilterType.DeviceNameFilter(serviceUuid))
                }
            }
            // A company filter needs both an id and data. With a mask it becomes a
            // ManufacturerMaskFilter, otherwise a ManufacturerFilter. Unlike buildFilters, an id
            // of 0xffff is not skipped.
            if (companyId != null && manufacturerData != null) {
                if (manufacturerMask != null) {
                    logger.info("update filters with companyId(mask)  $companyId")
                    scanFilters.add(
                        ScanFilterType.ManufacturerMaskFilter(
                            companyId,
                            manufacturerData,
                            manufacturerMask
                        )
                    )
                } else {
                    logger.info("update filters with companyId  $companyId")
                    scanFilters.add(
                        ScanFilterType.ManufacturerFilter(
                            companyId,
                            manufacturerData
                        )
                    )
                }
            }
        }
        logger.info("filter WithFilterDesList size is ${scanFilters.size}")
    }

}
