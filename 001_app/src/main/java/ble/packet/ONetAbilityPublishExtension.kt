/*
 * Immutable value class holding an ability version, an authorize type and the abilitySets holder.
 */
package ble.packet

import app.contract.Ability
import app.contract.DeviceIdHolder

data class ONetAbilityPublishExtension (
    val abilityVersion: Int,
    val authorizeType : Ability,
    val abilitySets: DeviceIdHolder
)
