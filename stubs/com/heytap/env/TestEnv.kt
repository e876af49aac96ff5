// Stand-in for the "cloudconfig-env" / taphttp test-environment module (com.heytap.env.TestEnv),
// which no registry serves. It names the test servers and their keys; here every value is a
// setting (a JVM system property), so a run or test points the clients at this machine.
package com.heytap.env

import java.io.FileInputStream
import java.io.InputStream

object TestEnv {
    private fun setting(name: String, default: String = ""): String = System.getProperty("testenv.$name", default)

    /** The cloud config host of the test env, e.g. http://127.0.0.1:8080. */
    @JvmStatic
    fun cloudConfigUrl(): String = setting("cloudConfigUrl", "http://127.0.0.1")

    /** The hex X.509 public key that test-env configs are signed for. */
    @JvmStatic
    fun cloudConfigSignatureKey(): String = setting("cloudConfigSignatureKey")

    /** A hardcoded test config, read from the folder named by testenv.cloudConfigResourceDir. */
    @JvmStatic
    fun cloudConfigResource(fileName: String): InputStream =
            FileInputStream(setting("cloudConfigResourceDir", ".") + "/" + fileName)

    @JvmStatic
    fun tapHttpDnsHostTest(): String = setting("tapHttpDnsHostTest", "http://127.0.0.1")

    @JvmStatic
    fun tapHttpDnsHostDev(): String = setting("tapHttpDnsHostDev", "http://127.0.0.1")

    @JvmStatic
    fun tapHttpExtDnsHost(): String = setting("tapHttpExtDnsHost", "http://127.0.0.1")

    @JvmStatic
    fun taphttpPublicKeyTest(): String = setting("taphttpPublicKey")

    @JvmStatic
    fun taphttpPublicKeyDev(): String = setting("taphttpPublicKey")
}
