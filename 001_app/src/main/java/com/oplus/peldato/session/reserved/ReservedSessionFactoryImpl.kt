/*
 * Supplies a DataBusSession by creating a new DataBusProxy on every call, and @Keep keeps the
 * class through shrinking.
 */
package com.oplus.peldato.session.reserved

import androidx.annotation.Keep
import databus.DataBusProxy
import app.databus.DataBusSession
import app.databus.DataBusSessionProvider

@Keep
class ReservedSessionFactoryImpl : DataBusSessionProvider {
    override fun buildDataBusSession(): DataBusSession {
        return DataBusProxy()
    }
}
