package cloudconfig.retry

import com.heytap.nearx.cloudconfig.CloudConfigCtrl

/**
 * Policy that is notified when a config request fails.
 */
interface RetryPolicy {

    /**
     * Gives the policy the controller it may use when a request fails.
     */
    fun setCtrl(ctrl: CloudConfigCtrl)

    fun onRequestFailed()

}
