package app.dns.host

import app.cloudconfig.endpoint.ApiHost
import app.cloudconfig.endpoint.EndpointConstants
import com.heytap.env.TestEnv
import com.heytap.httpdns.env.ApiEnv
import dnsenv.EnvConfig
import dnsenv.HostRegistry

object HttpDnsEnvUtils {

    val defaultHost: String = EndpointConstants.defaultBaseUrl

    init {
        listOf(ApiHost.baseUrl)
            .filter { it.isNotBlank() }
            .forEach {
                HostRegistry.hosts.add(it.replace("http://", ""))
            }
        if (EndpointConstants.defaultBaseUrl.isNotBlank()) {
            HostRegistry.hosts.add(EndpointConstants.defaultBaseUrl.replace("http://", ""))
        }

        // Failures from the test-environment lookups are swallowed, so the production hosts
        // registered above stay in place.
        try {
            HostRegistry.hosts.add(TestEnv.tapHttpDnsHostTest().replace("http://", ""))
            HostRegistry.hosts.add(TestEnv.tapHttpDnsHostDev().replace("http://", ""))
        } catch (ignored: Throwable) {
        }
    }

    @JvmStatic
    fun getExtDnsHost(env: EnvConfig): String {
        return when (env.apiEnv) {
            ApiEnv.TEST -> TestEnv.tapHttpExtDnsHost()
            else -> defaultHost
        }
    }

    @JvmStatic
    fun getDnsHost(env: EnvConfig): String {
        var result = ApiHost.baseUrl

        when (env.apiEnv) {
            ApiEnv.TEST -> {
                result = TestEnv.tapHttpDnsHostTest()
                if (ApiHost.baseUrl.startsWith("https:", true)) {
                    result = result.replace("http://", "https://")
                }
            }
            ApiEnv.DEV -> {
                result = TestEnv.tapHttpDnsHostDev()
                if (ApiHost.baseUrl.startsWith("https:", true)) {
                    result = result.replace("http://", "https://")
                }
            }
            else -> {}
        }
        return result
    }

    @JvmStatic
    fun getPublicKey(env: ApiEnv): String {
        return when (env) {
            ApiEnv.TEST -> TestEnv.taphttpPublicKeyTest()
            ApiEnv.DEV -> TestEnv.taphttpPublicKeyDev()
            else -> "3059301306072a8648ce3d020106082a8648ce3d030107034200043d5a5fb0fea339b515ac2b91a351edde77cc26b952d29a13d2f731397dcc6f8c96414d195df40901a42c0bfd2afe50b51b68133bc5262784eda909f599ec4426"
        }
    }
}
