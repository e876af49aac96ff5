/*
 * Keeps the controller it is given and, on a failed request, only logs a debug message without
 * retrying.
 */
package cloudconfig.retry

import com.heytap.nearx.cloudconfig.CloudConfigCtrl

class DefaultRetryPolicy:RetryPolicy {
    @JvmField
    var ctrl:CloudConfigCtrl? = null

    override fun setCtrl(ctrl: CloudConfigCtrl) {
        this.ctrl = ctrl
    }

    override fun onRequestFailed() {
        ctrl?.logger?.d("DefaultRetryPolicyTAG", "request failed.....default policy catch")
    }

}
