package app.dialog.callback

/**
 * Told when the user releases the BACK key on a card view.
 */
interface TouchBackListener {
    fun onTouchBack()
}
