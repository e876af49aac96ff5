/*
 * A pressable link span whose click is forwarded to a listener.
 */
package app.text.span

import android.content.Context
import android.view.View

class ListenerLinkSpan(
    val listener: View.OnClickListener,
    context: Context
) : PressableLinkSpan(context) {
    /**
     * final keeps subclasses from bypassing the listener.
     */
    final override fun onClick(widget: View) {
        listener.onClick(widget)
    }
}
