package app.lanservice

/**
 * The LAN service as the service container registers it; the LAN network holder resolves it
 * lazily and calls nothing on it yet.
 */
interface LanService
