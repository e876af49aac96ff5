/*
 * Holds one process-wide AuthClient, created on the first getInstance call. The retrofit field is
 * not assigned by this code.
 */
package net.dratalin;

import retrofit2.Retrofit;

public final class AuthClient {


    public Retrofit retrofit;
    public static AuthClient instance;

    public static synchronized AuthClient getInstance() {
        if (instance == null)
            synchronized (AuthClient.class) {
                if (instance == null)
                    instance = new AuthClient();
            }
        return instance;
    }



}
