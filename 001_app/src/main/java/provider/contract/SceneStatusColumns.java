/*
 * Holds the content URI that CommonUtils.buildSceneUri builds from "scene_status" with the flag
 * true, beside the inherited _ID and _COUNT names.
 */
package provider.contract;

import android.net.Uri;
import android.provider.BaseColumns;

import utils.CommonUtils;

// 场景状态字段契约
public final class SceneStatusColumns implements BaseColumns {
    public static final Uri CONTENT_URI = CommonUtils.buildSceneUri("scene_status", true);
    
    static {
        CommonUtils.buildSceneUri("scene_status", false);
    }
}
