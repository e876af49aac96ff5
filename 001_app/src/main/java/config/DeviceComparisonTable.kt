package config

import android.os.Environment
import java.io.File

/**
 * Path to the device comparison table JSON file.
 * 表示設備比較表的路徑。
 */
object DeviceComparisonTable {
    /**
     * Built once, when the object is first accessed. The JSON file sits in a folder of the same
     * name under the data directory.
     */
    val comparisonTablePath: String = Environment.getDataDirectory().absolutePath +
            "/oplus/common/sau_res/res/" +
            "sys_oaf_device_comparison_table" +
            File.separator +
            "sys_oaf_device_comparison_table.json"
}
