/*
 * Requests SDK feature info for one product id through NetHelper and sends the outcome to a
 * SdkFeatherListener. init must run first; requestData sets the loading flag, and the shared
 * mListener callbacks clear it on success or failure. After onDestroy, both callbacks drop the
 * response entirely, so the listener hears nothing and the loading flag stays true.
 */
package com.heytap.smarthome.scan.api.scan.presenter;

import android.content.Context;

import com.heytap.smarthome.api.transaction.TransactionUIListener;
import com.heytap.smarthome.scan.api.scan.listener.SdkFeatherListener;
import com.heytap.smarthome.scan.api.scan.net.NetHelper;
import com.heytap.smarthome.scan.server.bo.SdkFeatherResponse;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description 获取sdk特征值
 */
public class SdkFeatherInfoPresenter {
    private static String TAG = NetHelper.TAG + "-SdkFeatherInfoPresenter";
    private SdkFeatherListener mSdkFeatherListener;
    /**
     * True from requestData until a callback handles the response; not cleared if onDestroy comes
     * first.
     */
    private boolean mIsLoading = false;
    private boolean mIsDestroy = false;


    /**
     * Also clears the destroy flag, so an instance can be used again after onDestroy.
     */
    public void init(SdkFeatherListener listener) {
        mSdkFeatherListener = listener;
        mIsDestroy = false;
    }


    public void onDestroy() {
        mIsDestroy = true;
    }


    /**
     * Without init, the listener is null, so only an error is logged and no request is made. The
     * single id is wrapped in a list because NetHelper takes a list. Earlier requests are not
     * cancelled; each response reaches the same listener.
     */
    public void requestData(Context context, String productId) {
        if (mSdkFeatherListener == null) {
            OAFScanLogUtil.e(TAG, "init not called");
            return;
        }
        updateLoadingStatus(true);
        final List<String> productIdList = new ArrayList<>();
        productIdList.add(productId);
        NetHelper.getInstance().getSdkFeatherInfo(context, productIdList, mListener);
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    protected final void updateLoadingStatus(boolean loading) {
        mIsLoading = loading;
    }

    /**
     * One callback object serves every request; both paths check mIsDestroy first, so nothing
     * reaches the listener after onDestroy.
     */
    private TransactionUIListener<SdkFeatherResponse> mListener = new TransactionUIListener<SdkFeatherResponse>() {

        @Override
        protected void onTransactionSuccessUI(int requestId, int transactionId, int statusCode, SdkFeatherResponse result) {
            if (!mIsDestroy) {
                super.onTransactionSuccessUI(requestId, transactionId, statusCode, result);
                updateLoadingStatus(false);
                if (mSdkFeatherListener != null) {
                    mSdkFeatherListener.onSdkFeatherSuccess(result);
                }
            }

        }

        @Override
        protected void onTransactionFailedUI(int requestId, int transactionId, int exInt, Object exObj) {
            if (!mIsDestroy) {
                super.onTransactionFailedUI(requestId, transactionId, exInt, exObj);
                updateLoadingStatus(false);
                 if (mSdkFeatherListener != null) {
                     mSdkFeatherListener.onSdkFeatherFail();
                 }
            }
        }
    };

}
