package app.config.builder

/**
 * 业务入口对象: the screen-capture manager that [ConfigBuilder] builds and the registry shares.
 */
interface CaptureManager {
    /** The screen as it is now, or null when it cannot be captured. */
    fun captureBitmap(): android.graphics.Bitmap?
}
