/*
 * Lazily builds one DataBusServerImpl on first use and shares it.
 */
package app.databus2

object ServiceLocator {
    private val service = lazy {
        DataBusServerImpl()
    }
    val dataBusService: DataBusService
        get() = service.value
}
