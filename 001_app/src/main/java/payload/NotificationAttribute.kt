package payload

/** The notification whose attributes arrived from the ANCS data source. */
class NotificationAttribute(val notification: Any)
