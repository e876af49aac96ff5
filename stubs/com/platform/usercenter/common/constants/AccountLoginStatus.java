// Stand-in for the account SDK's login status values (the account sign-in service is not rebuilt).
package com.platform.usercenter.common.constants;

public enum AccountLoginStatus {
    LOGIN,
    LOGOUT,
    NOT_SUPPORT
}
