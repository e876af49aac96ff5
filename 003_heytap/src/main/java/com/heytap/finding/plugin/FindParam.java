/*
 * Holds two integer settings that Gson maps from the JSON keys switchStatus and
 * finderMaxTimesPerDay; a key absent from the JSON leaves its field at 0.
 */
package com.heytap.finding.plugin;

import com.google.gson.annotations.SerializedName;

public class FindParam {

    @SerializedName("switchStatus")
    private int switchStatus;

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    /**
     * Stored and returned exactly as given, with no range check applied here.
     */
    @SerializedName("finderMaxTimesPerDay")
    private int finderMaxTimesPerDay;

    public int getFinderMaxTimesPerDay() {
        return finderMaxTimesPerDay;
    }

    public void setFinderMaxTimesPerDay(int finderMaxTimesPerDay) {
        this.finderMaxTimesPerDay = finderMaxTimesPerDay;
    }

    @Override
    public String toString() {
        return "FindParam{" +
                "switchStatus=" + switchStatus +
                ", finderMaxTimesPerDay=" + finderMaxTimesPerDay +
                '}';
    }
}
