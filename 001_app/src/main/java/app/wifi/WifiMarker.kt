package app.wifi

/**
 * Declares no members, so implementing it adds only the supertype and no obligations.
 */
interface WifiMarker
