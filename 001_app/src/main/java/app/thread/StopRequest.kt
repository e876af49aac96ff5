/*
 * Event asking the machine to stop discovery, typed STOP_REQUEST.
 */
package app.thread

import app.thread.DeviceStatusMessage.STOP_REQUEST

class StopRequest : DiscoverEvent(STOP_REQUEST)
