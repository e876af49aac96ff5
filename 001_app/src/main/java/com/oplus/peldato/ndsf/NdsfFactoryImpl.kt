/*
 * Returns a new NdsfAccountService for the given context on every build call; @Keep stops
 * shrinkers from removing or renaming the class.
 */
package com.oplus.peldato.ndsf

import android.content.Context
import androidx.annotation.Keep
import app.account.ndsf.NdsfAccountService
import app.account.ndsf.NdsfFactory
import app.account.ndsf.NdsfService

@Keep
internal class NdsfFactoryImpl : NdsfFactory {
    override fun build(context: Context): NdsfService {
        return NdsfAccountService(context)
    }
}
