/*
 * Pairs a notification attribute id with an integer maximum size.
 */
package ancs.datasource

data class NotificationAttribute(val notificationId: NotificationAttributeId, val maxSize: Int)
