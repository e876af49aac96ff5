/*
 * Pairs an advertiser with its getSessionState priority for the queue in start.
 */
package app.advertising.core

import app.service.api.DeviceSessionHandler

internal class PrioritizedAdvertiser(
    val priority: Int,
    val advertiser: DeviceSessionHandler
)
