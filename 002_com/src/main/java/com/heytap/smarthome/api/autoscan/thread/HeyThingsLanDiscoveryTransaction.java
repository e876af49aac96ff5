/*
 * Runs one timed LAN discovery pass for HeyThings devices on an IO thread and merges two sources:
 * DNS-SD results delivered through a listener, and replies to UDP discovery requests sent through
 * the shared UdpSocket. onTask loops until mScanTime ms have passed, resends the request every
 * mScanInterval ms and parses each reply. Both paths turn an unbound device into an SSDPEntity
 * named HeyThings.<pid>.<did>, skip names already in mResult, and report each new entity on its
 * own through notifySuccess. The finally block detaches the listener, stops DNS-SD and schedules
 * the socket's delayed close.
 */
package com.heytap.smarthome.api.autoscan.thread;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.smarthome.api.autoscan.heythings.HeyThingsProtobuf;
import com.heytap.smarthome.api.autoscan.heythings.LanDeviceInfo;
import com.heytap.smarthome.api.autoscan.heythings.dnssd.DnsSdDiscovery;
import com.heytap.smarthome.api.autoscan.heythings.udp.DiscoveryDeviceReq;
import com.heytap.smarthome.api.autoscan.heythings.udp.UdpSocket;
import com.heytap.smarthome.api.autoscan.ssdp.SSDPEntity;
import com.heytap.smarthome.api.autoscan.ssdp.SSDPResult;
import com.heytap.smarthome.api.autoscan.util.LogUtil;
import com.heytap.smarthome.api.transaction.BaseTransaction;
import com.heytap.smarthome.api.transaction.TransactionListener;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeyThingsLanDiscoveryTransaction extends BaseTransaction {

    public static final String TAG = SchedulerUtil.TAG + HeyThingsLanDiscoveryTransaction.class.getSimpleName();
    private static String HEY_THINGS = "HeyThings.";

    private Context mContext;
    private long mScanTime;
    private long mScanInterval = 2000;
    private SSDPResult mResult = new SSDPResult();
    /**
     * Static, so setTerminate reaches whichever instance is scanning. onTask clears it on start,
     * so a setTerminate call made before a scan begins has no effect on that scan.
     */
    private static AtomicBoolean mTerminate = new AtomicBoolean(false);
    private DnsSdDiscovery.OnDiscoveryDeviceListener mDnsSdListener = null;

    public HeyThingsLanDiscoveryTransaction(Context context, long scanTime) {
        this.mContext = context;
        this.mScanTime = scanTime;
        initDnsSdListener();
    }

    private void initDnsSdListener() {
        mDnsSdListener = new DnsSdDiscovery.OnDiscoveryDeviceListener() {
            @Override
            public void onFailed(int errorCode) {

            }

            @Override
            public void onDeviceLost(LanDeviceInfo device) {

            }

            @Override
            public void onDeviceDiscovered(LanDeviceInfo device) {
                // Skips devices that are already bound or whose deviceId or pid is empty or only
                // whitespace.
                if (device.bindStatus != 0) {
                    return;
                }
                if (TextUtils.isEmpty(device.deviceId) || TextUtils.isEmpty(device.deviceId.trim())) {
                    return;
                }
                if (TextUtils.isEmpty(device.pid) || TextUtils.isEmpty(device.pid.trim())) {
                    return;
                }
                // For example, pid "ab12" and deviceId " x9 " give "HeyThings.ab12.x9". setUuid
                // below stores the untrimmed deviceId.
                String name = getHeyThingsName(device.pid, device.deviceId.trim());
                boolean isExist = false;
                for (SSDPEntity entity : mResult.getList()) {
                    if (entity.getName().equals(name)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    SSDPEntity entity = new SSDPEntity();
                    entity.setIp(device.addr);
                    entity.setUuid(device.deviceId);
                    entity.setName(name);
                    entity.setManufacture(device.pid);
                    entity.setDeviceAccessType(SSDPEntity.DEVICE_ACCESS_TYPE_DIRECT);
                    mResult.getList().add(entity);
                    // Each notification carries only the new entity, while mResult keeps the full
                    // list used for de-duplication.
                    SSDPResult tmpResult = new SSDPResult();
                    tmpResult.getList().add(entity);
                    notifySuccess(tmpResult, 200);
                }
            }
        };
    }

    private String getHeyThingsName(String pid, String did) {
        return new StringBuilder(HEY_THINGS).append(pid).append(".").append(did).toString();
    }

    @Override
    protected SSDPResult onTask() {
        long start = System.currentTimeMillis();
		try {
			mTerminate.set(false);
			LogUtil.d(TAG, "start discovery scanTime: " + mScanTime);

			// Stops any discovery left running before this listener is registered and discovery
			// starts again.
			DnsSdDiscovery.getInstance().stop();
			DnsSdDiscovery.getInstance().registerListener(mDnsSdListener);
			DnsSdDiscovery.getInstance().start(mContext);

			// The 2000 ms interval doubles as the receive timeout, so each round blocks at most
			// about that long before the loop rechecks the deadline and the terminate flag.
			UdpSocket.getInstance().init((int) mScanInterval);
			// Receive rounds run until mScanTime has passed, and each round reads at most one reply
			// datagram. A request goes out at most once per mScanInterval.
			long lastSend = 0;
			for (int i = 0; System.currentTimeMillis() - start < mScanTime; i++) {
                if (mTerminate.get()) {
                    LogUtil.d(TAG, "interrupt");
                    break;
                }
                // lastSend starts at 0, so the first round sends at once. With mScanTime 10000 a
                // request goes out roughly at 0, 2000, 4000, 6000 and 8000 ms, since rounds end at
                // each reply or after a timeout of up to 2000 ms.
                if (System.currentTimeMillis() - lastSend >= mScanInterval) {
                    lastSend = System.currentTimeMillis();
                    byte[] bytes = DiscoveryDeviceReq.getMsg();
                    UdpSocket.getInstance().send(bytes);
                    if (LogUtil.detailDebug) {
                        LogUtil.d(TAG, "sendReqMessage " + i + ": " + Arrays.toString(bytes));
                    }
                }

				DatagramPacket receiveMsg = null;
				try {
					receiveMsg = UdpSocket.getInstance().receive();
				} catch (Exception e) {
					if (LogUtil.detailDebug) {
						LogUtil.d(TAG, "receive i=" + i + ", timeout no data");
					}
					continue;
				}
				// The receive may have blocked past the deadline, so a reply that arrives late is
				// dropped.
				if (System.currentTimeMillis() - start > mScanTime) {
					LogUtil.d(TAG, "result beyond time");
					break;
				}

				if (receiveMsg == null) {
					LogUtil.d(TAG, "receive is null");
					continue;
				}

				// Cuts the 1024-byte buffer down to the bytes this datagram actually filled.
				byte[] receive = Arrays.copyOf(receiveMsg.getData(), receiveMsg.getLength());
				InetAddress inetAddress = receiveMsg.getAddress();
				String ip = inetAddress.toString().trim().replaceAll("/", "");
				if (LogUtil.detailDebug) {
					LogUtil.d(TAG, "receive\uFF1A" + Arrays.toString(receive) + "; ip: " + ip);
				}

				SSDPEntity entity = parseReceiveData(receive, ip);
				if (entity != null) {
					LogUtil.i(TAG, "receive entity=" + entity.getName() + "-" + entity.getIp());
					boolean isExist = false;
					for (SSDPEntity item : mResult.getList()) {
						if (item.getName().equals(entity.getName())) {
							isExist = true;
							break;
						}
					}
					if (!isExist) {
						mResult.getList().add(entity);
						SSDPResult tmpResult= new SSDPResult();
						tmpResult.getList().add(entity);
						notifySuccess(tmpResult, 200);
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			DnsSdDiscovery.getInstance().unRegisterListener(mDnsSdListener);
			DnsSdDiscovery.getInstance().stop();
			UdpSocket.getInstance().release();
			LogUtil.d(TAG, "end discovery");
		}
        // Results are only delivered through notifySuccess, never through this return value.
        return null;
    }

    /**
     * Unpacks the int into four bytes, lowest byte first, and decodes them as text. For example,
     * 0x34333231 gives bytes 0x31 0x32 0x33 0x34, which reads as "1234". A value of 0 returns
     * null, and the caller treats that as no pid.
     */
    private String parseIntPid(int intPid) {
        if (intPid == 0) {
            return null;
        }
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                b[i] = (byte)(intPid & 0xff);
            } else {
                b[i] = (byte)((intPid >> (i * 8)) & 0xff);
            }
        }
        return new String(b);
    }

    /**
     * Same unpacking over eight bytes of the long, lowest byte first; 0 returns null.
     */
    private String parseLongDid(long longDid) {
        if (longDid == 0) {
            return null;
        }
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            if (i == 0) {
                b[i] = (byte)(0xff & longDid);
            } else {
                b[i] = (byte)(0xff & (longDid >> i * 8));
            }
        }
        return new String(b);
    }

    private SSDPEntity parseReceiveData(byte[] receive, String ip) {
        SSDPEntity entity = null;
        try {
            // The bits of the first byte say which optional fields follow a 2-byte header. For
            // example, head 0x03 (pid and did) puts the payload at 2+4+4 = 10, and 0x0F puts it at
            // 2+4+4+4+2 = 16.
            int head = (receive[0]&0xff);
            boolean hasPid = (head & 0x01) > 0;
            boolean hasDid = (head & 0x02) > 0;
            boolean hasPayload1 = (head & 0x04) > 0;
            boolean hasPayload2 = (head & 0x08) > 0;

            // header is at least 2 bytes, optional fields follow
            int index = 2;
            if (hasPid) {
                index += 4;
            }
            if (hasDid) {
                index += 4;
            }
            if (hasPayload1) {
                index += 4;
            }
            if (hasPayload2) {
                index += 2;
            }

            byte[] payloadData = Arrays.copyOfRange(receive, index, receive.length);
            if (LogUtil.detailDebug) {
                LogUtil.d(TAG, "payloadData: " + Arrays.toString(payloadData));
            }
            // The rest of the datagram is read as a protobuf DiscoveryDeviceResp; malformed bytes
            // throw, and the catch below turns that into a null result.
            HeyThingsProtobuf.DiscoveryDeviceResp discoveryDeviceResp = HeyThingsProtobuf.DiscoveryDeviceResp.parseFrom(payloadData);
            if (LogUtil.detailDebug) {
                LogUtil.d(TAG, "discoveryDeviceResp: " + discoveryDeviceResp.toString());
            }

            String pid = parseIntPid(discoveryDeviceResp.getPid());
            String did = parseLongDid(discoveryDeviceResp.getDid());
            if (TextUtils.isEmpty(pid)) {
                if (LogUtil.detailDebug) {
                    LogUtil.d(TAG, "pid is null, ip: " + ip);
                }
                return null;
            }
            // Only devices reporting NO_BIND are kept.
            if (discoveryDeviceResp.getBindStatus() != HeyThingsProtobuf.DiscoveryDeviceResp.BindStatus.NO_BIND) {
                if (LogUtil.detailDebug) {
                    LogUtil.d(TAG, "has bind, pid=" + pid + "; ip: " + ip + "; id: " + did);
                }
                return null;
            }
            if (TextUtils.isEmpty(did)) {
                // When the numeric did is 0, the string devId is used instead, and the pid when
                // devId is empty too, so the name always has a third part.
                did = TextUtils.isEmpty(discoveryDeviceResp.getDevId()) ? pid : discoveryDeviceResp.getDevId();
            }
            String name = getHeyThingsName(pid, did);
            entity = new SSDPEntity();
            entity.setIp(ip);
            entity.setUuid(did);
            entity.setName(name);
            entity.setManufacture(pid);
            entity.setDeviceAccessType(SSDPEntity.DEVICE_ACCESS_TYPE_DIRECT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Entry point: builds a transaction for the given duration, attaches the listener and hands it
     * to the IO scheduler.
     */
    public static void discoveryDevice(Context context, long scanTime, TransactionListener listener) {
        HeyThingsLanDiscoveryTransaction transaction = new HeyThingsLanDiscoveryTransaction(context, scanTime);
        transaction.setListener(listener);
        SchedulerUtil.startIOTransaction(transaction);
    }

    /**
     * Seen at the start of the next loop round, which can be up to one receive timeout later.
     */
    public static void setTerminate() {
        mTerminate.set(true);
    }

}
