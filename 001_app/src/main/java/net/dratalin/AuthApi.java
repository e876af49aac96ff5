/*
 * Retrofit service: querySysAuthCodes POSTs the given body and parses the reply as
 * AuthCodeResponse.
 */
package net.dratalin;

import database.AuthCodeResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthApi {

    @POST("/api/client/open/query-sys-auth-codes")
    Call<AuthCodeResponse> querySysAuthCodes(@Body RequestBody body);

}
