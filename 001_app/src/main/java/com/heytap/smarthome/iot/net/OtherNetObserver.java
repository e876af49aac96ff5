/*
 * RxJava observer for the raw-string path. It reads the response body as text and hands that text
 * to HtNetCallback.onSuccess. A stream failure and a body-reading failure are both reported as
 * code -1, with text from NetErrorCodeParse. Every call is skipped when the callback is null.
 */
package com.heytap.smarthome.iot.net;

import com.heytap.smarthome.iot.util.IotLogUtil;

import okhttp3.ResponseBody;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

/**
 * 请求观察者 返回String
 */

public class OtherNetObserver implements Observer<ResponseBody> {
    private static final String TAG = "OtherNetObserver";
    private HtNetCallback mHtNetCallback;

    public OtherNetObserver(HtNetCallback htNetCallback) {
        mHtNetCallback = htNetCallback;
    }

    @Override
    public void onComplete() {
        if (mHtNetCallback != null) {
            mHtNetCallback.onComplete();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Failure order is onComplete first, then onError, so callers must not assume onError is
        // the last callback.
        IotLogUtil.e(TAG, "onError 1=" + e.getMessage() + "   "+e.getStackTrace());
        if (mHtNetCallback != null) {
            mHtNetCallback.onComplete();
            mHtNetCallback.onError(NetConstant.ERROR_NET_ERROR_CODE, NetErrorCodeParse.getErrorMsg(NetConstant.ERROR_NET_ERROR_CODE, e.getMessage()));
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (mHtNetCallback != null) {
            mHtNetCallback.onStart();
        }
    }

    @Override
    public void onNext(ResponseBody response) {
        if (mHtNetCallback != null) {
            try {
                // string() reads the entire body into memory and closes it, so a body can be read
                // only once.
                String responseString = response.string();
                mHtNetCallback.onSuccess(responseString);
            } catch (Exception e) {
                IotLogUtil.e(TAG, "onError 2=" + e.getMessage()+ "   "+e.getStackTrace());
                // Code -2 matches no ErrorCode, so the message text decides between the timeout
                // string and the raw exception message.
                mHtNetCallback.onError(NetConstant.ERROR_NET_ERROR_CODE, NetErrorCodeParse.getErrorMsg(-2, e.getMessage()));
            }
        }
    }
}
