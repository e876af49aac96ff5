package app.exception

/**
 * A Wi-Fi P2P call lacks what it needs: no channel, no config, or a decision without its group
 * values.
 */
class P2pParamException(message: String) : Exception(message)
