package screencapture

import app.config.builder.CaptureManager

/**
 * The screen-capture manager that CaptureManagerFactoryImpl builds.
 */
class ScreenCaptureWrapper : CaptureManager {
    /**
     * A screenshot needs the platform's capture permission, which an app outside the system
     * image does not hold: null, which the share card takes as "no thumbnail".
     */
    override fun captureBitmap(): android.graphics.Bitmap? = null
}
