/*
 * Bundles what one dialog state shows: id, title, description, light and dark image and resource
 * lists, two buttons, a deep link, an auto-close value and extras. It is parcelled field by field
 * and can be cloned. clone deep-copies the two ButtonComponent objects but shares the lists and
 * the Bundle with the original. DialogViewData keeps one instance, copied in through its
 * setConfigState, and most of its getters read from it.
 */
package com.heytap.accessory.fastpaircore.seeker.device.config;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.heytap.accessory.fastpaircore.sdk.seeker.config.ProductAppInfo;

import java.util.List;

/**
 * Parcelable configuration of a dialog state: texts, images, buttons and deep link.
 */
public class ConfigState implements Parcelable, Cloneable {
    /**
     * Creates one empty ConfigState when constructed and returns that same instance on every
     * getConfigState call.
     */
    public static class ConfigStateHolder {
        private ConfigState configState = new ConfigState();

        public ConfigState getConfigState() {
            return configState;
        }
    }
    public String stateId;
    /**
     * column named title.
     */
    public String title;

    /**
     * column named description.
     */
    public String description;

    /**
     *  column named image name.
     */
    public List<String> imageNameList;

    /**
     *  column named image name dark.
     */
    public List<String> imageNameDarkList;

    /**
     *   column named dynamic resource list.
     */
    public List<String> dynamicResourceList;

    /**
     * column named dynamic resource list dark.
     */
    public List<String> dynamicResourceListDark;

    /**
     * column named rightButtonState, this is state of button.
     */
    public ButtonComponent rightButtonState;
    /**
     * Either button may be null; the getters here and in DialogViewData check for that before
     * reading them.
     */
    public ButtonComponent leftButtonState;
    public String deepLink;
    /**
     * An int, not a boolean; it is stored and parcelled exactly as given to setAutoCloseDialog.
     */
    private int autoCloseDialog;
    public Bundle extras;
    public static final Parcelable.Creator<ConfigState> CREATOR =
            new Parcelable.Creator<ConfigState>() {
                @Override
                public ConfigState createFromParcel(Parcel source) {
                    return new ConfigState(source);
                }

                @Override
                public ConfigState[] newArray(int size) {
                    return new ConfigState[size];
                }
            };

    public ConfigState() {
    }

    /**
     * Null-safe shortcut to the right button's app info; returns null when there is no right
     * button.
     */
    public ProductAppInfo getRightButtonAppInfo() {
        if (rightButtonState == null) {
            return null;
        }
        return rightButtonState.appInfo;
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference, including the lists and extras; only the
        // two buttons are replaced with their own clones.
        ConfigState clone = (ConfigState) super.clone();

        if (this.rightButtonState != null) {
            clone.rightButtonState = (ButtonComponent) this.rightButtonState.clone();
        }
        if (this.leftButtonState != null) {
            clone.leftButtonState = (ButtonComponent) this.leftButtonState.clone();
        }
        return clone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order differs from the declaration order, with the left button before the
        // right; the constructor follows this order, not the field order.
        dest.writeString(this.stateId);
        dest.writeString(this.title);
        dest.writeString(this.description);
        // writeStringList marks a null list, and createStringArrayList returns null for that
        // marker, so null and empty lists stay distinct.
        dest.writeStringList(this.imageNameList);
        dest.writeStringList(this.imageNameDarkList);
        dest.writeStringList(this.dynamicResourceList);
        dest.writeStringList(this.dynamicResourceListDark);
        dest.writeParcelable(this.leftButtonState, flags);
        dest.writeParcelable(this.rightButtonState, flags);
        dest.writeString(this.deepLink);
        dest.writeInt(this.autoCloseDialog);
        dest.writeBundle(this.extras);
    }

    protected ConfigState(Parcel in) {
        this.stateId = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.imageNameList = in.createStringArrayList();
        this.imageNameDarkList = in.createStringArrayList();
        this.dynamicResourceList = in.createStringArrayList();
        this.dynamicResourceListDark = in.createStringArrayList();
        this.leftButtonState = in.readParcelable(ButtonComponent.class.getClassLoader());
        this.rightButtonState = in.readParcelable(ButtonComponent.class.getClassLoader());
        this.deepLink = in.readString();
        this.autoCloseDialog = in.readInt();
        // The Bundle keeps Battery's class loader and uses it when it later unparcels its values.
        this.extras = in.readBundle(Battery.class.getClassLoader());
    }

    public int getAutoCloseDialog() {
        return autoCloseDialog;
    }

    public String getTitle() {
        return title;
    }

    public void setAutoCloseDialog(int autoCloseDialog) {
        this.autoCloseDialog = autoCloseDialog;
    }

    @Override
    public String toString() {
        return "ConfigState{"
                + "mStateId='" + stateId + '\''
                + ", mTitle='" + title + '\''
                + ", mNewDescription='" + description + '\''
                + ", mImageNameList=" + imageNameList
                + ", mImageNameDarkList=" + imageNameDarkList
                + ", mDynamicResourceList=" + dynamicResourceList
                + ", mDynamicResourceListDark=" + dynamicResourceListDark
                + ", mRightButtonState=" + rightButtonState
                + ", mLeftButtonState=" + leftButtonState
                + ", mDeepLink=" + deepLink
                + ", mIsAutoCloseDialog=" + autoCloseDialog
                + '}';
    }
}
