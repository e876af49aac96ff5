package span

import android.content.Context
import android.view.View
import span.link.PressableSpan

/**
 * A link phrase inside a description: drawn like a pressable link, and a tap goes to [listener].
 */
class LinkSpan(context: Context) : PressableSpan(context) {
    /** What a tap on the phrase does; with none set, a tap only clears the highlight. */
    fun interface OnLinkClickListener {
        fun onLinkClick()
    }

    @JvmField
    var listener: OnLinkClickListener? = null

    override fun onClick(widget: View) {
        super.onClick(widget)
        listener?.onLinkClick()
    }
}
