/*
 * Singleton returning a hard-coded title literal, not a string resource.
 */
package privacy.policy.domestic

import android.widget.TextView

object PrivacyIntroductionTitle : (TextView) -> String {
  override fun invoke(view: TextView): String = "引言"
}
