/*
 * Describes one dialog button: its action string, the app info that action uses, and an integer
 * state. It can be copied with clone, which duplicates the app info too. It is parcelled field by
 * field in the order action, app info, state.
 */
package com.heytap.accessory.fastpaircore.seeker.device.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.heytap.accessory.fastpaircore.sdk.seeker.config.ProductAppInfo;

public class ButtonComponent implements Parcelable, Cloneable {
    public static final Parcelable.Creator<ButtonComponent> CREATOR =
            new Parcelable.Creator<ButtonComponent>() {
                @Override
                public ButtonComponent createFromParcel(Parcel source) {
                    return new ButtonComponent(source);
                }

                @Override
                public ButtonComponent[] newArray(int size) {
                    return new ButtonComponent[size];
                }
            };
    /**
     * Action of the button.
     */
    public String action;
    /**
     * App info used by the button action.
     */
   public ProductAppInfo appInfo;
    /**
     * State of the button.
     */
    private int buttonState;

    public ButtonComponent() {
    }

    @NonNull
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies action and buttonState as they are; the String is immutable, so
        // sharing it has no effect on either copy.
        ButtonComponent clone = (ButtonComponent) super.clone();

        if (this.appInfo != null) {
            // The app info is cloned separately so the copy and the original never share one
            // mutable ProductAppInfo; a null app info stays null.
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
        // Nullable; the constructor reads it back with ProductAppInfo's class loader.
        dest.writeParcelable(this.appInfo, flags);
        dest.writeInt(this.buttonState);
    }

    protected ButtonComponent(Parcel in) {
        // Reads in write order: action, app info, state.
        this.action = in.readString();
        this.appInfo = in.readParcelable(ProductAppInfo.class.getClassLoader());
        this.buttonState = in.readInt();
    }

    public void setButtonState(int buttonState) {
        this.buttonState = buttonState;
    }

    @Override
    public String toString() {
        return "ButtonComponent {"
                + "mButtonAction='" + action + '\''
                + ", mProductAppInfo=" + appInfo
                + ", mButtonState=‘" + buttonState + '\''
                + '}';
    }
}
