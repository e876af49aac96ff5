/*
 * Builds a Retrofit instance on an OkHttp client. The client gets any caller interceptors,
 * followed by a fixed chain of ten interceptors from the netrequest library. Its timeouts come
 * from NetworkConfig, and its TLS uses the platform's default trust store. The shared factory
 * comes from ClientHolder. createRetrofit takes no arguments, so its context, config and
 * interceptors fields must be set before the call.
 */
package app.account.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oplus.account.netrequest.intercepter.AcBaseClient;
import com.oplus.account.netrequest.intercepter.AcCode301Interceptor;
import com.oplus.account.netrequest.intercepter.AcHeaderInterceptor;
import com.oplus.account.netrequest.intercepter.Code222Interceptor;
import com.oplus.account.netrequest.intercepter.GzipInterceptor;
import com.oplus.account.netrequest.intercepter.HostConfigInterceptor;
import com.oplus.account.netrequest.intercepter.HostRedirectInterceptor;
import com.oplus.account.netrequest.intercepter.RequestEncryptInterceptor;
import com.oplus.account.netrequest.intercepter.RequestTimeInterceptor;
import com.oplus.account.netrequest.intercepter.ResponseDecryptInterceptor;
import net.alsanix.GsonConverterFactory2;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitFactory {

    /**
     * Timeouts fall back to 20 seconds when this is null, but createRetrofit reads its baseUrl
     * without a check.
     */
    public NetworkConfig config;

    public Context context;

    /**
     * Caller-supplied interceptors are placed ahead of the built-in chain; null or empty means
     * none are added.
     */
    public List<Interceptor> interceptors;

    public volatile Retrofit retrofit;

    /**
     * Each call builds a fresh client and Retrofit and returns it without storing it in the
     * retrofit field, so callers keep the result themselves.
     */
    public final Retrofit createRetrofit(){
        List<Interceptor> intec = new ArrayList<>();
        if (interceptors!=null && interceptors.size() > 0){
            intec.addAll(interceptors);
        }
        Context context = RetrofitFactory.this.context;
        AcHeaderInterceptor header = new AcHeaderInterceptor();
        header.context = context;
        HostConfigInterceptor hostConfig = new HostConfigInterceptor();
        hostConfig.context = RetrofitFactory.this.context;
        AcCode301Interceptor code3 = new AcCode301Interceptor();
        code3.context = RetrofitFactory.this.context;
        Gson gson = new Gson();
        Interceptor hostRedirect = new HostRedirectInterceptor();
        Interceptor time = new RequestTimeInterceptor();
        AcBaseClient.Logger logger = new InterceptLogger();
        AcBaseClient httpLog = new AcBaseClient(logger);
        httpLog.level = AcBaseClient.Level.NONE;

        Code222Interceptor code222Interceptor = new Code222Interceptor();
        code222Interceptor.context = RetrofitFactory.this.context;

        RequestEncryptInterceptor requestEncryptInterceptor = new RequestEncryptInterceptor();
        requestEncryptInterceptor.context = RetrofitFactory.this.context;

        Interceptor responseDecryptInterceptor = new ResponseDecryptInterceptor();
        Interceptor gzipInterceptor = new GzipInterceptor();

        // OkHttp runs application interceptors in the order they are added, so the header
        // interceptor handles each request first and gzip last. Responses pass back in reverse, so
        // the gzip interceptor sees a response before the decrypt interceptor does.
        intec.add(header);
        intec.add(hostConfig);
        intec.add(hostRedirect);
        intec.add(time);
        intec.add(code3);
        intec.add(httpLog);
        intec.add(code222Interceptor);
        intec.add(requestEncryptInterceptor);
        intec.add(responseDecryptInterceptor);
        intec.add(gzipInterceptor);

        // The 20-second defaults apply only when config is null. A config with a zero timeout gets
        // OkHttp's no-timeout behaviour: for example, connectTimeout 0 means connecting never
        // times out.
        int connectTimeout = 20;
        int writeTimeout = 20;
        int readTimeout = 20;
        if (config != null) {
            connectTimeout = config.connectTimeout;
            writeTimeout = config.writeTimeout;
            readTimeout = config.readTimeout;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(connectTimeout,TimeUnit.SECONDS);
        builder.writeTimeout(writeTimeout,TimeUnit.SECONDS);
        builder.readTimeout(readTimeout,TimeUnit.SECONDS);
        try {
            // Initialising with a null KeyStore loads the platform's default trusted CA
            // certificates, so server certificates are checked against the system store.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            // OkHttp's sslSocketFactory overload needs the matching X509TrustManager. The first
            // one found is kept, and setup stops here if there is none.
            if (trustManager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
            TrustManager[] trustManagers = new TrustManager[]{trustManager};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null,trustManagers,new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(),trustManager);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (KeyManagementException e) {
            throw new RuntimeException(e);
        } catch (KeyStoreException e) {
            throw new RuntimeException(e);
        }

        for (Interceptor in:intec){
            builder.addInterceptor(in);
        }

        OkHttpClient client = builder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        Gson retrofitGson = new GsonBuilder().disableHtmlEscaping().create();
        GsonConverterFactory2 converterFactory = new GsonConverterFactory2();
        converterFactory.gson = retrofitGson;
        retrofitBuilder.addConverterFactory(converterFactory);
        // config must be non-null by this point; there is no default base URL.
        retrofitBuilder.baseUrl(config.baseUrl);
        retrofitBuilder.client(client);
        return retrofitBuilder.build();
    }

    /**
     * Holder idiom: the instance is created on first access to ClientHolder, with every field null
     * until the caller sets it.
     */
    public static final class ClientHolder{

        public static final RetrofitFactory instance = new RetrofitFactory();

    }

}
