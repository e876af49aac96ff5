package app.messaging

/**
 * The data-sync messaging service of the LAN module, as the service container registers it; the
 * LAN messages themselves go out through datasync.ListenerProxy.
 */
interface MessagingService
