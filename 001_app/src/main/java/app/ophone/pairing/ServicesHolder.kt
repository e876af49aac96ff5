/*
 * Gives every caller the same OPhoneConnectServiceImpl, which getServices creates on its first
 * call.
 */
package app.ophone.pairing

import app.codec.lazyInit

interface ServicesHolder{
    companion object{
        private val servicesLazy = lazyInit {
            OPhoneConnectServiceImpl()
        }

        fun getServices(): OPhoneConnectServiceImpl{
            return servicesLazy.value
        }
    }
}
