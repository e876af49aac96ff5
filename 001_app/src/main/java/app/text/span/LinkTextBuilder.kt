/*
 * Builds styled text for a TextView by placing bold, underline and click spans on the first
 * occurrence of given substrings.
 */
package app.text.span

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import com.support.privacypolicy.R

class LinkTextBuilder(private val textView: TextView, text: String) :
    SpannableStringBuilder(text) {
    fun applyBoldSpan(target: String = toString(), startIndex: Int = -1) {
        // A startIndex of 0 or less falls back to indexOf. With the default target, the whole
        // text, this gives 0 and the entire text is made bold.
        val realStartIndex = if (startIndex <= 0) {
            indexOf(target)
        } else {
            startIndex
        }
        if (realStartIndex >= 0) {
            // An explicit startIndex is used without checking that target really sits there, and
            // setSpan throws if the end goes past the text length.
            setSpan(
                TextAppearanceSpan(
                    textView.context,
                    R.style.boldAppearanceButton
                ),
                realStartIndex,
                realStartIndex + target.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    fun setClickSpan(target: String, listener: View.OnClickListener) {
        // 设置 TextView 的自定义触摸处理
        val linkTouchHandler = LinkTouchMethod()
        // Each call installs a fresh LinkTouchMethod, which tracks the pressed state that
        // PressableLinkSpan draws.
        textView.movementMethod = linkTouchHandler
        textView.highlightColor = Color.TRANSPARENT  // 完全禁用默认高亮
        // For "Read the Privacy Policy" with the target "Privacy Policy", the span covers 9 to 23.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of it.
        val startIndex = indexOf(target)
        if (startIndex >= 0) {
            setSpan(
                ListenerLinkSpan(
                    listener,
                    textView.context
                ), startIndex, startIndex + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * startIndex comes first and has a default, so callers must name target when they leave
     * startIndex out.
     */
    fun applyUnderline(startIndex: Int = 0, target: String) {
        val index = if (startIndex <= 0) {
            indexOf(target)
        } else {
            startIndex
        }
        if (index < 0) {
            return
        }
        setSpan(
            UnderlineSpan(),
            index,
            index + target.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
