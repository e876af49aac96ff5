// Stand-in for the account SDK's config extension (the sign-in service is not rebuilt): whether the
// SDK may show its own sign-in page for the request.
package com.calnotec

class AccountPageConfig(val isShowPage: Boolean)
