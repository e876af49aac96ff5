/*
 * Callbacks for an accessory's state changes and for its removal.
 */
package accessory

interface AccessoryListener {
    fun onAccessoryStateChanged(accessoryInfo: AccessoryInfo, state: Int)

    fun onAccessoryRemoved(accessoryInfo: AccessoryInfo)
}
