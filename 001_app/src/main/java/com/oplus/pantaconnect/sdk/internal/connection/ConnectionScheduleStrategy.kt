/*
 * Schedule choices for connect requests, mapped one-to-one onto ConnectScheduleStrategyType.
 */
package com.oplus.pantaconnect.sdk.internal.connection

enum class ConnectionScheduleStrategy {

    PRIORITY,

    FIFO,

    PREEMPT,
}
