/*
 * Gson-mapped APK record holding an MD5 string and a size.
 */
package bluetooth.filter

import com.google.gson.annotations.SerializedName

data class ApkData(
    @SerializedName("mMd5")
    val md5: String,
    @SerializedName("mSize")
    val size: Long
)
