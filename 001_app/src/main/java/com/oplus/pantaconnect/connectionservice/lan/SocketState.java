package com.oplus.pantaconnect.connectionservice.lan;

/**
 * State of a LAN socket's quality: invalid until measured, then available or unavailable.
 */
public enum SocketState {
    SOCKET_INVALID,
    SOCKET_QOS_AVAILABLE,
    SOCKET_QOS_UNAVAILABLE
}
