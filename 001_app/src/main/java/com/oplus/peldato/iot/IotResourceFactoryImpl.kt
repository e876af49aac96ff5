package com.oplus.peldato.iot

import android.content.Context
import androidx.annotation.Keep
import app.service2.ServiceFactory
import app.service2.ServiceInstance
import com.heytap.smarthome.iot.account.IotAccountManager
import mivevo.MiveVoDataSource

@Keep
internal class IotResourceFactoryImpl : ServiceFactory {
    /**
     * Every call builds a new data source for the given context; the IoT SDK asks the account SDK
     * for the login and token of its requests.
     */
    override fun build(context: Context): ServiceInstance {
        IotAccountManager.getInstance().setIAccountLoginStatusListener(IotAccountLoginInfo(context))
        return MiveVoDataSource(context)
    }
}
