package wifi.group

/**
 * A peer of a Wi-Fi group, as a GroupController lists, updates and removes it.
 */
class GroupPeer
