// Stand-in for the UI kit's COUILockScreenPwdInputLayout (no registry serves it): a password input row.
package com.garberex.appcompat.input

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout

open class COUILockScreenPwdInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** The row's password field. */
    val g: PwdInputView = PwdInputView(context).also { addView(it) }

    /** The password field: d tells whether a minimum length is enforced. */
    class PwdInputView(context: Context) : EditText(context) {
        @JvmField
        var d: Boolean = false
        private var minInputCount: Int = 0

        fun getMinInputCount(): Int = minInputCount

        fun getInputCount(): Int = text?.length ?: 0
    }
}
