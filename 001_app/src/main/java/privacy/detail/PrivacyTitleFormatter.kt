/*
 * Builds the privacy detail page title by passing the app_name string as the format argument of
 * the privacy_detail_page_title string. The TextView is not read, so every call yields the same
 * text for the current resources.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

/* file: PrivacyTitleFormatter.kt */
class PrivacyTitleFormatter(private val activity: PrivacyPolicyExpActivity) : (TextView) -> String {

    override fun invoke(tv: TextView): String {
        val pageTitle = activity.getString(R.string.privacy_detail_page_title)
        val appName = activity.getString(R.string.app_name)
        return String.format(pageTitle, appName)
    }
}
