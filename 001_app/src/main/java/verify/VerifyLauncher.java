/*
 * Contract that reports a version code and name and starts a verification flow from an activity,
 * delivering the outcome to the given callback.
 */
package verify;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.platform.usercenter.sdk.verifysystembasic.callback.VerifySysCallBack;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyParam;

public interface VerifyLauncher {
    int getVersionCode();

    String getVersionName();

    void startVerifyForResult(@NonNull Activity activity, @NonNull VerifyParam verifyParam, @NonNull VerifySysCallBack verifySysCallBack);
}
