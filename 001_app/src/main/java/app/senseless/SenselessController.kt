/*
 * Contract for looking up a device index by name, checking running state, and deferring or
 * resetting work.
 */
package app.senseless

interface SenselessController {

    /**
     * 查询index
     */
    fun queryDeviceIndex(name: String): Int

    /**
     * 是否正在运行
     */
    fun isRunning(): Boolean

    /**
     * Takes an action to be run once the controller is ready.
     */
    fun runWhenReady(action: () -> Unit)

    fun reset()
}
