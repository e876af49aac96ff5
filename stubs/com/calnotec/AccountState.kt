// Stand-in for the account SDK's holder of a pending verification (the account app is not
// rebuilt): it keeps the caller's callback and parameters and the handler the account app would
// answer through. No account app on this host is trusted, so no verification is handed over.
package com.calnotec

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.platform.usercenter.sdk.verifysystembasic.callback.VerifySysCallBack
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyParam

object AccountState {
    var callBack: VerifySysCallBack? = null

    var verifyParam: VerifyParam? = null

    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    fun isPackageTrusted(context: Context, packageName: String): Boolean = false
}
