// Stand-in for the account service's binder interface (the account sign-in service is not
// rebuilt). With no account service on the device no remote binder answers: asInterface gives
// only an object living in this process, else null, and callers report that no binder was had.
package com.platform.usercenter.account.ams.ipc

import android.os.IBinder
import android.os.IInterface
import android.os.ResultReceiver

interface IAmsBinder : IInterface {

    fun execute(request: IpcRequest, receiver: ResultReceiver)

    abstract class Stub : android.os.Binder(), IAmsBinder {
        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        companion object {
            const val DESCRIPTOR = "com.platform.usercenter.account.ams.ipc.IAmsBinder"

            @JvmStatic
            fun asInterface(binder: IBinder?): IAmsBinder? =
                binder?.queryLocalInterface(DESCRIPTOR) as? IAmsBinder
        }
    }
}
