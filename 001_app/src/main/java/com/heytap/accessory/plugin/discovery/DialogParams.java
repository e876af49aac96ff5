/*
 * Carries the settings for a dialog that the host shows on a plugin's behalf, passed across
 * processes as a Parcelable: package name, title, a list of DrawableDes entries, button label,
 * notification text and a button state. Callers fill it through the setters and addDrawableDes. A
 * Parcel is read by position, so writeToParcel and the Parcel constructor must keep exactly the
 * same field order.
 */
package com.heytap.accessory.plugin.discovery;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DialogParams implements Parcelable {

	private String mPackageName;
	private String mTitle;
	private List<DrawableDes> mDrawableList;
	private String mContinueButton;
	/**
	 * Notification strings start empty rather than null, so a sender that never sets them still
	 * writes empty strings.
	 */
	private String mNotificationTile = "";
	private String mNotificationContent = "";
	/**
	 * The no-arg constructor sets this again to ButtonState.VISIBLE, which is also 0.
	 */
	private int mButtonState = 0;

	/*****************************************************************************
	 * Describes a drawable shown in the dialog: its description, drawable id
	 * and asset path.
	 *****************************************************************************/
	public static class DrawableDes implements Parcelable {

		public String description;
		public int drawableId;
		public String assetPath;

		public void setAssetPath(String assetPath) {
			this.assetPath = assetPath;
		}

		public String getAssetPath() {
			return assetPath;
		}

		public DrawableDes(String description, int drawableId, String assetPath) {
			this.description = description;
			this.drawableId = drawableId;
			this.assetPath = assetPath;
		}

		public DrawableDes() {
		}

		@Override
		public void writeToParcel(Parcel out, int flag) {
			out.writeString(description);
			out.writeInt(drawableId);
			out.writeString(assetPath);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<DrawableDes> CREATOR = new Creator<DrawableDes>() {

			@Override
			public DrawableDes[] newArray(int size) {
				return new DrawableDes[size];
			}

			@Override
			public DrawableDes createFromParcel(Parcel in) {
				DrawableDes drawable = new DrawableDes();
				drawable.description = in.readString();
				drawable.drawableId = in.readInt();
				drawable.assetPath = in.readString();
				return drawable;
			}
		};

		public void setDescription(String description) {
			this.description = description;
		}

		public void setDrawableId(int drawableId) {
			this.drawableId = drawableId;
		}

		public String getDescription() {
			return description;
		}

		public int getDrawableId() {
			return drawableId;
		}
	}

	/**
	 * Creates the list on the first add, so on a locally built instance getDrawableDes returns
	 * null until then.
	 */
	public void addDrawableDes(DrawableDes des) {
		if (mDrawableList == null) {
			mDrawableList = new ArrayList<>();
		}
		mDrawableList.add(des);
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getTitle() {
		return mTitle;
	}

	public List<DrawableDes> getDrawableDes() {
		return mDrawableList;
	}

	public String getContinueButton() {
		return mContinueButton;
	}

	public void setContinueButton(String continueButton) {
		this.mContinueButton = continueButton;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setPackageName(String packageName) {
		this.mPackageName = packageName;
	}

	public int getButtonState(){
	    return mButtonState;
    }

    public void setButtonState(int buttonState){
		this.mButtonState = buttonState;
    }

	public String getNotificationTile(){
		return mNotificationTile;
	}

	public void setNotificationTile(String notificationTile){
	    this.mNotificationTile = notificationTile;
    }

	public String getNotificationContent(){
		return mNotificationContent;
	}

	public void setNotificationContent(String notificationContent){
	    this.mNotificationContent = notificationContent;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mPackageName);
		out.writeString(mTitle);
		// A null list is written as a count of 0, so the reading side gets an empty list rather
		// than null.
		if (mDrawableList == null) {
			out.writeInt(0);
		} else {
			out.writeInt(mDrawableList.size());
			for (DrawableDes des : mDrawableList) {
				// writeParcelable records the class name ahead of the fields, which is why the
				// constructor reads entries with readParcelable and a class loader.
				out.writeParcelable(des, 0);
			}
		}
		out.writeString(mContinueButton);
		out.writeString(mNotificationTile);
		out.writeString(mNotificationContent);
		out.writeInt(mButtonState);
	}

	public static final Creator<DialogParams> CREATOR = new Creator<DialogParams>() {

		@Override
		public DialogParams[] newArray(int size) {
			return new DialogParams[size];
		}

		@Override
		public DialogParams createFromParcel(Parcel in) {
			return new DialogParams(in);
		}
	};

	public DialogParams(Parcel in) {
		mPackageName = in.readString();
		mTitle = in.readString();
		int size = in.readInt();
		// Allocated even for a count of 0, so an unparceled instance never returns null from
		// getDrawableDes.
		mDrawableList = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			// The nested type's class loader lets the receiving process locate DrawableDes while
			// unparceling.
			DrawableDes des = in.readParcelable(DrawableDes.class.getClassLoader());
			mDrawableList.add(des);
		}
		mContinueButton = in.readString();
		mNotificationTile = in.readString();
		mNotificationContent = in.readString();
		mButtonState = in.readInt();
	}

	public DialogParams() {
	    // Default show button
		mButtonState = ButtonState.VISIBLE;
	}

}
