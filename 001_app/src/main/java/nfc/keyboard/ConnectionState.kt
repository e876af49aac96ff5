package nfc.keyboard

/**
 * Pairs the current pogo-pin keyboard state with the current Bluetooth state.
 */
data class ConnectionState(
    // Pogo连接键盘的状态 now state
    val pogoPinState : EventType,

    // 蓝牙状态 now state
    val hidState : ConnectCallback
)
