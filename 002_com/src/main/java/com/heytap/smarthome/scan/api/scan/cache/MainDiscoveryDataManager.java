/*
 * Caches one ScoreDevice per device key and uses it to decide, from repeated signal-strength
 * readings, whether a device counts as found under a set of score rules.
 * checkDistanceWithScoreRules creates the map lazily, reuses or builds the entry for the key,
 * feeds it the rssi and returns its isFind result. clearCache drops the whole map so later checks
 * start from new entries. Both methods synchronize on the single instance, so they share one map.
 */
package com.heytap.smarthome.scan.api.scan.cache;

import com.heytap.smarthome.scan.api.scan.score.ScoreDevice;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class MainDiscoveryDataManager {
    private static final String TAG = "MainDiscoveryDataManager";
    private static volatile MainDiscoveryDataManager mInstance = null;
    private Map<String, ScoreDevice> mCacheScoreEntity;

    private MainDiscoveryDataManager() {
    }

    /**
     * Double-checked locking on the volatile field gives one instance per process.
     */
    public static MainDiscoveryDataManager getInstance() {
        if (mInstance == null) {
            synchronized (MainDiscoveryDataManager.class) {
                if (mInstance == null) {
                    mInstance = new MainDiscoveryDataManager();
                }

            }
        }

        return mInstance;
    }



    public synchronized void clearCache() {
        if (mCacheScoreEntity != null){
            mCacheScoreEntity.clear();
            // Nulling the field, not just clearing it, makes the next check recreate the map
            // lazily.
            mCacheScoreEntity = null;
        }
    }

    public synchronized boolean checkDistanceWithScoreRules(TreeMap scoreRulesMaps, String key, int rssi) {
        OAFScanLogUtil.d(TAG,"checkWifiDistanceWithScoreRules start key="+key+"  rssi="+rssi);
        boolean find;
        ScoreDevice entity;
        // Null or empty rules return false without creating or touching any cache entry.
        if (scoreRulesMaps != null && scoreRulesMaps.size() > 0) {
            if (null == mCacheScoreEntity){
                mCacheScoreEntity = new ConcurrentHashMap<>();
            }

            // The rules passed in are used only when an entry is first built; later calls for the
            // same key keep the ScoreDevice built with the earlier rules.
            if (mCacheScoreEntity.containsKey(key)) {
                OAFScanLogUtil.d(TAG,"checkWifiDistanceWithScoreRules 1 key="+key+"  rssi="+rssi);
                entity = mCacheScoreEntity.get(key);

            } else {
                OAFScanLogUtil.d(TAG,"checkWifiDistanceWithScoreRules 2 key="+key+"  rssi="+rssi);
                entity = new ScoreDevice.Builder().setKey(key).setPlan(scoreRulesMaps).build();
                mCacheScoreEntity.put(key, entity);
            }

            // The score is adjusted before isFind is read, so the result includes this reading.
            entity.adjScore(rssi);
            find = entity.isFind();

            OAFScanLogUtil.d(TAG,"checkWifiDistanceWithScoreRules find = "+" key="+key);
            return find;
        } else {
            OAFScanLogUtil.d(TAG,"checkWifiDistanceWithScoreRules scoreRulesMaps null");
            find = false;
            return find;
        }
    }
}
