/*
 * Mutable holder for one login result: a login flag, an ssoid and a token. Until their setters
 * run, these default to false, null and null.
 */
package com.heytap.smarthome.iot.account;

public class AccountEntity {
    private boolean isLogin;
    private String ssoid;
    private String token;

    public String getSsoid() {
        return ssoid;
    }

    public String getToken() {
        return token;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setSsoid(String ssoid) {
        this.ssoid = ssoid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
