/*
 * Declares the account operations a caller can request: account info, several kinds of token,
 * login, token refresh and environment switching. Most results arrive through an AcCallback
 * carrying an AcApiResponse; getAccountToken returns its response directly instead.
 */
package account5;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.bean.AcLoginParam;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;
import com.platform.usercenter.common.util.AcLogUtil;

public interface AccountClient {
    void getAccountInfo(AcCallback<AcApiResponse<AcAccountInfo>> acCallback);

    /**
     * Returns the token response to the caller instead of through a callback; the annotation marks
     * it for worker threads, and getAccountTokenAsync is the callback form.
     */
    @WorkerThread
    AcApiResponse<AcAccountToken> getAccountToken();

    void getAccountTokenAsync(AcCallback<AcApiResponse<AcAccountToken>> acCallback);

    void getH5Token(AcCallback<AcApiResponse<AcAccountToken>> acCallback);

    @Deprecated
    AcApiResponse<String> getId();

    void getSdkToken(AcCallback<AcApiResponse<AcAccountToken>> acCallback);

    boolean isTokenExist();

    void login(Context context, boolean isShowPage, AcCallback<AcApiResponse<AcAccountToken>> acCallback);

    /**
     * Implementations that do not override this drop loginParam, pass needLockFlm on as login's
     * isShowPage argument and log that the fallback ran.
     */
    default void loginWithParam(Context context, boolean needLockFlm, AcLoginParam loginParam, AcCallback<AcApiResponse<AcAccountToken>> callback) {
        AcLogUtil.i("IAcAccountClient", "loginWithParam default method invoked");
        login(context, needLockFlm, callback);
    }

    void refreshToken(AcCallback<AcApiResponse<AcAccountToken>> acCallback);

    boolean switchEnv(int env, Boolean isOverseaOp);
}
