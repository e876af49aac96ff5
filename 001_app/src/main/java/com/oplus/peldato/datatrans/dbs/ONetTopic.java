/*
 * Describes a topic by name, integer tag and a string map of network options, which Gson writes
 * under dbs_topic_* keys and Android passes between processes as a Parcelable. Only name and tag
 * decide equality and hashing, so two topics with different options still match. writeToParcel and
 * the Parcel constructor must keep the same field order: name, tag, then the map.
 */
package com.oplus.peldato.datatrans.dbs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ONetTopic implements Parcelable {

    @SerializedName("dbs_topic_name")
    protected final String name;

    @SerializedName("dbs_topic_tag")
    protected final int tag;

    /**
     * Network options of the topic, serialized under "dbs_topic_qos".
     */
    @SerializedName("dbs_topic_qos")
    protected Map<String, String> qosOption;

    /**
     * Keeps a reference to the caller's map rather than a copy, and the map may be null, as the
     * one-argument constructor passes.
     */
    public ONetTopic(String name, int tag, HashMap<String, String> qosOption) {
        this.name = name;
        this.tag = tag;
        this.qosOption = qosOption;
    }

    public final String getName() {
        return name;
    }

    public final int getTag() {
        return tag;
    }

    public final void setQosOption(LinkedHashMap<String, String> option) {
        this.qosOption = option;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        if (!(obj instanceof ONetTopic) ) {
            return false;
        }
        ONetTopic value = (ONetTopic) obj;
        if (this.tag != value.tag){
            return false;
        }
        return this.name.equals(value.name);
    }

    @Override
    public final int hashCode() {
        // Example: name "a" (hash 97) with tag 2 gives 97 * 31 + 2 = 3009, and equal topics hash
        // alike because both methods use only name and tag.
        return this.name.hashCode() * 31 + tag;
    }

    @Override
    public final String toString() {
        return "ONetTopic{" +
                "name='" + name + '\'' +
                ", tag=" + tag +
                ", qosOption=" + qosOption +
                '}';
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.tag);
        dest.writeMap(this.qosOption);
    }

    /**
     * Tag defaults to 0 and options to null.
     */
    public ONetTopic(String name) {
        this(name, 0, null);
    }

    /**
     * Reads back in the order writeToParcel wrote: string, int, then map, with this class's loader
     * used to rebuild the map's entries.
     */
    public ONetTopic(Parcel in) {
        this.name = in.readString();
        this.tag = in.readInt();
        this.qosOption = in.readHashMap(getClass().getClassLoader());
    }

    public static final Creator<ONetTopic> CREATOR = new Creator<ONetTopic>() {
        @Override
        public final ONetTopic createFromParcel(Parcel source) {
            return new ONetTopic(source);
        }

        @Override
        public final ONetTopic[] newArray(int size) {
            return new ONetTopic[size];
        }
    };
}
