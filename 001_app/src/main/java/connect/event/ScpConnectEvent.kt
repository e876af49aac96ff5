/*
 * Records one SCP connection attempt as a set of mutable properties that default to zero or null
 * and are set one at a time by callers. Equality and hashing are written by hand over all eighteen
 * properties, so two events match only when every field matches. toString prints a shorter subset.
 */
package connect.event

import connection.scp.KeyType

class ScpConnectEvent {

    var activeMode: Int = 0
    var connectEndTime: Long = 0
    var connectFailReason: String? = null
    var connectFullCost: Long = 0
    var connectResult: Int = 0
    var connectRole: Int = 0
    var connectScpCost: Long = 0
    var connectStartTime: Long = 0
    var connectTransportCost: Long = 0
    var connectType: Int = 0
    var currentDevCategory: Int = 0
    var deviceName: String? = null
    var errorMessage: String? = null
    var keyType: KeyType? = null
    var peerAddress: String? = null
    var scpStage: String? = null
    var sessionId: String? = null
    var targetDevCategory: Int = 0

    /**
     * Compares all eighteen properties in the same order that hashCode folds them in. Nullable
     * ones use Kotlin's ==, so two nulls count as equal. A property added later must go both here
     * and in hashCode, or equal events could hash differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ScpConnectEvent) {
            return false
        }
        if (connectRole != other.connectRole) {
            return false
        }
        if (keyType != other.keyType) {
            return false
        }
        if (connectType != other.connectType) {
            return false
        }
        if (currentDevCategory != other.currentDevCategory) {
            return false
        }
        if (targetDevCategory != other.targetDevCategory) {
            return false
        }
        if (activeMode != other.activeMode) {
            return false
        }
        if (connectResult != other.connectResult) {
            return false
        }
        if (connectStartTime != other.connectStartTime) {
            return false
        }
        if (connectFailReason != other.connectFailReason) {
            return false
        }
        if (connectScpCost != other.connectScpCost) {
            return false
        }
        if (connectTransportCost != other.connectTransportCost) {
            return false
        }
        if (connectFullCost != other.connectFullCost) {
            return false
        }
        if (connectEndTime != other.connectEndTime) {
            return false
        }
        if (deviceName != other.deviceName) {
            return false
        }
        if (scpStage != other.scpStage) {
            return false
        }
        if (errorMessage != other.errorMessage) {
            return false
        }
        if (peerAddress != other.peerAddress) {
            return false
        }
        if (sessionId != other.sessionId) {
            return false
        }
        return true
    }

    /**
     * Folds each property into a running 31-based hash, with null counting as 0. Example:
     * connectRole 1 and keyType null give 31*1+0 = 31, and connectType 2 then gives 31*31+2 = 963.
     * Every property is a var, so changing one after the event is stored as a hash set element or
     * map key changes its hash, and the entry can no longer be found.
     */
    override fun hashCode(): Int {
        var result = connectRole.hashCode()
        result = 31 * result + (keyType?.hashCode() ?: 0)
        result = 31 * result + connectType.hashCode()
        result = 31 * result + currentDevCategory.hashCode()
        result = 31 * result + targetDevCategory.hashCode()
        result = 31 * result + activeMode.hashCode()
        result = 31 * result + connectResult.hashCode()
        result = 31 * result + connectStartTime.hashCode()
        result = 31 * result + (connectFailReason?.hashCode() ?: 0)
        result = 31 * result + connectScpCost.hashCode()
        result = 31 * result + connectTransportCost.hashCode()
        result = 31 * result + connectFullCost.hashCode()
        result = 31 * result + connectEndTime.hashCode()
        result = 31 * result + (deviceName?.hashCode() ?: 0)
        result = 31 * result + (scpStage?.hashCode() ?: 0)
        result = 31 * result + (errorMessage?.hashCode() ?: 0)
        result = 31 * result + (peerAddress?.hashCode() ?: 0)
        result = 31 * result + (sessionId?.hashCode() ?: 0)
        return result
    }

    /**
     * Leaves out deviceName, errorMessage, peerAddress and sessionId, so two events that print the
     * same can still be unequal.
     */
    override fun toString(): String {
        return "ScpConnectEvent,connectRole=$connectRole, keyType=$keyType, connectType=$connectType, " +
            "currentDevCategory=$currentDevCategory, targetDevCategory=$targetDevCategory, activeMode=$activeMode, " +
            "connectResult=$connectResult, connectStartTime=$connectStartTime, connectFailReason=$connectFailReason, " +
            "connectEndTime=$connectEndTime, connectScpCost=$connectScpCost, connectTransportCost=$connectTransportCost, " +
            "connectFullCost=$connectFullCost, scpStage=$scpStage"
    }
}
