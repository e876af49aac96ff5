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

    public void setSsoid(String str) {
        ssoid = str;
    }

    public void setToken(String str) {
        token = str;
    }
}
