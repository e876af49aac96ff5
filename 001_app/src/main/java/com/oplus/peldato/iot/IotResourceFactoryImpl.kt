package com.oplus.peldato.iot

import android.content.Context
import androidx.annotation.Keep
import app.service2.ServiceFactory
import app.service2.ServiceInstance
import mivevo.MiveVoDataSource

@Keep
internal class IotResourceFactoryImpl : ServiceFactory {
    /**
     * Every call builds a new data source for the given context.
     */
    override fun build(context: Context): ServiceInstance {
        return MiveVoDataSource(context)
    }
}
