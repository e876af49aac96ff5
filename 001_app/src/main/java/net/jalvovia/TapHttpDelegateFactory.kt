/*
 * Creates a TapHttpDelegate from an Android Context.
 */
package net.jalvovia

import android.content.Context

interface TapHttpDelegateFactory {
    fun build(context: Context): TapHttpDelegate
}
