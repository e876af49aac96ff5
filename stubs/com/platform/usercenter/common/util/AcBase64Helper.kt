// Stand-in for the account SDK's Base64 helper: decodes the URL-safe Base64 of a token segment
// into UTF-8 text.
package com.platform.usercenter.common.util

import android.util.Base64

object AcBase64Helper {
    @JvmStatic
    fun base64Decode(text: String): String =
        String(Base64.decode(text, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING), Charsets.UTF_8)
}
