/*
 * Contract for creating an NdsfService from an Android Context.
 */
package app.account.ndsf

import android.content.Context

interface NdsfFactory {

    fun build(ctx: Context): NdsfService

}
