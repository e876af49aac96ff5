/*
 * Holds the content URI that CommonUtils.buildSceneUri builds from "phone_status" with the flag
 * true, beside the inherited BaseColumns names.
 */
package provider.contract;

import android.net.Uri;
import android.provider.BaseColumns;

import utils.CommonUtils;

// 手机状态字段契约
public final class PhoneStatusColumns implements BaseColumns {
    public static final Uri CONTENT_URI = CommonUtils.buildSceneUri("phone_status", true);
    
    static {
        CommonUtils.buildSceneUri("phone_status", false);
    }
}
