package com.oplus.peldato.datatrans.dbr.msgevent;

import com.google.gson.annotations.SerializedName;

import topology.TopologySetData;

import java.util.concurrent.ConcurrentHashMap;

/**
 * TopoMsgPayload is a class that represents the payload of a topology message.
 * It contains information about the topology data and its increment status.
 */
public final class TopoMsgPayload extends DbrPayload {

    @SerializedName("mPayLoad")
    private ConcurrentHashMap<String, TopologySetData> payLoad;

    @SerializedName("mIsIncrement")
    private boolean isIncrement;

    /**
     * The map is stored as given, not copied, so later changes by the caller show up in this
     * payload.
     */
    public TopoMsgPayload(ConcurrentHashMap<String, TopologySetData> payLoad, boolean isIncrement) {
        // payload type 2: topology message
        super(2);
        this.payLoad = payLoad;
        this.isIncrement = isIncrement;
    }

    /**
     * Returns the stored map itself, so edits through it change this payload.
     */
    public final ConcurrentHashMap<String, TopologySetData> getPayLoad() {
        return payLoad;
    }

    public final boolean isIncrement() {
        return isIncrement;
    }

    @Override
    public final String toString() {
        return "TopoMsgPayload{" +
                "mPayLoadType=" + payLoadType + ", " +
                "mIsIncrement=" + isIncrement + ", " +
                "mPayLoad=" + payLoad +
                '}';
    }
}
