/*
 * Builds the detail-three body as a LinkTextBuilder bound to the given TextView, with the app name
 * formatted into the text and bold styling applied before it is returned.
 */
package privacy.detail

import android.widget.TextView
import app.mapping.AppUtils
import app.mapping.createTextViewHelper
import app.text.span.LinkTextBuilder
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class DetailThreeFormattedText(
    private val activity: PrivacyPolicyExpActivity,
) : Function1<TextView, LinkTextBuilder> {
    override fun invoke(view: TextView): LinkTextBuilder {
        // The app name is passed twice, so a pattern with two placeholders such as %1$s and %2$s
        // gets it in both; a pattern with more placeholders would make String.format throw.
        val builder = AppUtils.createTextViewHelper(
            view,
            String.format(
                activity.getString(R.string.privacy_detail_page_detail_three),
                activity.getString(R.string.app_name),
                activity.getString(R.string.app_name)
            )
        )
        // The span is applied before returning, so callers receive an already-styled builder.
        builder.applyBoldSpan()
        return builder
    }
}
