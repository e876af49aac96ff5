package com.oplus.pantaconnect.breeno;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The voice assistant's identity of the user whose wake word was heard: the voice feature, whose
 * first four bytes the wakeup session publishes so that the devices of one user find each other.
 */
public class OplusBreenoVoiceIdentify implements Parcelable {

    public byte[] voiceFeature;

    public OplusBreenoVoiceIdentify(byte[] voiceFeature) {
        this.voiceFeature = voiceFeature;
    }

    protected OplusBreenoVoiceIdentify(Parcel in) {
        voiceFeature = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(voiceFeature);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OplusBreenoVoiceIdentify> CREATOR = new Creator<OplusBreenoVoiceIdentify>() {
        @Override
        public OplusBreenoVoiceIdentify createFromParcel(Parcel in) {
            return new OplusBreenoVoiceIdentify(in);
        }

        @Override
        public OplusBreenoVoiceIdentify[] newArray(int size) {
            return new OplusBreenoVoiceIdentify[size];
        }
    };
}
