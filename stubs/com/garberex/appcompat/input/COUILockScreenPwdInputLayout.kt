// Stand-in for the UI kit's COUILockScreenPwdInputLayout (no registry serves it): a password input row.
package com.garberex.appcompat.input

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUILockScreenPwdInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
