package com.oplus.peldato.iot

import android.content.Context
import androidx.annotation.Keep
import iotapi.IotResourceFactory
import iotapi.IotResourceSource
import mivevo.MiveVoDataSource

@Keep
internal class IotResourceFactoryImpl : IotResourceFactory {
    /**
     * Every call builds a new data source for the given context.
     */
    override fun build(context: Context): IotResourceSource {
        return MiveVoDataSource(context)
    }
}
