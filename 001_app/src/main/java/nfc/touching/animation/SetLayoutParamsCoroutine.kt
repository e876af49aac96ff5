/*
 * Applies the given layout params to the target view when run, replacing its current params.
 */
package nfc.touching.animation

import android.view.View
import android.view.ViewGroup

class SetLayoutParamsCoroutine(
    private val target: View,
    private val params: ViewGroup.LayoutParams
) {

    fun run() {
        this.target.setLayoutParams(params)
    }
}
