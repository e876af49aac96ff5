/*
 * Copies the set fields of one RSScanFilter onto a ScanFilterSpec builder, and is passed as the
 * configuration lambda to buildScanFilter. Service UUID, service data and manufacturer data are
 * each applied only when their key is present. Each uses the masked builder call when its own mask
 * is non-empty.
 */
package app.bluetooth.scan

import android.os.ParcelUuid
import com.oplus.peldato.bluetooth.le.ScanFilterSpec
import com.oplus.peldato.bluetooth.rs_adapter.RSScanFilter

class ApplyScanFilter(private val filter: RSScanFilter) : (ScanFilterSpec.ScanFilterBuilderBase) -> Unit
{
    override fun invoke(builder: ScanFilterSpec.ScanFilterBuilderBase)
    {
        // An empty serviceUuid leaves the filter without a service UUID constraint; a non-empty
        // one must parse as a UUID string.
        if (filter.serviceUuid.isNotEmpty())
        {
            if (filter.uuidMask.isNotEmpty())
            {
                builder.setServiceUuidWithMask(
                    ParcelUuid.fromString(filter.serviceUuid),
                    ParcelUuid.fromString(filter.uuidMask)
                )
            } else
            {
                builder.setServiceUuid(ParcelUuid.fromString(filter.serviceUuid))
            }
        }
        if (filter.serviceDataUuid.isNotEmpty())
        {
            if (filter.serviceDataMask.isNotEmpty())
            {
                builder.setServiceDataWithMask(
                    ParcelUuid.fromString(filter.serviceDataUuid),
                    filter.serviceData,
                    filter.serviceDataMask
                )
            } else
            {
                builder.setServiceData(ParcelUuid.fromString(filter.serviceDataUuid), filter.serviceData)
            }
        }
        // Manufacturer id 0 counts as unset, so a filter keyed on company id 0 is skipped along
        // with its data and mask.
        if (filter.manufacturerId != 0)
        {
            if (filter.manufacturerDataMask.isNotEmpty())
            {
                builder.setManufacturerDataWithMask(
                    filter.manufacturerId,
                    filter.manufacturerData,
                    filter.manufacturerDataMask
                )
            } else
            {
                builder.setManufacturerData(filter.manufacturerId, filter.manufacturerData)
            }
        }
    }
}
