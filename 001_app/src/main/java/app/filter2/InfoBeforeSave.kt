/*
 * Carries the data given to filterDeviceEvent; checkModelAsset defaults to false, so
 * ModelAssetFilter rejects any instance built without setting it to true.
 */
package app.filter2

import app.contract.DeviceType2
import app.contract.ModelId
import app.contract.NamingService
import app.contract.DEFAULT_MODEL_ID as defaultModelId

data class InfoBeforeSave(
    val deviceName: String,
    val modelId: ModelId = defaultModelId,
    val deviceType: DeviceType2 = DeviceType2.UNSPECIFIED,
    val namingService: NamingService? = null,
    // 未赋值或者传不存在会默认为 false
    val isBleExtensionAdvertisement: Boolean = false,
    val checkModelAsset: Boolean = false,
)
