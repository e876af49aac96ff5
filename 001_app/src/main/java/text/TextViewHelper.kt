package text

import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.widget.TextView

/**
 * Text helpers for the privacy pages' paragraphs.
 */
object TextViewHelper {
    /**
     * The paragraph text for [view] with no leading margin: its first line and the lines after it
     * start at the view's edge.
     */
    fun createNoMarginLeading(view: TextView, text: String): CharSequence =
        SpannableString(text).apply {
            setSpan(LeadingMarginSpan.Standard(0, 0), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
}
