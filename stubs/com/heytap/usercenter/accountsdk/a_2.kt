// Stand-in for the account SDK's hook that the host app implements (no registry serves the SDK): the
// SDK asks the app whether it is in the foreground and may show the account pages.
package com.heytap.usercenter.accountsdk

interface a_2 {
    fun isForeground(): Boolean

    fun isShowAcPage(): Boolean
}
