/*
 * Serializable holder that pairs a discovered SSDPEntity with a package name, a manufacturer code,
 * quick-app info and an access type. It has no logic beyond its getters and setters.
 */
package com.heytap.smarthome.api.autoscan.ssdp;

import com.heytap.iot.smarthome.server.service.bo.NetworkConfigurationResponse;

import java.io.Serializable;

public class SSDPScanEntity implements Serializable {
	/**
	 * Stays 0 until setDeviceAccessType is called.
	 */
	private int deviceAccessType = 0;
	private SSDPEntity entity;
	private String pkgName;
	private String platManufactureCode;
	private NetworkConfigurationResponse.QuickAppInfo quickAppInfo;

	public SSDPEntity getEntity() {
		return entity;
	}

	public void setEntity(SSDPEntity entity) {
		this.entity = entity;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getPlatManufactureCode() {
		return platManufactureCode;
	}

	public void setPlatManufactureCode(String platManufactureCode) {
		this.platManufactureCode = platManufactureCode;
	}

	public NetworkConfigurationResponse.QuickAppInfo getQuickAppInfo() {
		return quickAppInfo;
	}

	public void setQuickAppInfo(NetworkConfigurationResponse.QuickAppInfo quickAppInfo) {
		this.quickAppInfo = quickAppInfo;
	}

	public int getDeviceAccessType() {
		return deviceAccessType;
	}

	public void setDeviceAccessType(int deviceAccessType) {
		this.deviceAccessType = deviceAccessType;
	}

	@Override
	public String toString() {
		// Only pkgName and platManufactureCode appear in the text; entity, quickAppInfo and
		// deviceAccessType are left out.
		return "SSDPScanEntity [pkgName="+pkgName+", platManufactureCode="+platManufactureCode+"]";
	}

}
