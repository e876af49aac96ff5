/*
 * Immutable value holding an icon resource id, a title and styled description text.
 */
package operate

import android.text.SpannableStringBuilder

data class OperateDesItem(
    val iconId: Int,
    val title: String,
    val description: SpannableStringBuilder,
)
