package callback

import valrolin.MeasurementListener

/** The listener a network quality measurement reports to: a MeasurementListener. */
typealias NetworkQualityListener = MeasurementListener
