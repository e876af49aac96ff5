/*
 * Persists trace chains and upload-config numbers in two preference stores, each opened lazily
 * from the application context. A chain is written under its trace id as its toString() text and
 * read back by parsing every stored string with CommonHelper.json2Bean. Config values are plain
 * longs under keys the caller chooses. Every public method first calls its ensure method. When no
 * context was given, each method logs and then returns an empty list, the default value, or
 * nothing.
 */
package com.calnotec;

import android.content.Context;
import android.text.TextUtils;

import com.platform.usercenter.account.ams.trace.Chain;
import com.platform.usercenter.common.util.AcLogUtil;

import app.common.CommonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 调用链存储实现
 */
public class TraceStorage {

    private static final String TAG = "AcIDTraceStorage";

    /**
     * Stays null when the constructor gets a null context; then both stores stay null and every
     * operation takes its fallback path.
     */
    public Context mContext;
    public SpHelper mChainSp;
    public SpHelper mTimeSp;

    public TraceStorage(Context context) {
        if (context != null) {
            // Keeping the application context avoids holding a short-lived context, such as an
            // Activity, for as long as this object lives.
            mContext = context.getApplicationContext();
        }
        AcLogUtil.d(TAG, "init mContext not null=" + (mContext != null));
    }

    /**
     * Synchronized and guarded by the null check so that concurrent first calls open the SP_CHAIN
     * store once. With a null context the field stays null and the attempt repeats on each call.
     */
    public final synchronized void ensureChainSp() {
        //防重复初始化
        if (mChainSp == null && mContext != null) {
            mChainSp = SpRegistry.getPreferencesOrFallback("SP_CHAIN", mContext);
        }
        AcLogUtil.d(TAG, "checkChainSp mChainSp not null=" + (mChainSp != null) + " mContext not null=" + (mContext != null));
    }

    /**
     * Same lazy pattern for the SP_CHAIN_UPLOAD_CONFIG store, but this one goes through
     * getPreferences, not getPreferencesOrFallback.
     */
    public final synchronized void ensureTimeSp() {
        if (mTimeSp == null && mContext != null) {
            mTimeSp = SpRegistry.getPreferences("SP_CHAIN_UPLOAD_CONFIG", mContext);
        }
        AcLogUtil.d(TAG, "checkTimeSp mTimeSp not null=" + (mTimeSp != null) + " mContext not null=" + (mContext != null));
    }

    public List<Chain> getTraceChainAll() {
        ensureChainSp();
        final List<Chain> traceChain = new ArrayList<>();
        if (mChainSp == null) {
            AcLogUtil.d(TAG, "getTraceChainAll mChainSp is null");
            return traceChain;
        }
        Map<String, ?> traceChainStorageCache;
        try {
            // Any Throwable while reading the whole store is logged and handled like a missing
            // store, so the caller gets an empty list.
            traceChainStorageCache = mChainSp.preferences.getAll();
        } catch (Throwable e) {
            AcLogUtil.e("AcSpUtils", "getAll error: " + e);
            traceChainStorageCache = null;
        }
        if (traceChainStorageCache != null) {
            for (Object cache : traceChainStorageCache.values()) {
                // Values that are not strings, and strings that json2Bean returns as null, are
                // skipped, so one unreadable entry does not drop the rest.
                if (cache instanceof String) {
                    Chain chain = (Chain) CommonHelper.json2Bean(Chain.class, (String) cache);
                    if (chain != null) {
                        traceChain.add(chain);
                    }
                }
            }
        } else {
            AcLogUtil.d(TAG, "getTraceChainAll storage cache is null");
            return traceChain;
        }

        AcLogUtil.d(TAG, "getTraceChainAll storage cache size = " + traceChain.size());
        return traceChain;
    }

    public void saveTraceChain(Chain chain) {
        ensureChainSp();
        if (mChainSp == null || chain == null) {
            AcLogUtil.d(TAG, "saveTraceChain mChainSp or chain is null");
            return;
        }
        // Stored as toString() and read back with json2Bean, so the two formats must stay
        // compatible.
        mChainSp.put(chain.getTraceId(), chain.toString());
        AcLogUtil.d(TAG, "saveTraceChain chain has save," + "traceId" + chain.getTraceId());
    }

    public void removeTraceChain(String traceId) {
        ensureChainSp();
        // A null or empty trace id is ignored here and is never passed to the store.
        if (mChainSp == null || TextUtils.isEmpty(traceId)) {
            AcLogUtil.d(TAG, "removeTraceChain mChainSp or traceId is null");
            return;
        }
        mChainSp.remove(traceId);
        AcLogUtil.d(TAG, "removeTraceChain chain has remove ," + "traceId" + traceId);
    }

    public void clearTraceChain() {
        ensureChainSp();
        if (mChainSp == null || mContext == null) {
            AcLogUtil.d(TAG, "clearTraceChain mChainSp or mContext is null");
            return;
        }
        // Empties only the chain store; the config values held through mTimeSp are left in place.
        mChainSp.clear(mContext);
        AcLogUtil.d(TAG, "clearTraceChain chain has clear");
    }

    public long getTraceConfig(String key, long defaultValue) {
        ensureTimeSp();
        // Example: with no context, or with key "", getTraceConfig(key, 0L) returns 0L without
        // reading storage.
        if (mTimeSp == null || TextUtils.isEmpty(key)) {
            AcLogUtil.d(TAG, "getTraceConfig mTimeSp or key is null");
            return defaultValue;
        }
        long value = mTimeSp.get(key, defaultValue);
        AcLogUtil.d(TAG, "getTraceConfig storage has cache,key=" + key + " value=" + value);
        return value;
    }

    public void saveTraceConfig(String key, long value) {
        ensureTimeSp();
        if (mTimeSp == null || TextUtils.isEmpty(key)) {
            AcLogUtil.d(TAG, "saveTraceConfig mTimeSp or key is null");
            return;
        }
        mTimeSp.put(key, value);
        AcLogUtil.d(TAG, "saveTraceConfig saved,key=" + key + " value=" + value);
    }

    public void removeTraceConfig(String key) {
        ensureTimeSp();
        if (mTimeSp == null || TextUtils.isEmpty(key)) {
            AcLogUtil.d(TAG, "removeTraceConfig mTimeSp or key is null");
            return;
        }
        mTimeSp.remove(key);
        AcLogUtil.d(TAG, "removeTraceConfig removed,key=" + key);
    }

}
