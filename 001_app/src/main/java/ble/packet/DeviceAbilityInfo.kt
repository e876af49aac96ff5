/*
 * Holds the parts of a parsed ability section: a count, the ability, and four holders, any of
 * which may be null.
 */
package ble.packet

import app.contract.Ability
import app.contract.DeviceIdHolder
import app.advertise.ByteArrayIdentifier
import app.advertise.ByteCodeHolder
import app.advertise.ByteTypeHolder

class DeviceAbilityInfo(
    val count: Int,
    val ability: Ability,
    val abilityExtension: DeviceIdHolder?,
    val abilityPayload: ByteCodeHolder?,
    val abilityStatus: ByteArrayIdentifier?,
    val abilityConfig: ByteTypeHolder?
)
