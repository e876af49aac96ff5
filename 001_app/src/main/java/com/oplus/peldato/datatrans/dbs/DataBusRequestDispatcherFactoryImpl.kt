/*
 * build creates a new DataBusRequestDispatcherImpl on each call rather than handing back a shared
 * one.
 */
package com.oplus.peldato.datatrans.dbs

import androidx.annotation.Keep
import app.dispatch.CallbackBuilder
import app.dispatch.CallbackRequestBase

@Keep
class DataBusRequestDispatcherFactoryImpl : CallbackBuilder {
    override fun build(): CallbackRequestBase {
        return DataBusRequestDispatcherImpl()
    }
}
