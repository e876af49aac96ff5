/*
 * Holds two content URIs from CommonUtils.buildSceneUri, both built with the flag true:
 * CONTENT_URI from "user_profile" and FINAL_CONTENT_URI from "final_user_profile".
 */
package provider.contract;

import android.net.Uri;
import android.provider.BaseColumns;

import utils.CommonUtils;

// 用户资料字段契约
public final class UserProfileColumns implements BaseColumns {
    public static final Uri CONTENT_URI = CommonUtils.buildSceneUri("user_profile", true);
    public static final Uri FINAL_CONTENT_URI;
    
    static {
        CommonUtils.buildSceneUri("user_profile", false);
        // Set in the static block, which runs after the CONTENT_URI initializer in textual order,
        // once per class initialization.
        FINAL_CONTENT_URI = CommonUtils.buildSceneUri("final_user_profile", true);
    }
}
