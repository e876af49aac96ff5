// Stand-in for the account SDK's upgrade guide helper (the account app and its upgrade guide page
// are not rebuilt). The guide is opened through a method the account UI library provides; that
// library is not here, so no method is found and callers go straight to the account app.
package com.platform.usercenter.sdk

import android.content.Context
import com.platform.usercenter.account.ams.apis.beans.AcCheckUpgradeResponse
import java.lang.reflect.Method

object AcCheckUpgradeUtil {

    @JvmStatic
    fun findIntentUpgradeGuideMethod(): Method? = null

    @JvmStatic
    fun intentToUpgradeGuideActivity(method: Method, context: Context, data: AcCheckUpgradeResponse) {
        method.invoke(null, context, data)
    }
}
