/*
 * Handles view clicks by reading the domestic privacy policy activity's static defaultState value
 * into a local.
 */
package privacy.policy.domestic;

import android.view.View;

import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        int state = PrivacyPolicyDomesticActivity.defaultState;
    }
}
