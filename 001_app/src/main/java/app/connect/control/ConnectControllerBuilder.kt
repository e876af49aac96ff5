package app.connect.control

/**
 * ConnectController builder
 *
 */
interface ConnectControllerBuilder {

    /**
     * build a [ConnectController]
     *
     * @return [ConnectController]
     */
    fun build(): ConnectController
}
