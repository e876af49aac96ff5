// Stand-in for the settings-tile library's switch controller (a library of the ROM's settings
// app that no registry serves): one switch of the settings page, named by its key, whose checked
// state the settings app reads and changes through SwitchesProvider.call.
package switches

abstract class SwitchController {
    /** The key the settings app names this switch by. */
    abstract fun getSwitchKey(): String

    abstract fun isChecked(): Boolean

    /** Hands the settings app's change of state on; true when it was taken. */
    abstract fun onCheckedChanged(checked: Boolean): Boolean
}
