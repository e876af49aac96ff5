package screencapture

import app.config.builder.CaptureManager

/**
 * The screen-capture manager that CaptureManagerFactoryImpl builds.
 */
class ScreenCaptureWrapper : CaptureManager
