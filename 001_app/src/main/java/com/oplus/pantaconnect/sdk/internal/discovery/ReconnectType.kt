/*
 * Six reconnect modes, pairing dialog or silent with all, recent or custom.
 */
package com.oplus.pantaconnect.sdk.internal.discovery

internal enum class ReconnectType {
    DIALOG_ALL,
    DIALOG_RECENT,
    SILENT_ALL,
    SILENT_RECENT,
    DIALOG_CUSTOM,
    SILENT_CUSTOM
}
