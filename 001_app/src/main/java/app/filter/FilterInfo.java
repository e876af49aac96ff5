/*
 * Holds one Bluetooth filter description as a Room row in the PluginFilterInfo table, and builds
 * one from a FilterDes. fromFilterData copies the descriptor's fields across but skips null or
 * out-of-range values, so those fields keep their defaults. The DAO later reads the persisted
 * fields back column by column. toString renders most fields for logs and formats the UUID and IRK
 * through AddressFormatter.
 */
package app.filter;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import bluetooth.filter.CompanyId;
import bluetooth.filter.FilterDes;
import bluetooth.filter.ServiceDataFilter;

import util.AddressFormatter;

@Entity(tableName = "PluginFilterInfo")
public final class FilterInfo {
    /**
     * Room fills this in on insert while it is 0, and the DAO reads it back from the _id column.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int id;

    /**
     * Not a column, so it does not survive a database round trip: the DAO's reads leave it null
     * and only encAddress is stored.
     */
    @Ignore
    public String address;

    /**
     * fromFilterData never sets this field or iv, so both stay null until other code fills them.
     */
    public String encAddress;
    public String serviceUuid;
    public String uuidMask;
    public byte[] serviceData;
    /**
     * Stays 0 when the descriptor has no company filter or a non-positive id, because
     * fromFilterData copies only ids above 0.
     */
    public int companyId;
    public byte[] companyData;
    public byte[] companyDataMask;
    public String filterId;
    public String appId;
    public String pluginPackageName;
    public boolean isDisabled;
    public byte[] extraData;
    public String iv;

    @ColumnInfo(name = "addressType")
    public int addressType;
    @ColumnInfo(name = "irk")
    public byte[] irk;

    public static FilterInfo fromFilterData(FilterDes des) {
        FilterInfo bean = new FilterInfo();
        if (des.getFilterId() != null) {
            bean.filterId = des.getFilterId();
        }
        if (des.getAppId() != null) {
            bean.appId = des.getAppId();
        }
        if (des.getPluginPackageName() != null) {
            bean.pluginPackageName = des.getPluginPackageName();
        }

        // Only a 16-byte identity resolving key is stored
        byte[] irk = des.getIrk();
        if (irk != null && irk.length == 16) {
            bean.irk = irk;
        }
        // Copied unconditionally, unlike the null-checked fields around it.
        bean.addressType = des.getAddressType();
        if (des.getAddress() != null) {
            bean.address = des.getAddress();
        }

        if (des.getExtraData() != null) {
            bean.extraData = des.getExtraData();
        }
        bean.isDisabled = des.isDisabled();

        ServiceDataFilter sdFilter = des.getServiceUuid();
        // The mask and data are read only when a UUID is present, so service data with a null UUID
        // leaves all three fields null; the UUID and mask are stored as their toString text.
        if (sdFilter != null && sdFilter.getUuid() != null) {
            bean.serviceUuid = sdFilter.getUuid().toString();
            if (sdFilter.getMask() != null) {
                bean.uuidMask = sdFilter.getMask().toString();
            }
            if (sdFilter.getData() != null) {
                bean.serviceData = sdFilter.getData();
            }
        }

        CompanyId companyIdFilter = des.getCompanyId();
        // An id of 0 or below skips the whole block, so for example id 0 with non-null data stores
        // neither companyData nor companyDataMask.
        if (companyIdFilter != null && companyIdFilter.getId() > 0) {
            bean.companyId = companyIdFilter.getId();
            if (companyIdFilter.getData() != null) {
                bean.companyData = companyIdFilter.getData();
            }
            if (companyIdFilter.getDataMask() != null) {
                bean.companyDataMask = companyIdFilter.getDataMask();
            }
        }

        return bean;
    }

    @Override
    public final String toString() {
        // extraData, encAddress and iv are left out. Each helper call appends one value and then
        // the label of the field after it, which keeps labels and values paired in order.
        StringBuilder builder = new StringBuilder("FilterInfoDbBean{id=");
        builder.append(id);
        builder.append(", address=");
        androidx.constraintlayout.solver.ToStringHelpers.appendField(address, builder, ", serviceUuname=");
        builder.append(AddressFormatter.formatUuid(serviceUuid));
        builder.append(", uuidMask=");
        builder.append(uuidMask);
        builder.append(", serviceData=");
        androidx.constraintlayout.solver.widgets.analyzer.DebugLogHelpers.appendBytes(serviceData, builder, ", companyId=");
        builder.append(companyId);
        builder.append(", companyData=");
        androidx.constraintlayout.solver.widgets.analyzer.DebugLogHelpers.appendBytes(companyData, builder, ", companyDataMask=");
        androidx.constraintlayout.solver.widgets.analyzer.DebugLogHelpers.appendBytes(companyDataMask, builder, ", filterId=");
        return builder.append(filterId).append(", appId=").append(appId).append(", pluginPackage=")
                .append(pluginPackageName).append(", disabled=").append(isDisabled).append(", addressType=")
                .append(addressType).append(", irk=").append(AddressFormatter.formatIrk(irk)).append("}")
                .toString();
    }
}
