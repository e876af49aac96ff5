package app.filter;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import bluetooth.filter.CompanyId;
import bluetooth.filter.FilterDes;
import bluetooth.filter.ServiceDataFilter;

import util.AddressFormatter;

/**
 * Room entity for PluginFilterInfo. With autoGenerate, an id of 0 tells Room to assign a new _id
 * on insert.
 */
@Entity(tableName = "PluginFilterInfo")
public final class FilterInfo {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int id;

    /**
     * This field is never stored. Only encAddress and iv are persisted, and fromFilterData sets
     * neither.
     */
    @Ignore
    public String address;

    public String encAddress;
    public String serviceUuid;
    public String uuidMask;
    public byte[] serviceData;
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

    /**
     * Values absent from des leave the bean's defaults: null for references, 0 for companyId and
     * addressType.
     */
    public static FilterInfo fromFilterData(FilterDes des) {
        FilterInfo bean = new FilterInfo();
        if (des.filterId != null) {
            bean.filterId = des.filterId;
        }
        if (des.appId != null) {
            bean.appId = des.appId;
        }
        if (des.pluginPackageName != null) {
            bean.pluginPackageName = des.pluginPackageName;
        }

        // Only a 16-byte identity resolving key is stored
        byte[] irk = des.irk;
        // A key of any other length leaves irk null.
        if (irk != null && irk.length == 16) {
            bean.irk = irk;
        }
        bean.addressType = des.addressType;
        if (des.address != null) {
            bean.address = des.address;
        }

        if (des.extraData != null) {
            bean.extraData = des.extraData;
        }
        bean.isDisabled = des.disabled;

        ServiceDataFilter sdFilter = des.serviceDataFilter;
        // Service data fields are taken only when a service UUID is present. A mask or data
        // without a UUID is dropped. The UUID and mask are stored as their toString text.
        if (sdFilter != null && sdFilter.serviceUuid != null) {
            bean.serviceUuid = sdFilter.serviceUuid.toString();
            if (sdFilter.uuidMask != null) {
                bean.uuidMask = sdFilter.uuidMask.toString();
            }
            if (sdFilter.serviceData != null) {
                bean.serviceData = sdFilter.serviceData;
            }
        }

        CompanyId companyIdFilter = des.company;
        // A company id of 0 or less stores nothing, so companyId 0 in a row means no company
        // filter. Its data and mask are dropped too.
        if (companyIdFilter != null && companyIdFilter.id > 0) {
            bean.companyId = companyIdFilter.id;
            if (companyIdFilter.data != null) {
                bean.companyData = companyIdFilter.data;
            }
            if (companyIdFilter.dataMask != null) {
                bean.companyDataMask = companyIdFilter.dataMask;
            }
        }

        return bean;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("FilterInfoDbBean{id=");
        builder.append(id);
        builder.append(", address=");
        androidx.constraintlayout.solver.b_2.o(address, builder, ", serviceUuname=");
        builder.append(AddressFormatter.formatUuid(serviceUuid));
        builder.append(", uuidMask=");
        builder.append(uuidMask);
        builder.append(", serviceData=");
        androidx.constraintlayout.solver.widgets.analyzer.a_2.p(serviceData, builder, ", companyId=");
        builder.append(companyId);
        builder.append(", companyData=");
        androidx.constraintlayout.solver.widgets.analyzer.a_2.p(companyData, builder, ", companyDataMask=");
        androidx.constraintlayout.solver.widgets.analyzer.a_2.p(companyDataMask, builder, ", filterId=");
        return builder.append(filterId).append(", appId=").append(appId).append(", pluginPackage=")
                .append(pluginPackageName).append(", disabled=").append(isDisabled).append(", addressType=")
                .append(addressType).append(", irk=").append(AddressFormatter.formatIrk(irk)).append("}")
                .toString();
    }
}
