/*
 * Text provider that ignores its TextView and returns an empty string; emptyText shares one
 * instance.
 */
package privacy.policy.domestic

import android.widget.TextView

internal class EmptyTextProvider : Function1<TextView, String> {
    override fun invoke(view: TextView): String = ""

    companion object {
        val emptyText = EmptyTextProvider()
    }
}
