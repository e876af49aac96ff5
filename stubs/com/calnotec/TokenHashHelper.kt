// Stand-in for the account app's token hash query (the sign-in service is not rebuilt): the hash of
// the signed-in system account's token, which tells whether the account changed. With no account
// app to ask there is no hash: 0, which AcRequestHelper does not store.
package com.calnotec

import android.content.Context

object TokenHashHelper {

    @JvmStatic
    fun getTokenHash(context: Context): Int = 0
}
