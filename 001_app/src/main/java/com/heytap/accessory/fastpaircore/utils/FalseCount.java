/*
 * Tracks pairing failures: a count capped at 10 and the time of the first failure. The state is
 * persisted either as a "count;time" string through toStoreValue and fromStoreValue, or through
 * Parcel. Callers record failures, then use isInFailureWindow and isLimitReached to decide whether
 * to block, and call reset to clear the state.
 */
package com.heytap.accessory.fastpaircore.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.smarthome.iot.util.StringUtils;

import z4.DebugLog;

/**
 * description: 记录配对失败次数，在失败一段时间后重置
 */
public class FalseCount implements Parcelable{

    private static final String TAG = FalseCount.class.getSimpleName();


    //允许失败的次数
    private static final int ALLOW_FAIL_COUNT = 10;
    //配对失败的记录时间 为5min
    private static final long ALLOW_FALSE_COUNT_INTERVAL = 5 * 60 *1000;


    private int failCount = 0;
    private long firstFailTime = 0;

    /**
     *  return failCount;firstFailTime
     */
    public String toStoreValue(){
        // For example, 3 failures with the first at 1000 ms give "3;1000".
        return failCount + ";" + firstFailTime;
    }

    /**
     *
     * @param content failCount;firstFailTime
     */
    public static FalseCount fromStoreValue(String content){
        FalseCount falseCount = new FalseCount();
        if(StringUtils.isEmpty(content)){
            return falseCount;
        }
        String[] result = content.split(";");
        // Input without exactly two fields, such as "3" or "3;1;2", yields a fresh zero state.
        if(result.length!= 2){
            return falseCount;
        }

        // The fields are parsed in order, so "4;x" leaves failCount at 4 and firstFailTime at 0
        // before the exception is printed.
        try {
            falseCount.failCount = Integer.parseInt(result[0]);
            falseCount.firstFailTime = Long.parseLong(result[1]);
            DebugLog.debug(TAG,"getStoreValue:" + falseCount.toStoreValue());
        }catch (Exception e){
            e.printStackTrace();
        }

        return falseCount;
    }

    public int getFailCount() {
        return failCount;
    }


    /**
     *  记录失败 设置时间，次数+1
     */
    public void recordFailure(){
        // Only the first failure stamps the time, so the five-minute window runs from the first
        // failure, not the latest.
        if(failCount == 0){
            firstFailTime = System.currentTimeMillis();
            DebugLog.debug(TAG,"getStoreValue:" + this.toStoreValue());
        }

        // The count saturates at 10, so isLimitReached stays true after further failures until
        // reset.
        if(failCount < ALLOW_FAIL_COUNT){
            failCount ++;
        }
    }

    /**
     *  是否仍在失败记录时间内
     */
    public boolean isInFailureWindow(){
        long now = System.currentTimeMillis();

        DebugLog.debug(TAG,"currentTime:" + now + " firstFcTime:" + firstFailTime);

        // With first failure at t, a check at t+299999 returns true and one at t+300000 returns
        // false; after reset or on a fresh object the time is 0, so the result is false.
        return (now - firstFailTime) < ALLOW_FALSE_COUNT_INTERVAL ;
    }

    public boolean isLimitReached() {
        return failCount >= ALLOW_FAIL_COUNT;
    }

    /**
     * 重置 fc
     */
    public void reset(){
        this.failCount = 0;
        this.firstFailTime = 0;
        DebugLog.debug(TAG,"getStoreValue:" + this.toStoreValue());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (int, then long) must match the read order in the Parcel constructor.
        dest.writeInt(this.failCount);
        dest.writeLong(this.firstFailTime);
    }

    public FalseCount() {
    }

    protected FalseCount(Parcel in) {
        this.failCount = in.readInt();
        this.firstFailTime = in.readLong();
        DebugLog.debug(TAG,"getStoreValue:" + this.toStoreValue());
    }

    public static final Creator<FalseCount> CREATOR = new Creator<FalseCount>() {
        @Override
        public FalseCount createFromParcel(Parcel source) {
            return new FalseCount(source);
        }

        @Override
        public FalseCount[] newArray(int size) {
            return new FalseCount[size];
        }
    };
}
