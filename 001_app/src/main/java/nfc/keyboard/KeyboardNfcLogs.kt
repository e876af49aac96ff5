/*
 * Holds one shared logger so uevent-watching code logs under one tag pair.
 */
package nfc.keyboard

import app.log5.DiscLogger

/**
 * 键盘 UEvent 监听使用的日志。
 */
object KeyboardNfcLogs {
    val logger: DiscLogger = DiscLogger("NFC-Keyboard", "KeyboardUEventObserver")
}
