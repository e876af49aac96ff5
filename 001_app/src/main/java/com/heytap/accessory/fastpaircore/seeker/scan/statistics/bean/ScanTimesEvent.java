/*
 * Holds scan statistics for one calling package as twelve Long values: a count ("Nums") and a
 * "Times" figure for each of six scan modes, two of them screen-off modes. Callers fill the values
 * through the setters, and getDataList then flattens them into one ordered list. The class carries
 * no other logic. Nothing here adds to a value: each setter replaces it.
 */
package com.heytap.accessory.fastpaircore.seeker.scan.statistics.bean;

import androidx.annotation.Keep;

import java.util.Arrays;
import java.util.List;

/**
 * androidx Keep stops code shrinking from removing or renaming this class, which matters if its
 * members are reached by reflection or serialization.
 */
@Keep
public class ScanTimesEvent {
    /**
     * Stays null until setCallingPackageName is called; no other code here sets it.
     */
    private String mCallingPackageName;
    /**
     * Holds whatever was set last, but getDataList overwrites it on every call.
     */
    private List<Long> mDataList;
    /**
     * Each value starts at 0L, so an event nobody filled yields twelve zeros rather than nulls;
     * the setters still accept null, and a null then shows up in the list.
     */
    private Long mLowLatencyScanNums = 0L;
    private Long mLowLatencyScanTimes = 0L;
    private Long mBalanceScanNums = 0L;
    private Long mBalanceScanTimes = 0L;
    private Long mLowPowerScanNums = 0L;
    private Long mLowPowerScanTimes = 0L;
    private Long mUltraLowPowerScanNums = 0L;
    private Long mUltraLowPowerScanTimes = 0L;
    private Long mScreenOffLowPowerScanNums = 0L;
    private Long mScreenOffLowPowerScanTimes = 0L;
    private Long mScreenOffUltraLowPowerScanNums = 0L;
    private Long mScreenOffUltraLowPowerScanTimes = 0L;

    public ScanTimesEvent() {
    }

    /**
     * The list is rebuilt from the getters on each call, in pairs of count then time for each
     * mode. Index 2k is the count and 2k+1 the time, so index 4 is the low-power count and index
     * 11 the screen-off ultra-low-power time. Arrays.asList gives a fixed-size list, so add or
     * remove throws UnsupportedOperationException.
     */
    public List<Long> getDataList() {
        mDataList = Arrays.asList(getLowLatencyScanNums(), getLowLatencyScanTimes(),
                getBalanceScanNums(), getBalanceScanTimes(), getLowPowerScanNums(), getLowPowerScanTimes(),
                getUltraLowPowerScanNums(), getUltraLowPowerScanTimes(), getScreenOffLowPowerScanNums(),
                getScreenOffLowPowerScanTimes(), getScreenOffUltraLowPowerScanNums(), getScreenOffUltraLowPowerScanTimes());
        return mDataList;
    }

    public Long getBalanceScanNums() {
        return mBalanceScanNums;
    }

    public Long getBalanceScanTimes() {
        return mBalanceScanTimes;
    }

    public String getCallingPackageName() {
        return mCallingPackageName;
    }

    public Long getLowLatencyScanNums() {
        return mLowLatencyScanNums;
    }

    public Long getLowLatencyScanTimes() {
        return mLowLatencyScanTimes;
    }

    public Long getLowPowerScanNums() {
        return mLowPowerScanNums;
    }

    public Long getLowPowerScanTimes() {
        return mLowPowerScanTimes;
    }

    public Long getScreenOffLowPowerScanNums() {
        return mScreenOffLowPowerScanNums;
    }

    public Long getScreenOffLowPowerScanTimes() {
        return mScreenOffLowPowerScanTimes;
    }

    public Long getScreenOffUltraLowPowerScanNums() {
        return mScreenOffUltraLowPowerScanNums;
    }

    public Long getScreenOffUltraLowPowerScanTimes() {
        return mScreenOffUltraLowPowerScanTimes;
    }

    public Long getUltraLowPowerScanNums() {
        return mUltraLowPowerScanNums;
    }

    public Long getUltraLowPowerScanTimes() {
        return mUltraLowPowerScanTimes;
    }

    public void setBalanceScanNums(Long balanceScanNums) {
        mBalanceScanNums = balanceScanNums;
    }

    public void setBalanceScanTimes(Long balanceScanTimes) {
        mBalanceScanTimes = balanceScanTimes;
    }

    public void setCallingPackageName(String callingPackageName) {
        mCallingPackageName = callingPackageName;
    }

    /**
     * The value set here lasts only until the next getDataList call, and it never changes the
     * twelve fields the list is built from.
     */
    public void setDataList(List<Long> dataList) {
        mDataList = dataList;
    }

    public void setLowLatencyScanNums(Long lowLatencyScanNums) {
        mLowLatencyScanNums = lowLatencyScanNums;
    }

    public void setLowLatencyScanTimes(Long lowLatencyScanTimes) {
        mLowLatencyScanTimes = lowLatencyScanTimes;
    }

    public void setLowPowerScanNums(Long lowPowerScanNums) {
        mLowPowerScanNums = lowPowerScanNums;
    }

    public void setLowPowerScanTimes(Long lowPowerScanTimes) {
        mLowPowerScanTimes = lowPowerScanTimes;
    }

    public void setScreenOffLowPowerScanNums(Long screenOffLowPowerScanNums) {
        mScreenOffLowPowerScanNums = screenOffLowPowerScanNums;
    }

    public void setScreenOffLowPowerScanTimes(Long screenOffLowPowerScanTimes) {
        mScreenOffLowPowerScanTimes = screenOffLowPowerScanTimes;
    }

    public void setScreenOffUltraLowPowerScanNums(Long screenOffUltraLowPowerScanNums) {
        mScreenOffUltraLowPowerScanNums = screenOffUltraLowPowerScanNums;
    }

    public void setScreenOffUltraLowPowerScanTimes(Long screenOffUltraLowPowerScanTimes) {
        mScreenOffUltraLowPowerScanTimes = screenOffUltraLowPowerScanTimes;
    }

    public void setUltraLowPowerScanNums(Long ultraLowPowerScanNums) {
        mUltraLowPowerScanNums = ultraLowPowerScanNums;
    }

    public void setUltraLowPowerScanTimes(Long ultraLowPowerScanTimes) {
        mUltraLowPowerScanTimes = ultraLowPowerScanTimes;
    }
}
