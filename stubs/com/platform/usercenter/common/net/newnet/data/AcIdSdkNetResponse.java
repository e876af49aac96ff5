// Stand-in for the account SDK's server response envelope (the account server is not rebuilt):
// a code, a message, the data on success, the error data otherwise.
package com.platform.usercenter.common.net.newnet.data;

public class AcIdSdkNetResponse<T, E> {
    public static final int CODE_SUCCESS = 200;

    private int code;
    private String message;
    private T data;
    private E error;
    private String netMessage;

    public static <T, E> AcIdSdkNetResponse<T, E> createError(int code, String message, String netMessage) {
        AcIdSdkNetResponse<T, E> response = new AcIdSdkNetResponse<>();
        response.code = code;
        response.message = message;
        response.netMessage = netMessage;
        return response;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public T getData() { return data; }
    public E getError() { return error; }
    public String getNetMessage() { return netMessage; }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
