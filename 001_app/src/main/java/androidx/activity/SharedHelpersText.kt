package androidx.activity

import android.content.Context
import android.widget.TextView
import app.text.span.LinkTextBuilder

/**
 * The text of a privacy page paragraph: the string resource on the view, with target made bold.
 * The last argument marks the defaults taken, as applyBoldSpan's defaults: bit 1 set means no
 * target was given, so the whole text is bold.
 */
fun SharedHelpers.boldLinkText(context: Context, resId: Int, view: TextView, target: String?, defaults: Int): LinkTextBuilder {
    val builder = LinkTextBuilder(view, context.getString(resId))
    if (defaults and 1 != 0 || target == null) builder.applyBoldSpan() else builder.applyBoldSpan(target)
    return builder
}
