/*
 * Declares a contract that returns a list of untyped items for an integer argument.
 */
package app.devices

interface DeviceListProvider {
    fun provide(param: Int): ArrayList<Any>
}
