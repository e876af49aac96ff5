/*
 * Gson model of a ban configuration, read from JSON keys a and b.
 */
package app.filter2

import com.google.gson.annotations.SerializedName

data class DefaultSelfFilter(
    @SerializedName("a")
    val myMajor: Int,
    @SerializedName("b")
    val banMajor: List<String>,
)
