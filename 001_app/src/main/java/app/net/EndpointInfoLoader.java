/*
 * Reads the endpoint info bytes named by the app's EndpointInfoConfigLocation config entry,
 * holding the class lock while it does so.
 */
package app.net;

import android.content.Context;

import config.BleAdvertiser;
import config.EndpointException;

public final class EndpointInfoLoader {

    public static synchronized byte[] loadEndpointInfo(Context paramContext) throws EndpointException {
        if (paramContext == null)
            throw new EndpointException("epitrack, endpoint resource parse failed, because context is null, returning...");

        String location = BleAdvertiser.getConfigString(paramContext,
                paramContext.getPackageName(), "EndpointInfoConfigLocation");
        // A missing location entry returns null instead of throwing; only a null context raises
        // EndpointException.
        if (location == null) {
            return null;
        }
        return BleAdvertiser.getConfigBytes(paramContext, paramContext.getPackageName(), location);
    }
}
