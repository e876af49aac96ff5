/*
 * Sends each log line from the network client's logger to DeviceHelper.logInfo under the tag
 * "AcIntercept.Log".
 */
package app.account.request;

import app.device6.DeviceHelper;
import com.oplus.account.netrequest.intercepter.AcBaseClient;

public final class InterceptLogger implements AcBaseClient.Logger {


    @Override
    public final void log(String msg) {
        DeviceHelper.logInfo("AcIntercept.Log", msg);
    }
}
