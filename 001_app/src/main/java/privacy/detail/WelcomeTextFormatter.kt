/*
 * Produces the welcome paragraph by formatting the privacy_detail_page_welcome string with the
 * app_name string, looked up once and passed as both format arguments.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class WelcomeTextFormatter(
    private val activity: PrivacyPolicyExpActivity
) : (TextView) -> Any {
    override fun invoke(textView: TextView): Any {
        val appName = activity.getString(R.string.app_name)
        // String.format without a Locale applies the JVM default locale.
        return String.format(
            activity.getString(R.string.privacy_detail_page_welcome),
            appName,
            appName
        )
    }
}
