// Stand-in for the device's provisioned connect configuration (the account and key set-up that a
// SIGMA authentication needs, made by the device's provisioning, not here): none is provisioned.
package connectconfig

object ConnectConfigStore {
    @JvmStatic
    fun getConnectConfig(): Any? = null
}
