/*
 * Reads the platform SDK level through reflection, so the code does not link directly against
 * Build.
 */
package app.compat.os

import app.compat.SuppressionCompatStrategy

class AndroidSdk : SuppressionCompatStrategy() {
    object SdkInt {
        @JvmField
        val SDK_INT: Int? = runCatching {
            val buildVersionClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = buildVersionClass.getField("SDK_INT")
            val sdkValue = sdkIntField.get(null)
            (sdkValue as? Int)?.takeIf { it > 0 }
        }.getOrNull()

    }
}
