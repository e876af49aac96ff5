// Stand-in for the account SDK (a sign-in service, which no registry serves and which is not rebuilt):
// what an account agent of another account app registers as.
package com.heytap.usercenter.accountsdk

interface AccountAgentInterface
