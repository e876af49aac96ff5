/*
 * Adds a DEFAULT_VALUE constant of 0 to the _ID and _COUNT column names inherited from
 * BaseColumns.
 */
package provider.contract;

import android.net.Uri;
import android.provider.BaseColumns;

// 设置字段契约
public final class SettingsColumns implements BaseColumns {
    public static final int DEFAULT_VALUE = 0;
    
    static {
        Uri.parse("content://com.oplus.sceneservice.scenesprovider/Settings");
    }
}
