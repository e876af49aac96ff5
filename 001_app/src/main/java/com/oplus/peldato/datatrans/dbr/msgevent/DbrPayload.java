/*
 * Base payload for message events: holds an integer type code, serialized by Gson as mPayLoadType,
 * that each subclass fixes through this constructor.
 */
package com.oplus.peldato.datatrans.dbr.msgevent;

import com.google.gson.annotations.SerializedName;

public class DbrPayload {

    @SerializedName("mPayLoadType")
    protected int payLoadType;

    public DbrPayload(int type) {
        this.payLoadType = type;
    }

    @Override
    public String toString() {
        return "DbrPayload{" +
                "mPayLoadType=" + payLoadType +
                '}';
    }
}
