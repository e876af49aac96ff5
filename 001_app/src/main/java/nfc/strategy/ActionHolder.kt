/*
 * Immutable record of an action with its package name and file count; equality covers all three.
 */
package nfc.strategy

data class ActionHolder(val packageName: String, val action: ActionType, val fileCount: Int) {
    constructor(action: ActionType) : this("", action, 0)

    override fun toString(): String {
        return "InternalNfcEvent(packageName=$packageName, action=$action, fileCount=$fileCount)"
    }
}
