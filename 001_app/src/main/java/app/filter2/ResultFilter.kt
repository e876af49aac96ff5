/*
 * Each hook judges a result at one stage, returning success to keep it or failure to reject it.
 */
package app.filter2

interface ResultFilter {
    fun reset() : Result<Unit>
    fun filterDevice(result : InfoBeforeDispatch) : Result<Unit>
    fun filterConnection(result : InfoBeforeHide) : Result<Unit>
    fun filterDialog(result : InfoBeforeDialog) : Result<Unit>
    fun filterDeviceEvent(result : InfoBeforeSave) : Result<Unit>
}
