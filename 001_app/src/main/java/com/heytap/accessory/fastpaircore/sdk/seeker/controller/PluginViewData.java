/*
 * Extends the base view item with a package name, a list of drawable descriptors, and
 * notification, title, button and dialog fields for a plugin view. Serialisation writes the base
 * class block first and then these fields, with the drawable list sent as a count followed by each
 * element. DrawableDes, a nested Parcelable, names one drawable by name, type and path.
 */
package com.heytap.accessory.fastpaircore.sdk.seeker.controller;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PluginViewData extends BaseViewData {
    public String mPackageName;

    public List<DrawableDes> mDrawableList;

    /**
     * These strings start empty, but a parcel round trip returns null for any of them that was set
     * to null before writing.
     */
    public String mNotificationTile = "";

    public String mNotificationContent = "";

    public String mTitle = "";

    public String mButtonAction = "";

    public int mDialogType = 0;

    public int mButtonState = 0;

    public PluginViewData() {
    }

    /**
     * Creates the list on the first add, so on an object built with the no-argument constructor
     * mDrawableList stays null until then.
     */
    public void addDrawable(DrawableDes drawable) {
        if (mDrawableList == null) {
            mDrawableList = new ArrayList<>();
        }
        mDrawableList.add(drawable);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first because the parcel constructor calls super(in) before reading
        // anything declared here.
        super.writeToParcel(dest, flags);
        dest.writeString(mPackageName);
        // A null list is written as count 0, so the reader builds an empty list; a null list and
        // an empty list both arrive as an empty ArrayList.
        if (mDrawableList == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(mDrawableList.size());
            for (DrawableDes drawable : mDrawableList) {
                // writeParcelable stores the class name before the object's own fields, which is
                // why the reader uses readParcelable with DrawableDes's class loader instead of
                // calling CREATOR directly.
                dest.writeParcelable(drawable, 0);
            }
        }
        dest.writeString(mNotificationTile);
        dest.writeString(mNotificationContent);
        dest.writeString(mTitle);
        dest.writeString(mButtonAction);
        dest.writeInt(mDialogType);
        dest.writeInt(mButtonState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected PluginViewData(Parcel in) {
        super(in);
        mPackageName = in.readString();
        // Reads exactly as many elements as the count written; a count of 3 reads three
        // parcelables in order, and a null element written by writeParcelable comes back as null.
        int listSize = in.readInt();
        // Always a fresh list here, even when the count is 0, so objects rebuilt from a Parcel
        // never hold a null mDrawableList.
        mDrawableList = new ArrayList<>();
        for (int i = 0; i < listSize; i++) {
            DrawableDes drawable = in.readParcelable(DrawableDes.class.getClassLoader());
            mDrawableList.add(drawable);
        }
        mNotificationTile = in.readString();
        mNotificationContent = in.readString();
        mTitle = in.readString();
        mButtonAction = in.readString();
        mDialogType = in.readInt();
        mButtonState = in.readInt();
    }

    public static final Creator<PluginViewData> CREATOR = new Creator<PluginViewData>() {
        @Override
        public PluginViewData createFromParcel(Parcel in) {
            return new PluginViewData(in);
        }

        @Override
        public PluginViewData[] newArray(int size) {
            return new PluginViewData[size];
        }
    };

    @Override
    public String toString() {
        return "PluginViewData{" +
                "mPackageName='" + mPackageName + '\'' +
                ", mDrawableList=" + mDrawableList +
                ", mNotificationTile='" + mNotificationTile + '\'' +
                ", mNotificationContent='" + mNotificationContent + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mButtonAction='" + mButtonAction + '\'' +
                ", mDialogType=" + mDialogType +
                ", mButtonState=" + mButtonState +
                '}';
    }


    /**
     * Holder of one drawable's name, type and path, parcelled in the order name, type, path; the
     * reader must follow that order.
     */
    public static class DrawableDes implements Parcelable {
        private String mName;

        private int mType;

        private String mPath;

        public DrawableDes() {
        }

        public String getPath() {
            return mPath;
        }

        public String getName() {
            return mName;
        }

        public int getType() {
            return mType;
        }

        public void setPath(String path) {
            mPath = path;
        }

        public void setName(String name) {
            mName = name;
        }

        public void setType(int type) {
            mType = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mName);
            dest.writeInt(mType);
            dest.writeString(mPath);
        }

        protected DrawableDes(Parcel in) {
            mName = in.readString();
            mType = in.readInt();
            mPath = in.readString();
        }

        public static final Creator<DrawableDes> CREATOR = new Creator<DrawableDes>() {
            @Override
            public DrawableDes createFromParcel(Parcel in) {
                return new DrawableDes(in);
            }

            @Override
            public DrawableDes[] newArray(int size) {
                return new DrawableDes[size];
            }
        };
    }
}
