package app.detection

import nfc.payload.DetectCore

/**
 * Holds the current [DetectCore], if any.
 */
class DetectionConfigHolder(val config: DetectCore? = null)
