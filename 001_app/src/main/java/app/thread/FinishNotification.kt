/*
 * Event for a finished discovery, sent into the machine by DiscoverFinishedHandler.
 */
package app.thread

import app.thread.DeviceStatusMessage.FINISH_NOTIFICATION

class FinishNotification : DiscoverEvent(FINISH_NOTIFICATION)
