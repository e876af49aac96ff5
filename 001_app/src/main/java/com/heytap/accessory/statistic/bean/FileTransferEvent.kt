package com.heytap.accessory.statistic.bean

/**
 * TransferEvent
 *@param address device address
 *@param connectType connect type
 *@param targetDeviceName target device name
 *@param profileId profile id
 *@param role role
 *@param fileSize file size
 *@param tcEnabled use tc
 *@param transferStartTime transfer start time
 *@param currentCategory current device category
 *@param targetCategory target device category

 */
data class FileTransferEvent(
        val address: String,
        val connectType: Int,
        val targetDeviceName: String,
        val profileId: String,
        val role: Int,
        val fileSize: Long,
        var tcEnabled: Boolean,
        val transferStartTime: Long,
        val currentCategory: Int,
        var targetCategory: Int,
        var transferResult: Int = 0,
        var transferCost: Long = 0L,
        var state: Int = -1
)
