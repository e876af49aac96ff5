// Stand-in for the account network library's Gson converter (no registry serves it): hands on to
// Retrofit's served Gson converter.
package com.platform.account.net.netrequest.converter;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

public final class CloudGsonConverterFactory {
    private CloudGsonConverterFactory() {
    }

    public static Converter.Factory create() {
        return GsonConverterFactory.create();
    }
}
