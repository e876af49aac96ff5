/*
 * Describes a dialog button by its action string and the app info that action uses, without the
 * integer state ButtonComponent has. It supports a copying clone and parcels its two fields in the
 * order action, then app info.
 */
package com.heytap.accessory.fastpaircore.seeker.device.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.heytap.accessory.fastpaircore.sdk.seeker.config.ProductAppInfo;

public class ButtonState implements Parcelable, Cloneable {
    /**
     * Action of the button.
     */
    public String action;
    /**
     * App info used by the button action.
     */
    public ProductAppInfo appInfo;


    public static final Parcelable.Creator<ButtonState> CREATOR =
            new Parcelable.Creator<ButtonState>() {
                @Override
                public ButtonState createFromParcel(Parcel source) {
                    return new ButtonState(source);
                }

                @Override
                public ButtonState[] newArray(int size) {
                    return new ButtonState[size];
                }
            };

    public ButtonState() {
    }

    @NonNull
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The shallow copy shares the immutable action String; the app info is cloned on its own
        // so the two objects stay independent.
        ButtonState clone = (ButtonState) super.clone();

        if (this.appInfo != null) {
            clone.appInfo = (ProductAppInfo) appInfo.clone();
        }

        return clone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.action);
        // A null app info is written as a null marker and read back as null.
        dest.writeParcelable(this.appInfo, flags);
    }

    protected ButtonState(Parcel in) {
        // Must read in the same order as writeToParcel writes.
        this.action = in.readString();
        this.appInfo = in.readParcelable(ProductAppInfo.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "ButtonState{"
                + "mButtonAction='" + action + '\''
                + ", mProductAppInfo=" + appInfo
                + '}';
    }
}
