// Stand-in for the account SDK's logout listener (the account sign-in service is not rebuilt).
package com.platform.usercenter.account.ams;

public interface ILogoutCallback {
    void onLogout();
}
