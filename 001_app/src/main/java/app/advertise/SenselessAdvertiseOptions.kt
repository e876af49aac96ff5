/*
 * Options for the senseless advert type: five single-byte or byte-array holders and an extra int
 * travel with the model id and device type, while the id is left null for the parent to derive.
 * Ability is fixed to same-account auth, and pairable and secure are always false.
 */
package app.advertise

import app.contract.Ability
import app.contract.AdvProtocolType
import app.contract.AdvertiseMode
import app.contract.DeviceType2
import app.contract.ModelId

class SenselessAdvertiseOptions(
    val idHolder: ByteIdHolder,
    val flagHolder: ByteFlagHolder,
    val codeHolder: ByteCodeHolder,
    val identifier: ByteArrayIdentifier,
    val typeHolder: ByteTypeHolder,
    timeoutMillis: Long,
    advertiseMode: AdvertiseMode,
    val modelId: ModelId,
    val deviceType: DeviceType2,
    val extra: Int,
) : AdvertiseOptions(
    timeoutMillis,
    advertiseMode,
    AdvProtocolType.ADV_PROTOCOL_TYPE_SENSELESS,
    null
) {
    val ability = Ability.ABILITY_AUTH_SAME_ACCOUNT
    val pairable = false
    val secure = false
}
