package com.oplus.peldato.connection

/**
 * The ConnectionCoordinator that the DI modules hand out: every call goes to the coordinator it
 * wraps (see ConnectionManagerFactory).
 */
class ConnectionCoordinatorProxy(private val coordinator: ConnectionCoordinator) : ConnectionCoordinator by coordinator
