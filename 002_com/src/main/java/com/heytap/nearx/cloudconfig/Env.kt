/*
 * Build environments; TEST and DEV count as debug, and testUpdateUrl appends the update path to
 * the test config URL.
 */
package com.heytap.nearx.cloudconfig

import com.heytap.env.TestEnv
import com.heytap.nearx.cloudconfig.util.checkUpdateUrl

enum class Env {

    RELEASE,

    TEST,

    DEV;

    fun testUpdateUrl() = TestEnv.cloudConfigUrl() + checkUpdateUrl()

    fun isDebug(): Boolean = this == DEV || this == TEST
}
