/*
 * Sends start and stop add-device scan requests to a remote service through AppIpc. Each request
 * is a JSON payload and returns a JSON SealedResult. Both run on one single-thread executor, so a
 * stop queued after a start runs only after the start's remote call has returned. Each start wraps
 * the caller's receiver in a StartDiscoveryIpcCallback and hands its binder to the remote side, so
 * results can come back. Start and stop both build their FindmyClient from this object's hashCode,
 * so both send the same client id.
 */
package com.heytap.accessory.sdk.findmy.discovery;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.heytap.accessory.sdk.findmy.FindmyClient;
import com.heytap.accessory.sdk.findmy.ipc.AppIpc;
import com.heytap.accessory.sdk.findmy.ipc.StartDiscoveryIpcCallback;
import com.heytap.accessory.sdk.findmy.logger.SdkLogger;
import com.heytap.accessory.sdk.findmy.result.ResultCode;
import com.heytap.accessory.sdk.findmy.result.SealedResult;
import com.heytap.accessory.sdk.findmy.utils.ContextUtil;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FindmyDiscover {
  private static final SdkLogger mSdkLogger = SdkLogger.getDefault(FindmyDiscover.class.getSimpleName());

  private static final String TAG = "FindmyDiscover";
  private final AppIpc mIpc;
  private final Executor mExecutor;
  private static final String FINDMY_START_ADD_DEVICES_SCAN_METHOD = "findmy_start_add_devices_scan";
  private static final String FINDMY_STOP_ADD_DEVICES_SCAN_METHOD = "findmy_stop_add_devices_scan";
  private static final String FINDMY_SERVICE_NAME = "findmy_link";

  /**
   * Written on each start. Stop reads it but does not send it, because the stop payload carries
   * only the client info.
   */
  private StartDiscoveryIpcCallback mCallback;

  public FindmyDiscover() {
    mIpc = new AppIpc();
    // A single thread keeps remote calls in submission order and off the caller's thread.
    mExecutor = Executors.newSingleThreadExecutor();
  }

  public CompletableFuture<Boolean> startDiscovery(String leMacAddress,
                                                   FindmyDiscResultReceiver findmyDiscResultReceiver) {
    // Each start call wraps the receiver passed in, so results go to the latest receiver.
    final StartDiscoveryIpcCallback callback = new StartDiscoveryIpcCallback(findmyDiscResultReceiver);
    mCallback = callback;
    return CompletableFuture.supplyAsync(() -> ipcStartDiscovery(leMacAddress, callback), mExecutor);
  }

  public CompletableFuture<Boolean> stopDiscovery(FindmyDiscResultReceiver findmyDiscResultReceiver) {
    // The receiver argument is not used; the callback stored by the last start is passed on
    // instead.
    return CompletableFuture.supplyAsync(() -> ipcStopDiscovery(mCallback), mExecutor);
  }

  private Boolean ipcStartDiscovery(String leMacAddress, StartDiscoveryIpcCallback callback) {
    Bundle bundle = new Bundle();
    // The remote side gets the callback's binder under this key, which is its route for sending
    // results back.
    bundle.putBinder("FINDMY_KEY_BINDER", callback.asBinder());
    // hashCode is this FindmyDiscover's own, and FindmyManagerImpl keeps one instance, so stop
    // later sends the same clientId.
    FindmyClient findmyClient = new FindmyClient(String.valueOf(hashCode()),
            ContextUtil.getContext().getPackageName(), android.os.Process.myPid());
        FindmyDiscoveryParams params =
                new FindmyDiscoveryParams(findmyClient, FINDMY_SERVICE_NAME, null, leMacAddress);
    mSdkLogger.info("ipcStartDiscovery");
    String result = mIpc.remoteCall(FINDMY_START_ADD_DEVICES_SCAN_METHOD,
            new Gson().toJson(params), bundle).getString("FINDMY_KEY_RESULT");
    try {
            SealedResult sealedResult =
                    new Gson().fromJson(result, SealedResult.class);
            return sealedResult.getResultCode() == ResultCode.SUCCESS;
    } catch (JsonSyntaxException e) {
        return false;
    }
  }

  private Boolean ipcStopDiscovery(StartDiscoveryIpcCallback callback) {
    FindmyClient findmyClient = new FindmyClient(String.valueOf(hashCode()),
            ContextUtil.getContext().getPackageName(), android.os.Process.myPid());
    mSdkLogger.info("clientId: " + findmyClient.getClientId());
    mSdkLogger.info("ipcStopDiscovery");
    String result = mIpc.remoteCall(FINDMY_STOP_ADD_DEVICES_SCAN_METHOD,
            new Gson().toJson(findmyClient), Bundle.EMPTY).getString("FINDMY_KEY_RESULT");
    try {
        SealedResult sealedResult =
                new Gson().fromJson(result, SealedResult.class);
        return sealedResult.getResultCode() == ResultCode.SUCCESS;
    } catch (JsonSyntaxException e) {
        return false;
    }
  }
}
