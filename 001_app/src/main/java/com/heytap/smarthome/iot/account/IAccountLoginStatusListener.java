/*
 * Callback that receives the AccountEntity produced by a login status query.
 */
package com.heytap.smarthome.iot.account;

public interface IAccountLoginStatusListener {
    void onLoginStatus(AccountEntity accountEntity);
}
