/*
 * Hello message payload: sets the inherited type code to 1 and carries one DbrDevice, which Gson
 * writes under mPayLoad beside mPayLoadType.
 */
package com.oplus.peldato.datatrans.dbr.msgevent;

import com.google.gson.annotations.SerializedName;
import com.oplus.peldato.datatrans.dbr.DbrDevice;

public final class HelloMsgPayload extends DbrPayload {

    /**
     * The topology payload also uses the key mPayLoad, so the type code is what tells the two JSON
     * shapes apart.
     */
    @SerializedName("mPayLoad")
    private DbrDevice payLoad;

    public HelloMsgPayload(DbrDevice payLoad) {
        // payload type 1: hello message
        super(1);
        this.payLoad = payLoad;
    }

    public final DbrDevice getPayLoad() {
        return payLoad;
    }

    @Override
    public final String toString() {
        return "HelloMsgPayload{" +
                "mPayLoadType=" + payLoadType + ", " +
                "mPayLoad=" + payLoad +
                '}';
    }
}
