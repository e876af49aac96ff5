/*
 * Requests the quick app configuration through NetHelper and passes the result to a
 * RequestConfigListener. init must be called first to set that listener and clear the destroyed
 * flag. requestData then marks the presenter as loading and hands NetHelper a fixed transaction
 * listener. When the transaction succeeds or fails, the loading flag is cleared and the listener
 * gets configSuccess with the reply or configFail. If onDestroy was called in the meantime, the
 * result is ignored.
 */
package com.heytap.smarthome.scan.api.scan.presenter;

import android.content.Context;

import com.heytap.smarthome.api.autoscan.entity.QuickAppConfigWrapper;
import com.heytap.smarthome.api.transaction.TransactionUIListener;
import com.heytap.smarthome.scan.api.scan.listener.RequestConfigListener;
import com.heytap.smarthome.scan.api.scan.net.NetHelper;
import com.heytap.smarthome.scan.util.AppContextNullException;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

public class ConfigUpdatePresenter {
    private static String TAG = "QuickAppConfigPresenter";
    private boolean mIsLoading = false;
    private boolean mIsDestroy = false;
    private RequestConfigListener mQuickListener;
    /**
     * Both callbacks check mIsDestroy first, so after onDestroy neither the listener nor the
     * loading flag is touched, and isLoading stays true.
     */
    private TransactionUIListener<QuickAppConfigWrapper> mListener = new TransactionUIListener<QuickAppConfigWrapper>() {
        protected void onTransactionSuccessUI(int internal, int component, int cmd, QuickAppConfigWrapper jsonReply) {
            if (!ConfigUpdatePresenter.this.mIsDestroy) {
                super.onTransactionSuccessUI(internal, component, cmd, jsonReply);
                ConfigUpdatePresenter.this.updateLoadingStatus(false);
                if (ConfigUpdatePresenter.this.mQuickListener != null) {
                    ConfigUpdatePresenter.this.mQuickListener.configSuccess(jsonReply);
                }

            }
        }

        protected void onTransactionFailedUI(int internal, int component, int cmd, Object errType) {
            if (!ConfigUpdatePresenter.this.mIsDestroy) {
                super.onTransactionFailedUI(internal, component, cmd, errType);
                ConfigUpdatePresenter.this.updateLoadingStatus(false);
                if (ConfigUpdatePresenter.this.mQuickListener != null) {
                    ConfigUpdatePresenter.this.mQuickListener.configFail();
                }

            }
        }
    };

    public ConfigUpdatePresenter() {
    }

    /**
     * Also clears the destroyed flag, so a presenter can be reused after onDestroy by calling init
     * again.
     */
    public void init(RequestConfigListener quickListener) {
        this.mQuickListener = quickListener;
        this.mIsDestroy = false;
    }

    public void onDestroy() {
        this.mIsDestroy = true;
    }

    public void requestData(Context context) throws AppContextNullException {
        // Without init, nothing is requested and only an error is logged, so isLoading stays
        // unchanged.
        if (this.mQuickListener == null) {
            OAFScanLogUtil.e(TAG, "init not called");
        } else {
            this.updateLoadingStatus(true);
            NetHelper.getInstance().quickAppConfig(context, this.mListener);
        }
    }

    public boolean isLoading() {
        return this.mIsLoading;
    }

    protected final void updateLoadingStatus(boolean isLoading) {
        this.mIsLoading = isLoading;
    }
}
