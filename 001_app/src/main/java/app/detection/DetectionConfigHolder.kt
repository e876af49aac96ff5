package app.detection

import detectapi.DetectCore

/**
 * Holds the current [DetectCore], if any.
 */
class DetectionConfigHolder(val config: DetectCore? = null)
