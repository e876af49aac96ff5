/*
 * Bundles the inputs of one token refresh into immutable public fields: the Context, client id,
 * account id, session token, the AuthResponse to reply through, a ResultCallback for the outcome
 * and the RefreshTokenRequest. As an AcNetworkBase.ResponseCallback it can be handed to the
 * network layer with all of that state attached.
 */
package app.account.auth;

import android.content.Context;

import app.util3.ResultCallback;

import com.platform.usercenter.account.ams.apis.beans.RefreshTokenRequest;
import com.platform.usercenter.account.ams.ipc.AuthResponse;
import com.platform.usercenter.common.net.AcNetworkBase;

public final class AuthRequestHolder implements AcNetworkBase.ResponseCallback {
    public final AuthResponse authResponse;
    public final String clientId;
    public final Context context;
    public final RefreshTokenRequest refreshRequest;
    public final String sessionToken;
    public final ResultCallback tokenCallback;
    public final String accountId;

    /**
     * Stores each argument as given, with no null checks; accountId is the third parameter even
     * though it is declared as the last field.
     */
    public AuthRequestHolder(
            Context context,
            String clientId,
            String accountId,
            String sessionToken,
            AuthResponse authResponse,
            ResultCallback tokenCallback,
            RefreshTokenRequest refreshTokenRequest) {
        this.context = context;
        this.clientId = clientId;
        this.accountId = accountId;
        this.sessionToken = sessionToken;
        this.authResponse = authResponse;
        this.tokenCallback = tokenCallback;
        this.refreshRequest = refreshTokenRequest;
    }
}
