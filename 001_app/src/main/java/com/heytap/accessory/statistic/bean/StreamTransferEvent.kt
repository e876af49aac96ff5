/*
 * Records one stream relay between devices for statistics. Address, connection type, target name,
 * profile, role and current category are fixed; the enabled flag, target category, size, result
 * and state can change later. Equality and hashing cover all eleven properties.
 */
package com.heytap.accessory.statistic.bean

/**
 * 流接力
 * @param currentCategory 当前服务端的设备类别
 * @param targetCategory 流接力目标设备类别
 */
data class StreamTransferEvent(
    val address: String,
    val connectType: Int,
    val targetDeviceName: String,
    val profileId: String,
    val role: Int,
    var tcEnabled: Boolean,
    val currentCategory: Int,
    var targetCategory: Int,
    var transferSize: Long = 0,
    var transferResult: Int = 0,
    var state: Int = -1
) {
    /**
     * The same-instance shortcut comes first, then properties are checked in declaration order,
     * returning false at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StreamTransferEvent) return false

        if (address != other.address) return false
        if (connectType != other.connectType) return false
        if (targetDeviceName != other.targetDeviceName) return false
        if (profileId != other.profileId) return false
        if (role != other.role) return false
        if (tcEnabled != other.tcEnabled) return false
        if (currentCategory != other.currentCategory) return false
        if (targetCategory != other.targetCategory) return false
        if (transferSize != other.transferSize) return false
        if (transferResult != other.transferResult) return false
        if (state != other.state) return false

        return true
    }

    /**
     * Mixes every field hash with multiplier 31, e.g. address hash h then connectType 2 gives
     * 31*h+2. Changing a var field changes this value, so an event used as a hash key must not be
     * altered.
     */
    override fun hashCode(): Int {
        var result = address.hashCode()
        result = 31 * result + connectType.hashCode()
        result = 31 * result + targetDeviceName.hashCode()
        result = 31 * result + profileId.hashCode()
        result = 31 * result + role.hashCode()
        // The Boolean adds 1 for true and 0 for false.
        result = 31 * result + (if (tcEnabled) 1 else 0)
        result = 31 * result + currentCategory.hashCode()
        result = 31 * result + targetCategory.hashCode()
        result = 31 * result + transferSize.hashCode()
        result = 31 * result + transferResult.hashCode()
        result = 31 * result + state.hashCode()
        return result
    }
}
