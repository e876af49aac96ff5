package app.mapping

import android.widget.TextView
import app.text.span.LinkTextBuilder

/** The text of a privacy paragraph as a span builder on its view, ready for bold and link spans. */
fun AppUtils.createTextViewHelper(view: TextView, text: String): LinkTextBuilder = LinkTextBuilder(view, text)
