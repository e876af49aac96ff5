package app.blr

/** Basic operations of an advertiser. */
interface AdvertiserControl {

    /**
     * Set your own listener.
     *
     * @param handler handle connection events.
     */
    fun setListener(handler: EirBluetoothDevice)

    /** Release all resources related to this Advertiser. */
    fun release()

    /** destroy binder connection to Advertise Service. */
    fun close()

    /**
     * Check if Advertiser is connected to Advertise Service.
     *
     *@return true if the connection exists, false otherwise.
     */
    fun isRunning(): Boolean
}
