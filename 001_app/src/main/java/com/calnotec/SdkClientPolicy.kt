package com.calnotec

import android.content.Context
import com.platform.usercenter.common.constants.AcConstants

/**
 * Picks the account route of [AccountClientWrapper]: the program's own [SdkClient] serves when the
 * new account center app is installed; otherwise the older account clients do.
 */
object SdkClientPolicy {

    @JvmStatic
    fun shouldUseSdkClient(context: Context): Boolean =
        AcPackageInfo.isPackageInstalled(context, AcConstants.getPackageNameNewAccountUserCenterXor8())
}
