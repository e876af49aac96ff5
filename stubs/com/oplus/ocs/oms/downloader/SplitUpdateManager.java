// Stand-in for the Oms downloader SDK's update manager (outside code that no registry serves): with
// a network, it sends the version query that the host's builder makes. The cloud's answer format is
// the SDK's own, so the answer is only logged and no split update is learned from it.
package com.oplus.ocs.oms.downloader;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import app.codec.CommonUtils;
import com.oplus.oms.split.splitdownload.DownloadRequest;
import com.oplus.oms.split.splitdownload.ISplitUpdateManager;
import com.oplus.oms.split.splitdownload.SplitUpdateInfo;
import downloader.DownloadRequestBuilder;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class SplitUpdateManager implements ISplitUpdateManager {
    private static final String TAG = "SplitUpdateManager";

    private final Context context;
    private final DownloadRequestBuilder requestBuilder;
    private final CommonUtils utils;
    private final OkHttpClient client = new OkHttpClient();

    public SplitUpdateManager(Context context, DownloadRequestBuilder requestBuilder, CommonUtils utils) {
        this.context = context;
        this.requestBuilder = requestBuilder;
        this.utils = utils;
    }

    @Override
    public boolean queryVersionFromCloud(Context context, List<DownloadRequest> requests, boolean scheduled) {
        if (!utils.isNetworkAvailable(context)) {
            return false;
        }
        Pair<Request, Object> built = requestBuilder.buildCombinedRequest(context, requests);
        if (built == null || built.first == null) {
            return false;
        }
        client.newCall(built.first).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "version query failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.i(TAG, "version query answered " + response.code());
                response.close();
            }
        });
        return true;
    }

    @Override
    public SplitUpdateInfo getSplitUpdateInfo(String splitName) {
        return null;
    }
}
