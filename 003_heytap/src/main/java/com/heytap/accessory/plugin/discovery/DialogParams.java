/*
 * Carries everything needed to build a dialog (package name, title, a list of image descriptions,
 * button text, notification title and body, and a button state) as a Parcelable, so it can travel
 * in an Intent bundle and be rebuilt in another process. Callers fill an instance through the
 * no-argument constructor and setters. writeToParcel then flattens it, and CREATOR rebuilds it
 * through the Parcel constructor, which must read the fields in the same order. Each nested
 * DrawableDes entry is written as its own parcelable inside the list section.
 */
package com.heytap.accessory.plugin.discovery;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe the parameters and information required to build a dialog box
 */
public class DialogParams implements Parcelable {

    private String mPackageName;
    private String mTitle;
    private List<DrawableDes> mDrawableList;
    private String mContinueButton;
    /**
     * These two default to empty text rather than null for instances made with the no-argument
     * constructor; a null written to the parcel still comes back as null when read.
     */
    private String mNotificationTile = "";
    private String mNotificationContent = "";
    private int mButtonState = 0;

    /**
     * Reads in exactly the order writeToParcel writes: package, title, entry count, that many
     * DrawableDes entries, button text, notification title, notification content, button state.
     * Changing either side alone shifts every later read. The list is always created here, so a
     * rebuilt instance never holds a null list, even when the sender's list was null and was
     * written as count 0.
     */
    protected DialogParams(Parcel in) {
        mPackageName = in.readString();
        mTitle = in.readString();
        final int length = in.readInt();
        mDrawableList = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            // DrawableDes's class loader is passed so its CREATOR can be found; a null entry
            // written by the sender comes back as null and is still added.
            DrawableDes resDes = in.readParcelable(DrawableDes.class.getClassLoader());
            mDrawableList.add(resDes);
        }
        mContinueButton = in.readString();
        mNotificationTile = in.readString();
        mNotificationContent = in.readString();
        mButtonState = in.readInt();
    }

    /**
     * Leaves the image list null until the first addDrawableDes call.
     */
    public DialogParams() {

    }

    /**
     * Creates the list on first use; duplicate and null entries are appended as given.
     */
    public void addDrawableDes(DrawableDes resDes) {
        if (mDrawableList == null) {
            mDrawableList = new ArrayList<>();
        }
        mDrawableList.add(resDes);
    }

    /**
     * Returns the live list rather than a copy, or null if nothing was ever added to an instance
     * made with the no-argument constructor.
     */
    public List<DrawableDes> getDrawableDes() {
        return mDrawableList;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContinueButton() {
        return mContinueButton;
    }

    public void setContinueButton(String buttonText) {
        mContinueButton = buttonText;
    }

    public String getNotificationTile() {
        return mNotificationTile;
    }

    public void setNotificationTile(String mNotificationTile) {
        this.mNotificationTile = mNotificationTile;
    }

    public String getNotificationContent() {
        return mNotificationContent;
    }

    public void setNotificationContent(String mNotificationContent) {
        this.mNotificationContent = mNotificationContent;
    }

    public int getButtonState() {
        return mButtonState;
    }

    public void setButtonState(int mButtonState) {
        this.mButtonState = mButtonState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mPackageName);
        parcel.writeString(mTitle);
        // A null list is written as count 0, so the reading side rebuilds it as an empty list.
        if (mDrawableList == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(mDrawableList.size());
            for (DrawableDes resDes : mDrawableList) {
                // writeParcelable stores each entry's class name before its fields, which the
                // readParcelable call in the Parcel constructor relies on.
                parcel.writeParcelable(resDes, 0);
            }
        }
        parcel.writeString(mContinueButton);
        parcel.writeString(mNotificationTile);
        parcel.writeString(mNotificationContent);
        parcel.writeInt(mButtonState);
    }

    public static final Creator<DialogParams> CREATOR = new Creator<DialogParams>() {
        @Override
        public DialogParams createFromParcel(Parcel in) {
            return new DialogParams(in);
        }

        @Override
        public DialogParams[] newArray(int i) {
            return new DialogParams[i];
        }
    };

    /**
     * Describes one dialog image by a text description, an integer drawable id and an asset path,
     * parcelled in the order description, id, path.
     */
    public static class DrawableDes implements Parcelable {
        private String description;
        private int drawableId;
        private String assetPath;

        public DrawableDes() {

        }

        public DrawableDes(String description, int drawableId, String assetPath) {
            this.description = description;
            this.drawableId = drawableId;
            this.assetPath = assetPath;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getDrawableId() {
            return drawableId;
        }

        public void setDrawableId(int drawableId) {
            this.drawableId = drawableId;
        }

        public String getAssetPath() {
            return assetPath;
        }

        public void setAssetPath(String assetPath) {
            this.assetPath = assetPath;
        }

        /**
         * Reads description, id and path in the same order writeToParcel writes them.
         */
        protected DrawableDes(Parcel in) {
            description = in.readString();
            drawableId = in.readInt();
            assetPath = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(description);
            parcel.writeInt(drawableId);
            parcel.writeString(assetPath);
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
