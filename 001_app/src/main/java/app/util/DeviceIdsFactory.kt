/*
 * Builds a DeviceIds implementation from an Android Context.
 */
package app.util

import android.content.Context

interface DeviceIdsFactory {
    fun build(ctx: Context): DeviceIds
}
