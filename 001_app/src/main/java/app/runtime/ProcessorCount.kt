/*
 * Caches the JVM's available processor count once, when the object first loads.
 */
package app.runtime

/**
 * 设备CPU核数
 */
internal object ProcessorCount {
    val processorCount = Runtime.getRuntime().availableProcessors()
}
