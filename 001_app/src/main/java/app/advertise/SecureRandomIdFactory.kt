/*
 * Function object that makes a new random resolvable id from the factory on each call, which lets
 * lazy use it.
 */
package app.advertise

import app.contract.ResolvableDeviceId

object SecureRandomIdFactory : () -> ResolvableDeviceId {
    override fun invoke(): ResolvableDeviceId {
        return ResolvableDeviceId.ResolvableDeviceIdFactory.createRandom()
    }
}
