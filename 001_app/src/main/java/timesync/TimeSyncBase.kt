/*
 * Abstract base typing time-sync implementations as TimeSyncService, adding no members.
 */
package timesync

import timesync2.TimeSyncService

abstract class TimeSyncBase : TimeSyncService
