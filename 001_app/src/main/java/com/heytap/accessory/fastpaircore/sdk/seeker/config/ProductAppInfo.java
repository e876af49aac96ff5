/*
 * Holds a target, action, component, version code and an optional configuration Bundle, and
 * carries them between processes as a Parcelable. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, so the two must change together. clone gives the
 * copy its own Bundle, so replacing entries in one copy's configuration does not show in the
 * other.
 */
package com.heytap.accessory.fastpaircore.sdk.seeker.config;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ProductAppInfo implements Parcelable, Cloneable {
    /**
     * Android finds this static field by name to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<ProductAppInfo> CREATOR = new Creator<ProductAppInfo>() {
        @Override
        public ProductAppInfo createFromParcel(Parcel source) {
            return new ProductAppInfo(source);
        }

        @Override
        public ProductAppInfo[] newArray(int size) {
            return new ProductAppInfo[size];
        }
    };
    public String mTarget;
    public String mAction;
    public String mComponent;
    public int mVersionCode;
    public Bundle mProductConfig;

    public ProductAppInfo() {
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        ProductAppInfo productAppInfo = (ProductAppInfo) super.clone();
        // A null Bundle stays null in the copy; otherwise Bundle.clone makes a shallow copy, so
        // mutable values stored inside are still shared.
        if (mProductConfig != null) {
            productAppInfo.mProductConfig = (Bundle) mProductConfig.clone();
        }
        return productAppInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTarget);
        dest.writeString(mAction);
        dest.writeString(mComponent);
        dest.writeInt(mVersionCode);
        // writeBundle accepts null, and readBundle in the parcel constructor then restores null.
        dest.writeBundle(mProductConfig);
    }

    /**
     * Leaves mProductConfig null; it is filled by assigning the public field directly.
     */
    public ProductAppInfo(String target, String action, String component, int versionCode) {
        mTarget = target;
        mAction = action;
        mComponent = component;
        mVersionCode = versionCode;
    }

    protected ProductAppInfo(Parcel in) {
        mTarget = in.readString();
        mAction = in.readString();
        mComponent = in.readString();
        mVersionCode = in.readInt();
        mProductConfig = in.readBundle(Bundle.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "ProductAppInfo{" +
                "mTarget='" + mTarget + '\'' +
                ", mAction='" + mAction + '\'' +
                ", mComponent='" + mComponent + '\'' +
                ", mVersionCode=" + mVersionCode +
                ", mProductConfig=" + mProductConfig +
                '}';
    }
}
