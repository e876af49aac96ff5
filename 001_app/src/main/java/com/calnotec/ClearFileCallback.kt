/*
 * Asks a content provider client to clear a cached file and reports whether the provider confirmed
 * the clear. The optional key and the must-encrypted flag travel in a Bundle alongside the
 * "CLEAR_CACHE" call.
 */
package com.calnotec

import android.content.ContentProviderClient
import android.os.Bundle
import com.platform.usercenter.common.util.AcLogUtil

class ClearFileCallback(
    private val fileName: String?,
    private val key: String?,
    private val mustEncrypted: Boolean
) : (ContentProviderClient?) -> Boolean {

    override fun invoke(client: ContentProviderClient?): Boolean {
        var res = false
        if (client == null) {
            AcLogUtil.e("AcRequestHelper", StringHelper.create("clear file ").append(fileName).append(" failed: provider is null").toString())
        } else {
            val bundle = Bundle()
            // When key is null, EXTRA_SP_KEY is left out of the bundle entirely.
            key?.run { bundle.putString("EXTRA_SP_KEY", key) }
            bundle.putBoolean("EXTRA_SP_MUST_ENCRYPTED", mustEncrypted)
            // A null reply bundle yields false, as does a null client, which skips the call.
            res = client.call("CLEAR_CACHE", fileName, bundle)?.getBoolean("EXTRA_RESULT") ?: false
            AcLogUtil.i("AcRequestHelper", StringHelper.create("clear file ").append(fileName).append(" ").append(res).toString())
        }

        return res
    }

}
