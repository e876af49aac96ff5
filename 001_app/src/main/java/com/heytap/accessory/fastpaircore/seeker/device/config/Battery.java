/*
 * Holds a battery level and a charge state and carries them through a Parcel as two ints. The
 * state travels as its enum ordinal and is mapped back through fromOrdinal, which accepts numbers
 * that match no constant.
 */
package com.heytap.accessory.fastpaircore.seeker.device.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class Battery implements Parcelable {
    /**
     * Both fields are package-private and default to 0 and UNKNOWN; the only constructor fills
     * them from a Parcel.
     */
    int power = 0;
    BatteryState state = BatteryState.UNKNOWN;
    public enum BatteryState {
        /**
         * normal
         */
        NORMAL,
        /**
         * charging
         */
        CHARGING,
        /**
         * unknown
         */
        UNKNOWN;

        /**
         * Scans the constants instead of indexing values() directly, so an out-of-range number
         * falls back to UNKNOWN. For example, 1 gives CHARGING, while 7 or -1 gives UNKNOWN.
         */
        public static BatteryState fromOrdinal(int ordinal) {
            for (BatteryState state : BatteryState.values()) {
                if (state.ordinal() == ordinal) {
                    return state;
                }
            }
            return UNKNOWN;
        }
    }

    public static final Parcelable.Creator<Battery> CREATOR =
            new Parcelable.Creator<Battery>() {
                @Override
                public Battery createFromParcel(Parcel source) {
                    return new Battery(source);
                }

                @Override
                public Battery[] newArray(int size) {
                    return new Battery[size];
                }
            };

    protected Battery(Parcel in) {
        this.power = in.readInt();
        this.state = BatteryState.fromOrdinal(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is power, then state; the Parcel constructor reads the two ints in the same order.
        dest.writeInt(this.power);
        dest.writeInt(this.state.ordinal());
    }

    @NonNull
    @Override
    public String toString() {
        return " power=" + power + ", state=" + state;
    }
}
