/*
 * Runs a HeyThings LAN discovery and turns each batch of SSDP results into scan entities for one
 * caller-supplied listener. A caller calls init with a Context, then requestSsdp with a listener
 * and a map of LAN rules to quick-app info. requestSsdp starts a 6-second discovery whose results
 * arrive in the shared callback field. The callback keeps devices that are reachable directly and
 * devices whose manufacturer matches a rule, then hands that list to the listener. stopScan clears
 * the mContinue flag that the callback checks and drops the singleton, so the next getInstance
 * returns a fresh instance that needs init again.
 */
package com.heytap.smarthome.scan.api.scan;

import android.content.Context;

import com.heytap.iot.smarthome.server.service.bo.NetworkConfigurationResponse;
import com.heytap.smarthome.api.autoscan.ssdp.SSDPEntity;
import com.heytap.smarthome.api.autoscan.ssdp.SSDPResult;
import com.heytap.smarthome.api.autoscan.ssdp.SSDPScanEntity;
import com.heytap.smarthome.api.autoscan.thread.HeyThingsLanDiscoveryTransaction;
import com.heytap.smarthome.iot.util.ListUtils;
import com.heytap.smarthome.api.autoscan.util.LogUtil;
import com.heytap.smarthome.api.autoscan.util.StringUtil;
import com.heytap.smarthome.api.transaction.TransactionUIListener;
import com.heytap.smarthome.scan.api.scan.pref.PrefUtil;
import com.heytap.smarthome.scan.util.AppContextNullException;
import com.heytap.smarthome.scan.util.HeyThingsUtil;
import com.heytap.smarthome.scan.util.HeythingsConstants;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IoTLanScanApi {
	private static final String TAG = "LocalAreaNetworkManager";
	private Context mContext;
	/**
	 * Set false by stopScan and back to true by requestSsdp; the callback discards any results
	 * that arrive in between.
	 */
	private boolean mContinue = true;
	private static IoTLanScanApi mIoTLanScanApi = null;
	private SsdkListener mSsdkListener;
	/**
	 * Stored as the access type on entities for devices that are reachable directly.
	 */
	private static int CONNECT_DIRECT = 1;
	private Map<NetworkConfigurationResponse.LocalAreaNetworkRule, NetworkConfigurationResponse.QuickAppInfo> mLocalRuleMap;

	/**
	 * Clearing mIoTLanScanApi means later getInstance calls build a new object whose mContext
	 * stays unset until init is called on it.
	 */
	public void stopScan() {
		mContinue = false;
		HeyThingsLanDiscoveryTransaction.setTerminate();
		mLocalHeythingsAreaNetworkListener = null;
		mIoTLanScanApi = null;
		OAFScanLogUtil.d(TAG, "lan stop scan");
	}
	private IoTLanScanApi() {
	}

	public static IoTLanScanApi getInstance() {
		if (mIoTLanScanApi == null) {
			synchronized (IoTLanScanApi.class) {
				if (mIoTLanScanApi == null) {
					mIoTLanScanApi = new IoTLanScanApi();
				}
			}
		}
		return mIoTLanScanApi;
	}

	public void notifyStart(Context context, long scanTime) throws AppContextNullException {
		LogUtil.d(TAG, "notifyStart scanTime:" + scanTime);
		OAFScanLogUtil.d(TAG, "heythings scan notifyStart");
		// Passes the callback field, so results from this discovery are delivered to
		// mLocalHeythingsAreaNetworkListener.
		HeyThingsLanDiscoveryTransaction.discoveryDevice(context, scanTime, mLocalHeythingsAreaNetworkListener);
	}

	private TransactionUIListener<SSDPResult> mLocalHeythingsAreaNetworkListener = new TransactionUIListener<SSDPResult>() {

		@Override
		public void onTransactionSucess(int transactionType, int errCode, int errCodeFromEngine, SSDPResult ssdpResult) {
			if (!mContinue) {
				OAFScanLogUtil.d(TAG, "stop scan return now");
				return;
			}

			if (!HeyThingsUtil.checkScanContinue(mContext)) {
				OAFScanLogUtil.d(TAG, "checkScanContinue failed return");
				return;
			}

			// A failure to read the daily dialog count is only logged, and filtering then
			// continues as if the limit had not been reached.
			try {
				if (PrefUtil.getDialogLimitTimes(mContext) >= HeythingsConstants.DIALOG_LIMIT) {
					OAFScanLogUtil.w(TAG, "IoTLanScanApi false, today has show dialog 3 times");
					return;
				}
			} catch (AppContextNullException e) {
				OAFScanLogUtil.w(TAG, "mLocalHeythingsAreaNetworkListener");
			}

			List<SSDPEntity> list = ssdpResult.getList();
			List<SSDPScanEntity> deviceList = new ArrayList<>();
			if (!ListUtils.isNullOrEmpty(list)) {
				for (SSDPEntity ssdpEntity : list) {
					if (ssdpEntity == null) {
						continue;
					}
					// Direct devices need no rule match and are kept without a package name; every
					// other device must match a rule below or it is dropped.
					if (ssdpEntity.getDeviceAccessType() == SSDPEntity.DEVICE_ACCESS_TYPE_DIRECT) {
						SSDPScanEntity ssdpScanEntity = new SSDPScanEntity();
						ssdpScanEntity.setEntity(ssdpEntity);
						ssdpScanEntity.setDeviceAccessType(CONNECT_DIRECT);
						deviceList.add(ssdpScanEntity);
						LogUtil.d(TAG, "scan found ssdpDevice heythings category=" + ssdpEntity.getCategory() + ",name=" + ssdpEntity.getName());
					} else {
						NetworkConfigurationResponse.QuickAppInfo quickAppInfo = null;
						if (mLocalRuleMap != null) {
							// The first entry whose custom manufacture code equals the device's
							// manufacture string wins, so if two rules share a code, the pick
							// depends on the map's iteration order.
							for (Map.Entry<NetworkConfigurationResponse.LocalAreaNetworkRule, NetworkConfigurationResponse.QuickAppInfo> entry : mLocalRuleMap.entrySet()) {
								String lanManufactureCode = entry.getKey().getCustomManufactureCode();
								if (lanManufactureCode.equals(ssdpEntity.getManufacture())) {
									quickAppInfo = entry.getValue();
									LogUtil.d(TAG, "ssdp found local customManufactureCode=" + lanManufactureCode);
									break;
								}
							}
						}
						if (quickAppInfo != null) {
							SSDPScanEntity ssdpScanEntity = new SSDPScanEntity();
							ssdpScanEntity.setEntity(ssdpEntity);
							ssdpScanEntity.setPkgName(quickAppInfo.getQuickAppPackageName());
							ssdpScanEntity.setPlatManufactureCode(quickAppInfo.getManufactureCode());
							ssdpScanEntity.setQuickAppInfo(quickAppInfo);
							deviceList.add(ssdpScanEntity);
							LogUtil.d(TAG, "scan found ssdpDevice category=" + ssdpEntity.getCategory() + ",name=" + ssdpEntity.getName()
									+ ",ip=" + StringUtil.getMinifyString(ssdpEntity.getIp()) + ",manufacture=" + ssdpEntity.getManufacture()
									+ ",deviceId=" + ssdpEntity.getUuid() + ",pkgName=" + quickAppInfo.getQuickAppPackageName());
						}
					}

				}
			}
			// Called even when nothing matched, so the listener can receive an empty list.
			if (mSsdkListener != null) {
				mSsdkListener.onSsdpScanHeythings(deviceList);
			}
		}
	};

	/**
	 * Always returns true, and the scan time is fixed at 6000 ms; a missing-context failure from
	 * notifyStart is only logged.
	 */
	public boolean requestSsdp(SsdkListener listener, Map<NetworkConfigurationResponse.LocalAreaNetworkRule, NetworkConfigurationResponse.QuickAppInfo> localRuleMap) {
		mContinue = true;
		mSsdkListener = listener;
		mLocalRuleMap = localRuleMap;
		LogUtil.d(TAG, "requestSsdp");
		try {
			notifyStart(mContext, 6000L);
		} catch (AppContextNullException e) {
			LogUtil.d(TAG, "requestSsdp AppContextNullException");
		}
		return true;
	}

	public void init(Context context) {
		this.mContext = context;
	}


	public interface SsdkListener {
		void onSsdpScanHeythings(List<SSDPScanEntity> deviceList);

	}
}
