/*
 * Attaches a suppressed exception to its cause. It uses Throwable.addSuppressed when the platform
 * API level is 19 or higher or unknown, and the parent helper otherwise.
 */
package app.compat

import app.support.throwable.ThrowableSuppressionHelper

open class SuppressionCompatStrategy : ThrowableSuppressionHelper() {

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        val sdkInt = SdkIntHolder.sdkInt
        if (sdkInt == null || sdkInt >= 19) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private object SdkIntHolder {

        // Read through reflection so this also runs outside Android
        val sdkInt: Int? = try {
            val buildClass = Class.forName("android.os.Build\$VERSION")
            val field = buildClass.getField("SDK_INT")
            field.get(null) as? Int
        } catch (_: Throwable) {
            null
        }.let { if (it != null && it > 0) it else null }

    }
}
