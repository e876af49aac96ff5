/*
 * Forwards every AccountClient call to a settable delegate, so callers can hold one fixed object
 * while the real client is attached later. When delegate is null, callback methods return without
 * calling the callback, boolean queries return false, and the two synchronous methods return an
 * AcApiResponse with code -214 and an inner-error message.
 */
package account5;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.bean.AcLoginParam;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;

public final class AccountClientProxy implements AccountClient {
    /**
     * Public, mutable and not synchronized; each method checks it for null before forwarding, so
     * assigning it is what turns the proxy on.
     */
    public AccountClient delegate;

    @Override
    public final void getH5Token(@NonNull AcCallback<AcApiResponse<AcAccountToken>> callback) {
        // Without a delegate the callback is never invoked, so a caller waiting on it receives no
        // result at all.
        if (delegate != null) {
            delegate.getH5Token(callback);
        }
    }

    @Override
    public final void getSdkToken(@NonNull AcCallback<AcApiResponse<AcAccountToken>> callback) {
        if (delegate != null) {
            delegate.getSdkToken(callback);
        }
    }

    @Override
    public final boolean isTokenExist() {
        if (delegate != null) {
            return delegate.isTokenExist();
        }
        // No delegate means no token is reported.
        return false;
    }

    @Override
    public final boolean switchEnv(int env, @Nullable Boolean update) {
        if (delegate != null) {
            return delegate.switchEnv(env, update);
        }
        // Without a delegate no switch happens and false is returned.
        return false;
    }

    @Override
    public final void loginWithParam(Context context, boolean needLockFlm, AcLoginParam loginParam, AcCallback<AcApiResponse<AcAccountToken>> callback) {
        if (delegate != null) {
            delegate.loginWithParam(context, needLockFlm, loginParam, callback);
        }
    }

    @Override
    public final void login(@NonNull Context context, boolean needLockFlm, @NonNull AcCallback<AcApiResponse<AcAccountToken>> callback) {
        if (delegate != null) {
            delegate.login(context, needLockFlm, callback);
        }
    }

    @Override
    @NonNull
    public final AcApiResponse<String> getId() {
        if (delegate != null) {
            return delegate.getId();
        }
        // Fallback when no delegate is attached: code -214 with an empty string as the data,
        // unlike getAccountToken, which uses null data.
        return new AcApiResponse<>(-214, "unknown inner error happened", "");
    }

    @Override
    public final void getAccountInfo(@NonNull AcCallback<AcApiResponse<AcAccountInfo>> callback) {
        if (delegate != null) {
            delegate.getAccountInfo(callback);
        }
    }

    @Override
    @NonNull
    public final AcApiResponse<AcAccountToken> getAccountToken() {
        if (delegate != null) {
            return delegate.getAccountToken();
        }
        // Same -214 fallback, with null as the token data.
        return new AcApiResponse<>(-214, "unknown inner error happened", null);
    }

    @Override
    public final void getAccountTokenAsync(@NonNull AcCallback<AcApiResponse<AcAccountToken>> callback) {
        if (delegate != null) {
            delegate.getAccountTokenAsync(callback);
        }
    }

    @Override
    public final void refreshToken(@NonNull AcCallback<AcApiResponse<AcAccountToken>> acCallback) {
        if (delegate != null) {
            delegate.refreshToken(acCallback);
        }
    }
}
