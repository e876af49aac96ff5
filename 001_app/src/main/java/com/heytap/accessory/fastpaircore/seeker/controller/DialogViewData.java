/*
 * Holds the data a device dialog shows and carries it across processes as a Parcelable. Most
 * texts, images, button actions and the deep link live in one nested ConfigState. Getters fall
 * back to an empty string or null while that ConfigState is absent, and setters create it, plus
 * the right ButtonComponent, on first write. The other fields sit directly on the object.
 * writeToParcel flattens them, with the ConfigState, after the base class fields, and the Parcel
 * constructor rebuilds them in the same order.
 */
package com.heytap.accessory.fastpaircore.seeker.controller;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.accessory.fastpaircore.sdk.seeker.config.ProductAppInfo;
import com.heytap.accessory.fastpaircore.sdk.seeker.controller.BaseViewData;
import com.heytap.accessory.fastpaircore.seeker.device.config.ButtonComponent;
import com.heytap.accessory.fastpaircore.seeker.device.config.ConfigState;

import java.util.List;

import devicestate.DeviceDiscoveryType;

/**
 * Parcelable view data for a device dialog, holding its {@link ConfigState}.
 */
public class DialogViewData extends BaseViewData {
    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<DialogViewData> CREATOR =
            new Parcelable.Creator<DialogViewData>() {
                @Override
                public DialogViewData createFromParcel(Parcel source) {
                    return new DialogViewData(source);
                }

                @Override
                public DialogViewData[] newArray(int size) {
                    return new DialogViewData[size];
                }
            };
    public String name;

    public String resourceDir;
    public int uiState;
    public String animationPath;
    public String animationPathDark;
    public ConfigState configState;
    private boolean hasPaired = false;
    private boolean pairEnable = true;
    public boolean autoStartComponent = false;
    /**
     * Stays DEVICE_ERROR until setConnectState is called. It is parcelled as its ordinal, so
     * reordering the DeviceDiscoveryType constants changes how stored values are read back.
     */
    private DeviceDiscoveryType connectState = DeviceDiscoveryType.DEVICE_ERROR;

    public DialogViewData() {
    }

    public String getDescription() {
        if (configState == null) {
            return "";
        }
        return configState.description;
    }

    /**
     * Picks the dark-mode list when isDarkMode is true. With no ConfigState set it returns null,
     * not an empty list, so callers must null-check.
     */
    public List<String> getImageNameList(boolean isDarkMode) {
        if (configState == null) {
            return null;
        }
        if (!isDarkMode) {
            return configState.imageNameList;
        } else {
            return configState.imageNameDarkList;
        }
    }

    /**
     * get button action
     * @return Button action
     */
    public String getLeftButtonAction() {
        // Both levels are checked because a ConfigState can exist without a left button; if either
        // is missing the result is an empty string.
        if (configState == null || configState.leftButtonState == null) {
            return "";
        }
        return configState.leftButtonState.action;
    }

    /**
     * get button product info
     *
     * @return Product info
     */
    public ProductAppInfo getLeftButtonAppInfo() {
        if (configState == null || configState.leftButtonState == null) {
            return null;
        }
        return configState.leftButtonState.appInfo;
    }

    public String getName() {
        return name;
    }

    public String getRightButtonAction() {
        if (configState == null || configState.rightButtonState == null) {
            return "";
        }
        return configState.rightButtonState.action;
    }

    public ProductAppInfo getRightButtonAppInfo() {
        if (configState == null || configState.rightButtonState == null) {
            return null;
        }
        return configState.rightButtonState.appInfo;
    }

    /**
     * Same choice as getImageNameList: the dark list for dark mode, and null when no ConfigState
     * exists.
     */
    public List<String> getDynamicResourceList(boolean isDarkMode) {
        if (configState == null) {
            return null;
        }
        if (!isDarkMode) {
            return configState.dynamicResourceList;
        } else {
            return configState.dynamicResourceListDark;
        }
    }

    public String getTitle() {
        if (configState == null) {
            return "";
        }
        return configState.title;
    }


    public void setDescription(String description) {
        if (configState == null) {
            configState = new ConfigState();
        }
        configState.description = description;
    }

    public void setName(String deviceName) {
        name = deviceName;
    }



    /**
     * Creates the ConfigState and the right ButtonComponent on demand, so getRightButtonAction
     * returns this value afterwards. The button's app info is left as it was, which is null for a
     * freshly created component.
     */
    public void setRightButtonAction(String rightButtonAction) {
        if (configState == null) {
            configState = new ConfigState();
        }
        if (configState.rightButtonState == null) {
            configState.rightButtonState = new ButtonComponent();
        }
        configState.rightButtonState.action = rightButtonAction;
    }

    public void setTitle(String title) {
        if (configState == null) {
            configState = new ConfigState();
        }
        configState.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class fields go first; the Parcel constructor calls super(in) first so it reads
        // them back from the same position.
        super.writeToParcel(dest, flags);

        dest.writeString(this.name);
        dest.writeString(this.resourceDir);
        dest.writeInt(this.uiState);
        dest.writeString(this.animationPath);
        dest.writeString(this.animationPathDark);
        // Written as a nullable Parcelable, so an absent ConfigState comes back as null.
        dest.writeParcelable(this.configState, flags);
        dest.writeBoolean(this.hasPaired);
        dest.writeBoolean(this.pairEnable);
        // Written as a byte, unlike the two booleans above; the constructor reads it with
        // readByte, so both sides must change together.
        dest.writeByte((byte) (this.autoStartComponent ? 1 : 0));
        // Stored as the ordinal, which the reader uses as an index into values(). For example,
        // ordinal 0 maps back to the first declared constant.
        dest.writeInt(this.connectState.ordinal());
    }

    protected DialogViewData(Parcel in) {
        // Each read must mirror writeToParcel in type and order; if one field shifts, every field
        // after it is misread.
        super(in);

        this.name = in.readString();
        this.resourceDir = in.readString();
        this.uiState = in.readInt();
        this.animationPath = in.readString();
        this.animationPathDark = in.readString();
        this.configState = in.readParcelable(ConfigState.class.getClassLoader());
        this.hasPaired = in.readBoolean();
        this.pairEnable = in.readBoolean();
        this.autoStartComponent = in.readByte() != 0;
        this.connectState = DeviceDiscoveryType.values()[in.readInt()];
    }

    /**
     * Stores a copy made by ConfigState.clone, so later changes to the caller's object, its
     * buttons or their app info do not reach this dialog. The string lists and the extras Bundle
     * are still shared, because that clone copies only their references. A null argument is
     * ignored and the current state is kept.
     */
    public void setConfigState(ConfigState configState) throws CloneNotSupportedException {
        if (configState == null) {
            return;
        }
        this.configState = (ConfigState) configState.clone();
    }

    /**
     * Returns the live internal instance rather than a copy, so changes made through it alter this
     * dialog's data.
     */
    public ConfigState getConfigState() {
        return configState;
    }

    public String getDeepLink() {
        if (configState == null) {
            return "";
        }
        return configState.deepLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the inherited headline field, not the ConfigState title that getTitle returns.
     */
    public String getHeading() {
        return headline;
    }

    public DeviceDiscoveryType getConnectState() {
        return connectState;
    }

    /**
     * Writes the inherited headline field; it does not touch the ConfigState title.
     */
    public void setHeading(String title) {
        headline = title;
    }

    public void setConnectState(DeviceDiscoveryType connectState) {
        this.connectState = connectState;
    }

    /**
     * Writes the inherited subtitle field.
     */
    public void setSummary(String summary) {
        subtitle = summary;
    }


    @Override
    public String toString() {
        return "DialogViewData{"
                + "mName='" + name + '\''
                + ", mResourceDir='" + resourceDir + '\''
                + ", mUIState=" + uiState
                + ", mAnimationPath='" + animationPath + '\''
                + ", mAnimationPathDark='" + animationPathDark + '\''
                + ", mConfigState=" + configState
                + ", mHasPaired=" + hasPaired
                + ", mPairEnable=" + pairEnable
                + ", mIsAutoStartComponent=" + autoStartComponent
                + '}';
    }
}
