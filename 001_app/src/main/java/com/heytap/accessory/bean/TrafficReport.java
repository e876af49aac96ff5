package com.heytap.accessory.bean;

import java.util.Locale;

/**
 * One flow-control window report: the window size and how much of it is used, with the trend of
 * the used size since the last report and the send delay derived from it.
 */
public final class TrafficReport {
    public enum Tendency { INCREASING, STABLE, DECREASING }

    private final long maxWindowSize;
    private final long usedSize;
    private Tendency tendency = Tendency.STABLE;
    private int delayTime;

    public TrafficReport(long maxWindowSize, long usedSize) {
        this.maxWindowSize = maxWindowSize;
        this.usedSize = usedSize;
    }

    public long getMaxWindowSize() {
        return maxWindowSize;
    }

    public long getUsedSize() {
        return usedSize;
    }

    public long getLeftWindowSize() {
        return maxWindowSize - usedSize;
    }

    /** Used share of the window in percent; 0 when no window is set. */
    public float getUsedPercent() {
        return maxWindowSize <= 0L ? 0F : (float) usedSize / (float) maxWindowSize * 100F;
    }

    public String getUsedPercentString(int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", getUsedPercent());
    }

    public Tendency getTendency() {
        return tendency;
    }

    public void setTendency(Tendency tendency) {
        this.tendency = tendency;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }
}
