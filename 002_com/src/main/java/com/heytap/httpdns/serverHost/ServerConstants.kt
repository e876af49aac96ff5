package com.heytap.httpdns.serverHost

import app.cloudconfig.endpoint.ApiHost
import com.heytap.env.TestEnv
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.EnvironmentVariant

/** Paths, headers, hosts and public keys of the HTTP DNS server. */
object ServerConstants {
    object HttpDnsPath {
        const val GET_HTTPDNS_SERVER_LIST = "/getHttpDnsServerList"
    }

    /** Asks the server for signed answers (the httpdns-signature header). */
    object SecuritySign {
        const val SECURITY_HEADER_KEY = "Accept-Security"
        const val SECURITY_HEADER_VALUE = "v2"
    }

    /** The release key, the same one app.dns.host.HttpDnsEnvUtils names. */
    private const val RELEASE_PUBLIC_KEY =
        "3059301306072a8648ce3d020106082a8648ce3d030107034200043d5a5fb0fea339b515ac2b91a351edde77cc26b952d29a13d2f731397dcc6f8c96414d195df40901a42c0bfd2afe50b51b68133bc5262784eda909f599ec4426"

    /** The HTTP DNS server of the environment; the test and dev hosts are settings of TestEnv. */
    fun httpDnsHost(env: EnvironmentVariant): String = when (env.apiEnv) {
        ApiEnv.TEST -> TestEnv.tapHttpDnsHostTest()
        ApiEnv.DEV -> TestEnv.tapHttpDnsHostDev()
        else -> ApiHost.baseUrl
    }

    /** The all-net DNS server: a TestEnv setting in the test env, else the HTTP DNS server. */
    fun extDnsHost(env: EnvironmentVariant): String = when (env.apiEnv) {
        ApiEnv.TEST -> TestEnv.tapHttpExtDnsHost()
        else -> httpDnsHost(env)
    }

    /** The hex X.509 EC public key that the environment's server signs its answers for. */
    fun publicKey(env: EnvironmentVariant): String = when (env.apiEnv) {
        ApiEnv.TEST -> TestEnv.taphttpPublicKeyTest()
        ApiEnv.DEV -> TestEnv.taphttpPublicKeyDev()
        else -> RELEASE_PUBLIC_KEY
    }
}
