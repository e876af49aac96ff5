/*
 * Builds a Delegate from an Android Context.
 */
package net.welmetro

import android.content.Context

interface DelegateFactory {
    fun build(context: Context): Delegate
}
