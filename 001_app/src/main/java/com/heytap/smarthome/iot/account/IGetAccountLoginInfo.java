/*
 * Source of login status that answers by calling the given listener.
 */
package com.heytap.smarthome.iot.account;

public interface IGetAccountLoginInfo {
    void getLoginStatus(IAccountLoginStatusListener iAccountLoginStatusListener);
}
