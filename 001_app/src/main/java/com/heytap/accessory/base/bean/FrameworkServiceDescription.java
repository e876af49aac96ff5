/*
 * Holds the description of one service and carries it between processes as a Parcelable: owning
 * package, label, channel list, connection mode, agent id, URN, name, role, feature code and
 * several limits. The four constructors fill different subsets of fields, and each stores its own
 * copy of the channel list, with null becoming empty. compareTo orders by package name, URN and
 * role, while equals and hashCode use a wider set of fields. Only nine fields are written to a
 * parcel, and CREATOR rebuilds through the nine-argument constructor, so the other fields come
 * back as that constructor's defaults.
 */
package com.heytap.accessory.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.heytap.accessory.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FrameworkServiceDescription implements Comparable<FrameworkServiceDescription>, Parcelable {

    public static final String[] CONNECTION_MODES = new String[] {"ANY", "ONE_ACCESSORY", "ONE_PEERAGENT"};

    /**
     * Read once from Config when the class is initialized and shared by every instance.
     */
    public static final int SDK_VERSION_CODE = Config.getSdkVersionCode();

    private int priority;


    private String packageName;
    private String label;
    private List<FrameworkServiceChannelDescription> channels;
    private int mode;
    private int serviceType;
    private String agentId;
    private String urn;
    private String name;
    private int role;
    private int featureCode;
    private int timeout;
    private int maxPeers;
    private int concurrency;
    private int level;
    private int version;
    private String extra;


    /**
     * This is the only constructor that takes level. agentId comes third here but sixth in the
     * next constructor, so positional string arguments are easy to swap between the two.
     */
    public FrameworkServiceDescription(String packageName, String label, String agentId, List<FrameworkServiceChannelDescription> channels,
                                       int mode, int serviceType, String urn, String name, int role, int maxPeers, int concurrency,
                                       int level, int timeout, int priority, int version, String extra, int featureCode
    ) {
        // All of these starting values are replaced by the parameters below.
        this.channels = new ArrayList<>();
        this.maxPeers = 0;
        this.concurrency = 1;
        this.level = 1;
        this.agentId = agentId;
        this.setMode(mode);
        this.serviceType = serviceType;

        // A null list becomes empty; otherwise the elements go into a new list, so later changes
        // to the caller's list do not show here.
        if (channels == null) {
            this.channels = new ArrayList<>();
        } else {
            this.channels = new ArrayList<>(channels);
        }

        this.urn = urn;
        this.name = name;
        this.role = role;
        this.maxPeers = maxPeers;
        this.concurrency = concurrency;
        this.level = level;

        this.timeout = timeout;
        this.priority = priority;
        this.version = version;
        this.packageName = packageName;
        this.label = label;
        this.extra = extra;
        this.featureCode = featureCode;
    }

    /**
     * There is no level parameter, so level stays 1. agentId follows serviceType in this parameter
     * order.
     */
    public FrameworkServiceDescription(String packageName, String label, List<FrameworkServiceChannelDescription> channels, int mode, int serviceType, String agentId, String urn, String name, int role, int maxPeers, int concurrency, int timeout, int priority, int version, String extra, int featureCode) {
        this.channels = new ArrayList<>();
        this.concurrency = 1;
        this.level = 1;
        if (channels == null) {
            this.channels = new ArrayList<>();
        } else {
            this.channels = new ArrayList<>(channels);
        }
        this.setMode(mode);
        this.serviceType = serviceType;
        this.urn = urn;
        this.agentId = agentId;
        this.role = role;
        this.maxPeers = maxPeers;
        this.concurrency = concurrency;
        this.name = name;
        this.timeout = timeout;
        this.priority = priority;
        this.packageName = packageName;
        this.label = label;
        this.extra = extra;
        this.version = version;
        this.featureCode = featureCode;
    }

    /**
     * Used by CREATOR. Sets maxPeers 0, concurrency 1, level 1, timeout 0, priority 0 and version
     * 1; serviceType stays 0 and extra stays null.
     */
    public FrameworkServiceDescription(String packageName, String label, List<FrameworkServiceChannelDescription> channels, int mode, String agentId, String urn, String name, int role, int featureCode) {
        this.channels = new ArrayList<>();
        this.maxPeers = 0;
        this.concurrency = 1;
        this.level = 1;
        this.packageName = packageName;
        this.label = label;
        this.setMode(mode);
        if (channels == null) {
            this.channels = new ArrayList<>();
        } else {
            this.channels = new ArrayList<>(channels);
        }

        this.agentId = agentId;
        this.urn = urn;
        this.name = name;
        this.role = role;
        this.timeout = 0;
        this.priority = 0;
        this.version = 1;
        this.featureCode = featureCode;
    }

    /**
     * Takes maxPeers, concurrency and priority but not timeout, serviceType or extra: timeout is
     * 0, version 1, level 1, serviceType 0 and extra null.
     */
    public FrameworkServiceDescription(String packageName, String label, List<FrameworkServiceChannelDescription> channels, int mode, String agentId, String urn, String name, int role, int maxPeers, int concurrency, int priority, int featureCode) {
        this.level = 1;
        this.setMode(mode);
        if (channels == null) {
            this.channels = new ArrayList<>();
        } else {
            this.channels = new ArrayList<>(channels);
        }

        this.agentId = agentId;
        this.urn = urn;
        this.name = name;
        this.role = role;
        this.maxPeers = maxPeers;
        this.concurrency = concurrency;
        this.timeout = 0;
        this.priority = priority;
        this.version = 1;
        this.packageName = packageName;
        this.label = label;
        this.featureCode = featureCode;
    }

    public int compareTo(@NonNull FrameworkServiceDescription sep) {
        // Names that differ only in case, such as "a.b" and "A.B", count as equal and fall through
        // to the URN. Only names that differ otherwise are ordered, case-insensitively. getUrn must
        // not return null when names match.
        if (!this.getPackageName().equalsIgnoreCase(sep.getPackageName())) {
            return this.getPackageName().compareToIgnoreCase(sep.getPackageName());
        } else if (!this.getUrn().equals(sep.getUrn())) {
            return this.getUrn().compareTo(sep.getUrn());
        } else {
            // With the same package and URN, the lower role sorts first; for example, roles 1 and
            // 3 give -2. Because only these three keys are compared, two descriptions can compare
            // as 0 yet be unequal under equals, for instance with different labels, so a sorted
            // set keeps only one of them.
            return this.getRole() - sep.getRole();
        }
    }

    /**
     * Compares eleven fields. agentId, serviceType, maxPeers, concurrency, level and version are
     * ignored, so descriptions that differ only there are equal. The getClass test means an
     * instance never equals one of a subclass, and channel lists match only with equal elements in
     * the same order.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            FrameworkServiceDescription that = (FrameworkServiceDescription)o;
            if (this.role != that.role) {
                return false;
            } else if (this.mode != that.mode) {
                return false;
            } else if (this.featureCode != that.featureCode) {
                return false;
            } else if (this.timeout != that.timeout) {
                return false;
            } else if (this.priority != that.priority) {
                return false;
            } else if (!Objects.equals(this.extra, that.extra)) {
                return false;
            } else if (!Objects.equals(this.packageName, that.packageName)) {
                return false;
            } else if (!Objects.equals(this.label, that.label)) {
                return false;
            } else if (!Objects.equals(this.channels, that.channels)) {
                return false;
            } else if (!Objects.equals(this.urn, that.urn)) {
                return false;
            } else {
                return Objects.equals(this.name, that.name);
            }
        } else {
            return false;
        }
    }

    /**
     * Hashes the same eleven fields that equals compares, so equal objects get equal hashes.
     */
    public int hashCode() {
        return Objects.hash(new Object[]{this.extra, this.featureCode, this.timeout, this.priority, this.role, this.packageName, this.label, this.channels, this.mode, this.urn, this.name});
    }

    /**
     * Returns a fresh copy on each call; changes to it do not reach this object.
     */
    public List<FrameworkServiceChannelDescription> getChannels() {
        if (this.channels == null) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(this.channels);
        }
    }

    public List<Integer> getChannelIds() {
        List<Integer> out = new ArrayList<>();

        // Gives one id per channel in list order; repeated ids are kept.
        for (FrameworkServiceChannelDescription desc : this.channels) {
            out.add(desc.getChannelId());
        }

        return out;
    }

    public static final Creator<FrameworkServiceDescription> CREATOR = new Creator<FrameworkServiceDescription>() {
        // Reads back exactly what writeToParcel wrote, in the same order.
        public FrameworkServiceDescription createFromParcel(Parcel in) {
            List<FrameworkServiceChannelDescription> channels = new ArrayList<>();
            String packageName = in.readString();
            String label = in.readString();
            // Passing the channel class's loader lets readList rebuild the list elements as that
            // type.
            in.readList(channels, com.heytap.accessory.base.bean.FrameworkServiceChannelDescription.class.getClassLoader());
            // Java evaluates arguments left to right, so the reads yield mode, agentId, urn, name,
            // role and featureCode in the order they were written. Fields that are not parceled
            // take the nine-argument constructor's defaults; for example, a timeout of 30 is
            // received as 0.
            return new FrameworkServiceDescription(packageName, label, channels, in.readInt(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt());
        }

        public FrameworkServiceDescription[] newArray(int size) {
            return new FrameworkServiceDescription[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Writes only nine fields. Adding one here needs a matching read at the same position in
     * createFromParcel, or every later value is read from the wrong place.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.label);
        dest.writeList(this.channels);
        dest.writeInt(this.mode);
        dest.writeString(this.agentId);
        dest.writeString(this.urn);
        dest.writeString(this.name);
        dest.writeInt(this.role);
        dest.writeInt(this.featureCode);
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getAgentId() {
        return agentId;
    }


    public String getExtra() {
        return extra;
    }

    public
    @NonNull
    String getLabel() {
        // Never returns null: a missing label reads as an empty string.
        if (label == null) {
            return "";
        }
        return label;
    }

    public
    @NonNull
    String getPackageName() {
        // Null becomes an empty string, which lets compareTo call equalsIgnoreCase without a null
        // check. Two descriptions that both have null package names are then ordered by URN.
        if (packageName == null) {
            return "";
        }
        return packageName;
    }

    public int getFeatureCode() {
        return featureCode;
    }

    public int getPriority() {
        return priority;
    }

    public int getMode() {
        return mode;
    }

    public int getMaxPeers() {
        return maxPeers;
    }

    public int getLevel() {
        return level;
    }

    public int getServiceType() {
        return serviceType;
    }

    public String getUrn() {
        return urn;
    }

    public String toString() {
        // Shows only urn, agentId and role, so two unequal descriptions can print alike.
        return "{urn:'" + this.urn + "',agentId:'" + this.agentId + "',role:" + this.role + "}";
    }

    public String getName() {
        return name;
    }

    public int getRole() {
        return role;
    }

    public int getVersion() {
        return version;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getConcurrency() {
        return concurrency;
    }
}
