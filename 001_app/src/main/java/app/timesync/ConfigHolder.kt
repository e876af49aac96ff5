/*
 * Wraps a single TimeSyncConfig and exposes it read-only.
 */
package app.timesync

class ConfigHolder(val config: TimeSyncConfig)
