/*
 * Wraps Android logging under an "EffectsEngine_" tag prefix and prints debug output only while
 * debugEnabled is set. That flag is computed when the object is first used and again on each
 * refreshAssertFlags call, such as from AssertFlagObserver. It comes from two system boolean
 * properties read by reflection. The object also turns the pending GLES error into a readable
 * string.
 */
package effects.engine

import android.annotation.SuppressLint
import android.opengl.GLES20
import android.opengl.GLUtils
import android.util.Log

object EffectsLogger {
  var debugEnabled = false
  var loggingEnabled = false

  init {
    refreshAssertFlags()
  }

  internal fun logDebug(tag: String?, msg: String) {
    if (debugEnabled) {
      Log.d("EffectsEngine_" + tag, msg)
    }
  }

  fun logError(msg: String) {
    Log.e("EffectsEngine_", msg)
  }

  internal fun logErrorWithTag(tag: String?, msg: String) {
    Log.e("EffectsEngine_" + tag, msg)
  }

  /**
   * Returns null when glGetError reports 0, meaning no pending error; otherwise returns the text
   * for that code.
   */
  fun getEglErrorString(): String? {
    val error = GLES20.glGetError()
    return if (error == 0) null else GLUtils.getEGLErrorString(error)
  }

  fun refreshAssertFlags() {
    val assertPanic = getSystemBoolean("persist.sys.assert.panic")
    val assertEnable = getSystemBoolean("persist.sys.assert.enable")
    Log.i("EffectsEngine_", assertPanic.toString() + " " + assertEnable.toString())
    // Either property being true turns debug logging on; it goes off only when both read false,
    // and a failed lookup counts as false.
    debugEnabled = assertPanic || assertEnable
  }

  @SuppressLint("PrivateApi")
  fun getSystemBoolean(key: String): Boolean {
    try {
      val c = Class.forName("android.os.SystemProperties")
      //Parameters Types
      val paramTypes: Array<Class<*>?> = arrayOfNulls(2)
      paramTypes[0] = String::class.java
      paramTypes[1] = Boolean::class.javaPrimitiveType
      // Looks up the hidden getBoolean(String, boolean) by reflection, which is why PrivateApi
      // lint is suppressed; false is passed as the default.
      val get = c.getDeclaredMethod("getBoolean", *paramTypes)
      //parameters
      val params = arrayOfNulls<Any>(2)
      params[0] = key
      params[1] = false
      // A null result maps to false, and any exception is logged and also yields false.
      val value = get.invoke(null, *params) ?: return false
      return value as Boolean
    } catch (e: Exception) {
      Log.e("EffectsEngine_Debugger", "isAssertPanicLog():" + e)
    }
    return false
  }
}
