package network;

import android.content.Context;

import app.config.DeviceInfo2;
import app.net.interceptor.CloudHostConfigInterceptor;
import app.net.interceptor.CloudReplaceHostInterceptor;
import app.net.interceptor.HeaderInterceptor;

import com.platform.account.net.AppContext;
import com.platform.account.net.netrequest.converter.CloudGsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * The account network client of one base address: the cloud network library's header, host
 * config and host replacement interceptors on an OkHttp client, and its Gson converter.
 */
public final class NetworkModule {
    public final String baseUrl;
    public final DeviceInfo2 appInfoProvider;

    public NetworkModule(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.appInfoProvider = builder.appInfoProvider;
    }

    public Retrofit createRetrofit() {
        Context context = AppContext.appContext;
        // The builder's provider of the app's headers first, else the one the app configured.
        DeviceInfo2 headerManager = appInfoProvider;
        if (headerManager == null && AppContext.appConfig != null) {
            headerManager = AppContext.appConfig.getBizHeaderManager();
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor(context, headerManager))
                .addInterceptor(new CloudHostConfigInterceptor())
                .addInterceptor(new CloudReplaceHostInterceptor())
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(CloudGsonConverterFactory.create())
                .build();
    }

    public static final class Builder {
        public final String baseUrl;
        public DeviceInfo2 appInfoProvider;

        public Builder(String baseUrl) {
            this.baseUrl = baseUrl;
        }
    }
}
