/*
 * Reads the RequestTag attached to a call's request, or null if none is set.
 */
package com.heytap.okhttp.extension

import okhttp3.Call
import request.RequestTag

class CallTagHolder(private val call : Call) {

    val tag: Any?
        get() = call.request().tag(RequestTag::class.java)

}
