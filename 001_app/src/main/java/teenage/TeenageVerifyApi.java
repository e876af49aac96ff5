/*
 * Contract for starting a teenager verification whose result arrives asynchronously through an
 * AcCallback carrying AcTeenagerVerifyResult, plus the implementation's version code and name.
 */
package teenage;

import android.content.Context;

import androidx.annotation.NonNull;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.sdk.teenageauth.AcTeenagerVerifyResult;

public interface TeenageVerifyApi {
    void startTeenageVerifyForResult(Context context, String value, String extraValue, @NonNull final AcCallback<AcApiResponse<AcTeenagerVerifyResult>> acCallback);

    int getVersionCode();
    String getVersionName();
}
