/*
 * Anything that can produce a TimeSyncConfig through build.
 */
package app.timesync

interface Builder {
    fun build(): TimeSyncConfig
}
