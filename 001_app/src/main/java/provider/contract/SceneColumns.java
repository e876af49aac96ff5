/*
 * Holds the content URI that CommonUtils.buildSceneUri builds from "scenes" with the flag true.
 */
package provider.contract;

import android.net.Uri;
import android.provider.BaseColumns;

import utils.CommonUtils;

// 场景字段契约
public final class SceneColumns implements BaseColumns {
    public static final Uri CONTENT_URI = CommonUtils.buildSceneUri("scenes", true);
}
