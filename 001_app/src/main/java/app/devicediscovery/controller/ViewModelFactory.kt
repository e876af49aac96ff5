/*
 * Each invoke creates a new DiscoveryServerHolder; instance is a single shared factory exposed as
 * a static field.
 */
package app.devicediscovery.controller

class ViewModelFactory : () -> DiscoveryServerHolder {

    override fun invoke(): DiscoveryServerHolder {
        return DiscoveryServerHolder()
    }

    companion object {
        @JvmField
        val instance = ViewModelFactory()
    }
}
