// Stand-in for the account server's response envelope (the account servers are not rebuilt): a
// code, the data on success, and the error envelope with its data otherwise.
package com.oplus.account.netrequest.bean;

public class CommonResponse<T, E> {
    public int code;
    public String message;
    public T data;
    public Envelope<E> envelope;

    public static class Envelope<E> {
        public int code;
        public String message;
        public E data;
    }
}
