package app.vfx.coe

import java.lang.reflect.Method

/**
 * Holds the reflected method so applyParams can check for null before each call.
 */
class VfxMethodWrapper {
    // SurfaceControl.Transaction#setVfxAnimation found by reflection; null when the platform lacks it.
    var method: Method? = null
}
