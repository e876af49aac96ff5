/*
 * Writes one key/value pair to a named file through a content provider client. Instead of
 * returning a value, it reports the outcome by setting the boolean and message Ref holders the
 * caller passed in.
 */
package com.calnotec

import android.content.ContentProviderClient
import android.os.Bundle
import kotlin.jvm.internal.Ref

class SaveFileCallback(
    private val res: Ref.BooleanRef,
    private val fileName: String,
    private val msg: Ref.ObjectRef<String>,
    private val key: String,
    private val content: String?,
    private val mustEncrypted: Boolean
) : (ContentProviderClient?) -> Unit {

    override fun invoke(client: ContentProviderClient?) {
        val bundle = Bundle()
        bundle.putString("EXTRA_SP_KEY", key)
        bundle.putString("EXTRA_SP_VALUE", content)
        bundle.putBoolean("EXTRA_SP_MUST_ENCRYPTED", mustEncrypted)
        // A null client or a null reply bundle counts as false, which selects the error message
        // below.
        res.element = client?.call("SAVE", fileName, bundle)?.getBoolean("EXTRA_RESULT") ?: false
        msg.element = if (res.element) StringHelper.create("write ").append(fileName).append(" success!")
            .toString() else StringHelper.create("write ").append(fileName).append(" error: Call provider error!")
            .toString()
    }

}
