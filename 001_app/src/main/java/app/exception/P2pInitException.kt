package app.exception

import exceptions.FusionException

/**
 * Wi-Fi P2P cannot be set up on this device now: the service is missing or Wi-Fi is off.
 */
class P2pInitException(message: String) : FusionException(message)
