/*
 * Holds a notification-statistics record for one profile id and its notification count; equality
 * and hashing ignore the count.
 */
package com.heytap.accessory.statistic.bean

/**
 * 镜像通知所选应用
 * @param profileId 应用偏好设置id
 * @param notifyCount 属于当前偏好设置的通知数量
 */
data class NotifyAppEvent(
    val profileId: String,
    var notifyCount: Int = 1
) {
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is NotifyAppEvent) {
            return false
        }
        // Only profileId is compared, so records with different counts still match, and a hash set
        // holds one per profile.
        return profileId==other.profileId
    }

    override fun hashCode(): Int {
        return profileId.hashCode()
    }
}
