package app.dialog.callback

/**
 * The outcome of a grant dialog (DialogUtil.showPcStrengthenDialog): granted, or refused.
 */
interface GrantCallback {
    fun onGrantedSuccess()

    fun onGrantFailed()
}
