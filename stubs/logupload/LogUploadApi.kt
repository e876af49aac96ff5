// Stand-in for the account SDK's trace log upload API (the account servers are not rebuilt): the
// finished chains of one upload, with the request time, its random id, the package and the sign.
package logupload

import com.platform.account.net.netrequest.uc.CoreResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface LogUploadApi {
    @POST("api/log/chain/upload")
    fun upload(
        @Query("time") time: Long,
        @Query("uuid") uuid: Int,
        @Query("pkg") packageName: String,
        @Query("sign") sign: String,
        @Body chains: List<String>
    ): Call<CoreResponse<Any>>

    /** The same upload, for a client whose requests go encrypted. */
    @POST("api/log/chain/upload-encrypted")
    fun uploadEncrypted(
        @Query("time") time: Long,
        @Query("uuid") uuid: Int,
        @Query("pkg") packageName: String,
        @Query("sign") sign: String,
        @Body chains: List<String>
    ): Call<CoreResponse<Any>>
}
