/*
 * Builds an AccountStateSource from an Android Context in one call.
 */
package account2

import android.content.Context

interface AccountClientFactory {
    fun build(context: Context): AccountStateSource
}
