/*
 * Settings read by RetrofitFactory: base URL, three timeouts in seconds, and app name and version.
 */
package app.account.request;

public final class NetworkConfig {

    public String baseUrl;
    public int connectTimeout;
    public int writeTimeout;
    public int readTimeout;

    public String appName;
    public String appVersion;

}
