/*
 * Declares showing a notification and handling an Android Intent.
 */
package config.api

import android.content.Intent

/**
 * 通知配置
 */
interface NotificationConfig {

    fun handleNotificationIntent(intent: Intent)

    fun showNotification()

}
