package capture

import app.config.builder.CaptureManager

/**
 * The screen-capture coordinator over the shared CaptureManager, built per lookup.
 */
class CaptureCoordinator(val captureManager: CaptureManager)
