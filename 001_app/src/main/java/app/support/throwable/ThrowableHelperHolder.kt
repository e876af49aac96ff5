/*
 * Holds one shared AndroidSdk instance, exposed to Java as a static field.
 */
package app.support.throwable

import app.compat.os.AndroidSdk

object ThrowableHelperHolder {
    @JvmField
    val helper = AndroidSdk()
}
