package com.oplus.pantaconnect.discovery.discover

/** The discovery side names the service node's terminal info under this package. */
typealias TerminalInfo = com.oplus.pantaconnect.sdk.discovery.fusion.TerminalInfo
