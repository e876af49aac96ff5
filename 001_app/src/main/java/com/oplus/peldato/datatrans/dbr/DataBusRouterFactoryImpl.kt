/*
 * build creates no new router and returns the shared DbrClientManager instance on every call.
 */
package com.oplus.peldato.datatrans.dbr

import androidx.annotation.Keep

@Keep
class DataBusRouterFactoryImpl: DataBusRouterFactory {
    override fun build(): DataBusRouter {
        return DbrClientManager.InstanceHolder.INSTANCE
    }
}
