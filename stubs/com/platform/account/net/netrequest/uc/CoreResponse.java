// Stand-in for the account server's response envelope (the account servers are not rebuilt):
// a code and message, the data on success, an error otherwise.
package com.platform.account.net.netrequest.uc;

public class CoreResponse<T> {
    public static final int CODE_SUCCESS = 200;

    public int code;
    public String message;
    public T data;
    public ErrorResp error;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public static class ErrorResp {
        public int code;
        public String message;
    }
}
