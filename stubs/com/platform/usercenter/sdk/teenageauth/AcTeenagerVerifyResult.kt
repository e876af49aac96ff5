// Stand-in for the account SDK's teenage verification result (the account app is not rebuilt):
// the ticket the account app hands back, empty when there is none.
package com.platform.usercenter.sdk.teenageauth

data class AcTeenagerVerifyResult(val ticket: String)
