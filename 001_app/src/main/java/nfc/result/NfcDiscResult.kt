/*
 * Models the outcomes of an NFC discovery as a sealed hierarchy of three data classes, each fixing
 * its brand through the base constructor. Each variant overrides equals, hashCode and toString by
 * hand, so only the fields named in equals decide identity, and byte arrays are printed as hex
 * instead of by reference.
 */
package nfc.result

import nfc.strategy.ActionHolder
import nfc.strategy.ActionInfo
import brand.Brand
import app.contract.DeviceType2
import app.hex.toHex
import share.compat.NfcMode

/**
 * Each subclass fixes brand itself. OplusNfcDiscResult also passes its own deviceType, nfcMode
 * and isAway.
 */
sealed class NfcDiscResult constructor(
    open val brand: Brand,
    open val deviceType: DeviceType2,
    open val nfcMode: NfcMode,
    open val isAway: Boolean,
) {
    /**
     * Result for an Apple phone, with deviceType, nfcMode and isAway fixed to PHONE, READER and
     * false.
     */
    data class IosNfcDiscResult(
        val code: ByteArray,
        val isSender: Boolean,
    ) : NfcDiscResult(Brand.APPLE, DeviceType2.PHONE, NfcMode.READER, false) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as IosNfcDiscResult

            if (deviceType != other.deviceType) return false
            if (brand != other.brand) return false
            // contentEquals compares the bytes, while array == would compare references; isSender
            // plays no part in equality.
            if (!code.contentEquals(other.code)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = brand.hashCode()
            result = 31 * result + deviceType.hashCode()
            // nfcMode is hashed but not compared; it is fixed to READER here, so equal objects
            // still hash alike.
            result = 31 * result + nfcMode.hashCode()
            result = 31 * result + code.contentHashCode()
            return result
        }

        override fun toString(): String {
            return "IosNfcDiscResult(deviceType=$deviceType, brand=$brand, isAway=$isAway, nfcMode=$nfcMode, isSender=$isSender, code=${
                code.toHex()
            })"
        }
    }

    /**
     * Wraps an optional iOS result; brand, deviceType, nfcMode and isAway are the same for every
     * instance.
     */
    data class KeyboardTouchedDiscResult(
        val iosDiscResult: IosNfcDiscResult? = null,
    ) : NfcDiscResult(Brand.UNKNOWN, DeviceType2.UNSPECIFIED, NfcMode.READER, false) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as KeyboardTouchedDiscResult

            if (deviceType != other.deviceType) return false
            // iosDiscResult is not compared and the compared fields are constant, so any two
            // instances are equal.
            if (brand != other.brand) return false

            return true
        }

        /**
         * Built only from fixed fields, so every instance gets the same hash, which matches
         * equals.
         */
        override fun hashCode(): Int {
            var result = brand.hashCode()
            result = 31 * result + deviceType.hashCode()
            result = 31 * result + nfcMode.hashCode()
            return result
        }

        override fun toString(): String {
            return "KeyboardTouchedDiscResult(deviceType=$deviceType, brand=$brand, isAway=$isAway, nfcMode=$nfcMode, iosDiscResult=${iosDiscResult})"
        }
    }

    /**
     * Unlike the other variants, this one takes deviceType, nfcMode and isAway from its caller;
     * the numeric fields default to -1 and accountHash defaults to an empty array.
     */
    data class OplusNfcDiscResult constructor(
        override val deviceType: DeviceType2,
        override val nfcMode: NfcMode,
        override val isAway: Boolean = false,
        val discVersion: Int = -1,
        val version: Int = -1,
        val connectType: Int = -1,
        val btMacAddress: String,
        val accountHash: ByteArray = ByteArray(0),
        val btEnabled: Boolean = true,
        val wifiEnabled: Boolean = true,
        val d2dEnabled: Boolean = false,
        val event: ActionHolder? = null,
        val excludeEvents: List<ActionInfo> = emptyList(),
    ) : NfcDiscResult(Brand.OPLUS, deviceType, nfcMode, isAway) {

        /**
         * Declared in the body, so it is left out of equals, hashCode, the componentN functions
         * and copy; a copy starts again with an empty name.
         */
        var deviceName: String = ""

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as OplusNfcDiscResult

            if (deviceType != other.deviceType) return false
            if (brand != other.brand) return false
            // Equality rests on the MAC address, not on versions, flags or accountHash.
            if (btMacAddress != other.btMacAddress) return false
            if (nfcMode != other.nfcMode) return false

            return true
        }


        override fun hashCode(): Int {
            var result = brand.hashCode()
            result = 31 * result + deviceType.hashCode()
            result = 31 * result + nfcMode.hashCode()
            // Hashes the same four fields that equals compares, so equal results hash alike.
            result = 31 * result + btMacAddress.hashCode()
            return result
        }


        override fun toString(): String {
            // accountHash is printed as hex, and deviceName is included even though it is not a
            // constructor field.
            return "OplusNfcDiscResult(discVersion=$discVersion, version=$version, deviceType=$deviceType, brand=$brand, connectType=$connectType, deviceName=$deviceName, btMacAddress=$btMacAddress, accountHash=${accountHash.toHex()}, btEnabled=$btEnabled, wifiEnabled=$wifiEnabled d2dEnabled=$d2dEnabled isAway=$isAway, nfcMode=$nfcMode, event=$event, excludeEvents=$excludeEvents)"
        }

    }
}
