// Stand-in for the system's Osense scene event (see OsenseResEventClient).
package com.oplus.osense.eventinfo;

import android.os.Bundle;

public class OsenseEventResult {
    private final int eventType;
    private final int eventStateType;
    private final Bundle extraData;

    public OsenseEventResult(int eventType, int eventStateType, Bundle extraData) {
        this.eventType = eventType;
        this.eventStateType = eventStateType;
        this.extraData = extraData != null ? extraData : new Bundle();
    }

    public int getEventType() {
        return eventType;
    }

    public int getEventStateType() {
        return eventStateType;
    }

    public Bundle getExtraData() {
        return extraData;
    }

    @Override
    public String toString() {
        return "OsenseEventResult{eventType=" + eventType + ", eventStateType=" + eventStateType + ", extraData=" + extraData + "}";
    }
}
