/*
 * Holds, for one pen address, the last manufacturer data hex string stored and the millisecond
 * time it was stored; starts as an empty string and zero.
 */
package com.heytap.accessory.plugin.ipeoafplugin.manager;

public class PenInfo
{
    private String mPreManuData;
    private long mTime;

    public PenInfo() {
        mPreManuData = "";
        mTime = 0;
    }

    public String getPreManuData()
    {
        return mPreManuData;
    }

    public void setPreManuData(String preManuData)
    {
        mPreManuData = preManuData;
    }

    public long getTime()
    {
        return mTime;
    }

    public void setTime(long time)
    {
        mTime = time;
    }
}
