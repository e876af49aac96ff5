package app.bluetooth.log

import app.di3.ServiceContainer
import logging.Logger2 as ServiceSmartNetworking
import logging2.LogLevel2

/**
 * Shared by both rescan helpers below, so their debug and warning lines group under one tag.
 */
private const val TAG_CH_RESCAN = "PTC.CHRESCANBluetoothAdapterWrapper"

/**
 * Logs a debug message under the adapter rescan tag.
 *
 * @param message Message to log; null is logged as an empty string.
 */
fun logChRescan(message: String?) {
    ServiceSmartNetworking.logDebug(TAG_CH_RESCAN, message.orEmpty())
}

/**
 * Logs a warning under the adapter rescan tag.
 *
 * @param message Message to log; null is logged as an empty string.
 */
fun logChRescanWarning(message: String?) {
    ServiceSmartNetworking.warning(TAG_CH_RESCAN, message.orEmpty())
}

/**
 * Logs a debug message under the Bluetooth tag of the given scope.
 *
 * @param scope Functional area label that will be appended after the common prefix.
 * @param message Message to log; null is logged as an empty string.
 */
fun logBluetoothInfo(scope: String, message: String?) {
    // The tag is the prefix plus scope; for example, scope "Scan" gives "PTC.BLUETOOTH.Scan".
    ServiceSmartNetworking.logDebug("PTC.BLUETOOTH.$scope", message.orEmpty())
}

/**
 * Records Bluetooth failures at error level.
 *
 * @param scope Functional area label that will be appended after the common prefix.
 * @param message Error message to print.
 */
fun logBluetoothError(scope: String, message: String?) {
    // Goes through ServiceContainer.logger rather than ServiceSmartNetworking, unlike the other
    // helpers here.
    ServiceContainer.logger.log(LogLevel2.ERROR, "PTC.BLUETOOTH.$scope", message.orEmpty())
}

/**
 * Logs the scope and the throwable's message at error level under the adapter wrapper tag.
 *
 * @param scope Label put before the exception message.
 * @param throwable Exception whose message should be included in the log body.
 */
fun logBluetoothException(scope: String, throwable: Throwable) {
    // The tag is fixed whatever the scope. A throwable with a null message is logged as
    // "scope;null" through string interpolation.
    ServiceContainer.logger.log(
        LogLevel2.ERROR,
        "PTC.BLUETOOTH.BluetoothAdapterWrapper",
        "$scope;${throwable.message}"
    )
}

/**
 * Logs a Bluetooth message at info level.
 *
 * @param scope Functional area label that will be appended after the common prefix.
 * @param message Message to log; null is logged as an empty string.
 */
fun logBluetoothVerbose(scope: String, message: String?) {
    ServiceSmartNetworking.logInfo("PTC.BLUETOOTH.$scope", message.orEmpty())
}

/**
 * Emits warning level Bluetooth messages using the shared namespace.
 *
 * @param scope Functional area label that will be appended after the common prefix.
 * @param message Warning message to print.
 */
fun logBluetoothWarning(scope: String, message: String?) {
    ServiceSmartNetworking.warning("PTC.BLUETOOTH.$scope", message.orEmpty())
}
