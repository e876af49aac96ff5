/*
 * Loads the quick-app configuration through NetHelper and reports the outcome to a
 * RequestConfigListener, tracking whether a request is in flight. init must come before
 * requestData, which otherwise only logs an error, and onDestroy silences later callbacks until
 * init is called again.
 */
package com.heytap.smarthome.scan.api.scan.presenter;

import android.content.Context;

import com.heytap.smarthome.api.autoscan.entity.QuickAppConfigWrapper;
import com.heytap.smarthome.api.transaction.TransactionUIListener;
import com.heytap.smarthome.scan.api.scan.listener.RequestConfigListener;
import com.heytap.smarthome.scan.api.scan.net.NetHelper;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

public class QuickAppConfigLocalPresenter {

    private static String TAG = "QuickAppConfigLocalPresenter";

    /**
     * Set true by requestData and back to false only by a callback arriving before onDestroy; a
     * result after onDestroy leaves it true.
     */
    private boolean mIsLoading = false;

    private boolean mIsDestroy = false;

    private RequestConfigListener mQuickListener;

    private TransactionUIListener<QuickAppConfigWrapper> mListener = new TransactionUIListener<QuickAppConfigWrapper>(){
        @Override
        protected void onTransactionSuccessUI(int requestCode, int totalWeight, int weight, QuickAppConfigWrapper result) {
            // After onDestroy the result is dropped entirely, including the base-class handling
            // and the loading reset.
            if(!mIsDestroy){
                super.onTransactionSuccessUI(requestCode, totalWeight, weight, result);
                updateLoadingStatus(false);
                if (mQuickListener != null) {
                    mQuickListener.configSuccess(result);
                }
            }
        }

        @Override
        protected void onTransactionFailedUI(int requestCode, int totalWeight, int weight, Object result) {
            if(!mIsDestroy){
                super.onTransactionFailedUI(requestCode, totalWeight, weight, result);
                updateLoadingStatus(false);
                if (mQuickListener != null) {
                    mQuickListener.configFail();
                }
            }
        }
    };

    /**
     * Also clears the destroyed flag, so the presenter can be reused after onDestroy.
     */
    public void init(RequestConfigListener l) {
        this.mQuickListener = l;
        mIsDestroy = false;
    }

    public void onDestroy() {
        mIsDestroy = true;
    }

    public void requestData(Context context) {
        if (mQuickListener == null) {
            OAFScanLogUtil.e(TAG, "init not called");
            return;
        }
        // Nothing stops a second call while loading, so each call issues another request through
        // the same listener.
        updateLoadingStatus(true);
        NetHelper.getInstance().quickAppConfigLocal(context,mListener);
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    protected final void updateLoadingStatus(boolean isLoading) {
        mIsLoading = isLoading;
    }
}
