/*
 * Event asking the machine to start discovery, typed START_REQUEST.
 */
package app.thread

import app.thread.DeviceStatusMessage.START_REQUEST

class StartRequest : DiscoverEvent(START_REQUEST)
