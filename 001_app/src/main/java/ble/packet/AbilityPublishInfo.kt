/*
 * Carries the fields of one ability publish block as read-only properties. The senseless parsers
 * obtain it from CommonUtils.parseSenselessDiscoveryPacket, and
 * SenselessBlePacket.toPublishRequest copies every field out.
 */
package ble.packet

import app.advertise.ByteArrayIdentifier
import app.advertise.ByteCodeHolder
import app.advertise.ByteFlagHolder
import app.advertise.ByteIdHolder
import app.advertise.ByteTypeHolder
import app.contract.Ability
import app.contract.DeviceIdHolder

class AbilityPublishInfo(
    val abilityVersion: Int,
    val authorizeType : Ability,
    val deviceInfo: ByteIdHolder,
    val abilityInfo: ByteFlagHolder,
    val reserved: DeviceIdHolder,
    val capability: ByteCodeHolder,
    val connectionInfo: ByteArrayIdentifier,
    val networkInfo: ByteTypeHolder
)
