/*
 * Turns a stream of RSSI readings into a yes/no decision about whether one device is present, with
 * hysteresis. A Builder collects the scoring plan (RSSI threshold to score step), the score
 * bounds, the starting score and two thresholds, and build() hands them to the private
 * constructor. Each adjScore call looks up the step for one reading, adds it to a running score
 * and clamps the result. It then flips the state between Lost and Discovered only when the
 * matching threshold is crossed, and isFind reports that state. The score and the state live in
 * each instance.
 */
package com.heytap.smarthome.scan.api.scan.score;

import com.heytap.smarthome.scan.util.OAFScanLogUtil;
import com.heytap.smarthome.scan.util.StringUtils;

import java.security.InvalidParameterException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class ScoreDevice {
    private static final String TAG = "ScoreDevice-distance";
    /**
     * Starts as Lost; only adjScore changes it, through discovered() and lost().
     */
    public enum State {Lost, Discovered}
    private String key;
    private State state = State.Lost;
    /**
     * Maps an RSSI threshold to a score step, highest threshold first, so lookupScore can stop at
     * the first threshold a reading reaches.
     */
    private TreeMap<Integer, String> mPlan;

    /**
     * Running total, changed only by adjScore, and clamped only in the direction of each step.
     */
    private int mScore;
    private int mScore_initiate;
    private int mScore_max;
    private int mScore_min;
    private int mScore_threshold_discovered;
    private int mScore_threshold_lost;

    private ScoreDevice(Builder builder) {
        // b - a sorts keys in descending order, giving -25, -27, ..., -50 for the default plan.
        mPlan = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {//s1–>s2且返回正数。是降序。
                return b - a;
            }
        });
        // The builder is checked before its plan, so both a null builder and an empty plan end in
        // InvalidParameterException and no instance is made.
        if (builder == null || builder.plan.size() < 1) {
            throw new InvalidParameterException("Empty plan!");
        }
        mPlan.putAll(builder.plan);
        mScore_initiate = builder.score_initiate;
        mScore = mScore_initiate;
        mScore_max = builder.score_max;
        mScore_min = builder.score_min;
        mScore_threshold_discovered = builder.score_threshold_discovered;
        mScore_threshold_lost = builder.score_threshold_lost;
        key = builder.key;
    }

    public static final class Builder {
        private Map<Integer, String> plan;
        private int score_initiate;
        private int score_max;
        private int score_min;
        private int score_threshold_discovered;
        private int score_threshold_lost;
        private String key;

        public Builder() {
            plan = new TreeMap<>(new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {//s1–>s2且返回正数。是降序。
                    return b - a;
                }
            });

            // Default plan: readings at or above -25 add 100, and readings below -50 still get the
            // lowest entry, -150, because lookupScore falls through to the last entry.
            plan.put(-25, "100");
            plan.put(-27, "50");
            plan.put(-28, "30");
            plan.put(-29, "10");
            plan.put(-35, "0");
            plan.put(-37, "-50");
            plan.put(-40, "-100");
            plan.put(-50, "-150");

            // With these defaults a device starting at 0 is Discovered after one reading at -25 or
            // stronger, since 0 + 100 reaches 100.
            score_initiate = 0;
            score_max = 200;
            score_min = -200;
            score_threshold_discovered = 100;
            score_threshold_lost = -100;

            // This is the literal text "null", not a null reference, so log lines still print a
            // key when none was set.
            key = "null";
        }
        /**
         * TreeMap's copy of a sorted map keeps that map's comparator, so the copied plan stays in
         * descending order.
         */
        public Builder(ScoreDevice mod) {
            // This builder copies mod's plan map, so setPlan on it leaves mod's plan as it is.
            plan = new TreeMap<>(mod.mPlan);
            score_initiate = mod.mScore_initiate;
            score_max = mod.mScore_max;
            score_min = mod.mScore_min;
            score_threshold_discovered = mod.mScore_threshold_discovered;
            score_threshold_lost = mod.mScore_threshold_lost;
            key = mod.key;
        }
        /**
         * Replaces every rule. Entries are reordered by the descending comparator whatever order
         * scoreRules uses. Keys must be Integer and values String, as lookupScore reads them that
         * way. An empty map makes build() throw.
         */
        public Builder setPlan(TreeMap scoreRules) {
            plan.clear();
            plan.putAll(scoreRules);
            return this;
        }
        public Builder setScoreInitiate(int score_initiate) {
            this.score_initiate = score_initiate;
            return this;
        }
        public Builder setScoreMax(int score_max) {
            this.score_max = score_max;
            return this;
        }
        public Builder setScoreMin(int score_min) {
            this.score_min = score_min;
            return this;
        }
        public Builder setScoreThresholdDiscovered(int score_threshold_discovered) {
            this.score_threshold_discovered = score_threshold_discovered;
            return this;
        }
        public Builder setScoreThresholdLost(int score_threshold_lost) {
            this.score_threshold_lost = score_threshold_lost;
            return this;
        }
        public Builder setKey(String key) {
            this.key = key;
            return this;
        }
        public ScoreDevice build() {
            return new ScoreDevice(this);
        }
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter later lookups.
     */
    public TreeMap<Integer, String> getPlan() {
        return mPlan;
    }

    /*
     * 获取分值
     */
    private int lookupScore(int rssi) {
        int score = 0;
        // Walks the thresholds from highest to lowest and stops at the first one the reading
        // reaches. With the default plan, -26 fails -25 and matches -27, giving 50. A reading of
        // -60 matches nothing, so the else branch leaves the last entry's -150. An empty plan
        // returns 0.
        for (Map.Entry<Integer, String> entry : mPlan.entrySet()) {
            if (rssi >= entry.getKey()) {
                score = StringUtils.getInt(entry.getValue());
                break;
            } else {
                score = StringUtils.getInt(entry.getValue());
                continue;
            }
        }
        return score;
    }

    private void discovered() {
        state = State.Discovered;
        // hashCode in the log tells apart instances that share a key.
        OAFScanLogUtil.i(TAG, "Discover key=" + key + "  obj=" + this.hashCode());
    }

    private void lost() {
        state = State.Lost;
        OAFScanLogUtil.i(TAG, "Lost key=" + key + "  obj=" + this.hashCode());
    }

    /*
     * 评分
     */
    public void adjScore(int rssi) {

        int ss = lookupScore(rssi);
        OAFScanLogUtil.d(TAG, "adjScore-v=" + ss + ",rssi=" + rssi + " key=" + key + "  obj=" + this.hashCode());
        //累加分值
        mScore += ss;
        OAFScanLogUtil.d(TAG, "adjScore-score1=" + mScore + " key=" + key + "  obj=" + this.hashCode());
        //边界判断
        if (ss > 0) {

            // A positive step caps the score at mScore_max, a negative step floors it at
            // mScore_min, and a zero step leaves it as is. From 180, a step of 50 gives 230, which
            // becomes 200.
            mScore = Math.min(mScore_max, mScore);
        } else if (ss < 0) {
            mScore = Math.max(mScore_min, mScore);
        }
        OAFScanLogUtil.d(TAG, "adjScore-score2=" + mScore + " key=" + key + "  obj=" + this.hashCode());
        //状态修订
        if (state == State.Lost && mScore >= mScore_threshold_discovered) {
            // Lost needs score >= threshold_discovered and Discovered needs score <
            // threshold_lost, so scores between the two keep the current state. With the defaults,
            // two readings below -50 take 100 to -50 and then to -200, and only the second reading
            // loses the device.
            discovered();
        } else if (state == State.Discovered && mScore < mScore_threshold_lost) {
            lost();
        }
    }

    public boolean isFind() {
        return state == State.Discovered;
    }

}
