package com.heytap.accessory.discovery.dialog.controller;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.accessory.fastpaircore.sdk.seeker.controller.BaseViewData;

/**
 * One dialog event sent to the dialog process: the device's view data (any BaseViewData subclass,
 * kept through the parcel) and the extras that go with it, e.g. a plug-in's dialog callback.
 */
public class BaseViewDataEvent implements Parcelable {
    private final BaseViewData viewData;
    private final Bundle extras;

    public BaseViewDataEvent(BaseViewData viewData, Bundle extras) {
        this.viewData = viewData;
        this.extras = extras;
    }

    protected BaseViewDataEvent(Parcel in) {
        this.viewData = in.readParcelable(BaseViewData.class.getClassLoader());
        this.extras = in.readBundle(BaseViewDataEvent.class.getClassLoader());
    }

    public BaseViewData getViewData() {
        return viewData;
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(viewData, flags);
        dest.writeBundle(extras);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseViewDataEvent> CREATOR = new Creator<BaseViewDataEvent>() {
        @Override
        public BaseViewDataEvent createFromParcel(Parcel in) {
            return new BaseViewDataEvent(in);
        }

        @Override
        public BaseViewDataEvent[] newArray(int size) {
            return new BaseViewDataEvent[size];
        }
    };
}
