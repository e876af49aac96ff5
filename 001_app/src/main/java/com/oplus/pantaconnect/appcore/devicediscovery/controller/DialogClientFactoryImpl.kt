/*
 * Supplies ConnectController instances by returning a new DialogClientImpl on each build() call;
 * @Keep stops code shrinking from removing or renaming it.
 */
package com.oplus.pantaconnect.appcore.devicediscovery.controller

import androidx.annotation.Keep
import app.connect.control.ConnectController
import app.connect.control.ConnectControllerBuilder
import app.devicediscovery.controller.DialogClientImpl

@Keep
class DialogClientFactoryImpl : ConnectControllerBuilder {
    override fun build(): ConnectController {
        return DialogClientImpl()
    }
}
