// Stand-in for the account SDK's AccountAgentWrapper (a sign-in service, which no registry serves and
// which is not rebuilt). Its static a is a step the SDK posts to its own worker thread; the work lies
// inside the SDK, which is not here, so the stand-in does nothing: no account is ever signed in.
package com.heytap.usercenter.accountsdk;

import android.content.Context;

public class AccountAgentWrapper {
    public static void a(AccountAgentWrapper wrapper, Context context, String appId) {
    }
}
