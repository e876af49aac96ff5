/*
 * Model of one device in the device list, holding identity, name, icon, room, type, network and
 * jump data. Most accessors are plain, but several derive values. getDetailUri rewrites a
 * bridgepage link taken from bridegePath. getPackageName reads the first deviceJumps entry.
 * getRoomId and getRoomName fall back to null or a localized no-room string when room data is
 * missing. Some getters are named differently from their fields and setters, such as getOwnerType
 * for type and getNetworkType for network.
 */
package com.heytap.smarthome.iot.api.platform.bean;

import com.heytap.smarthome.api_iot.R;
import com.heytap.smarthome.iot.util.StringUtils;
import com.heytap.smarthome.iot.util.UiUtil;

import java.util.List;

public class MyDeviceInfoBeanNew {

    /**
     * 设备唯一标识
     */
    private String deviceId;
    private String instanceId;
    private boolean visibleByRule; //如果可展示，为true，如果不可展示，为false

    /**
     * 组装跳转连接
     */
    private BridegePathBean bridegePath;
    private String categoryCode;
    private long createTime; //设备创建时间

    /**
     * 设备名称
     */
    private String name;

    private String icon;

    private int type;

    private String mac;

    private String parentDeviceId;

    private String manufacturerCode;

    private String productId;

    private int network;

    /**
     * 设备所在房间
     */
    private MyRoomBean room;

    private int uiCardUseSpecsInt;

    private List<DeviceJumpsBean> deviceJumps;

    public BridegePathBean getBridegePath() {
        return bridegePath;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    /**
     * Boxes the primitive field into a Long. The result is never null and reads 0 when no time was
     * set.
     */
    public Long getCreateTime() {
        return createTime;
    }

    /**
     * 返回跳转链接，bridgepage 链接转为 native 或 corebus 链接
     */
    public String getDetailUri() {
        // A missing bridegePath and an empty url both yield null, so callers must handle null
        // rather than an empty link.
        if (bridegePath == null) {
            return null;
        }
        String url = bridegePath.url;
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        // Links without the bridgepage marker are returned unchanged.
        if (!url.contains("bridgepage")) {
            return url;
        }
        // String.replace swaps every occurrence, not just the first. A bridgepage link that also
        // contains launch_action=action_all_plugin_local_page becomes a native link; any other
        // bridgepage link becomes a corebus link.
        if (url.contains("launch_action=action_all_plugin_local_page")) {
            url = url.replace("bridgepage", "native");
        } else {
            url = url.replace("bridgepage", "corebus");
        }
        return url;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<DeviceJumpsBean> getDeviceJumps() {
        return deviceJumps;
    }

    public String getIcon() {
        return icon;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getMac() {
        return mac;
    }

    public String getManufacturerCode() {
        return manufacturerCode;
    }

    public String getName() {
        return name;
    }

    /**
     * Exposes the network field under a different name. The matching setter is setNetwork.
     */
    public int getNetworkType() {
        return network;
    }

    /**
     * Exposes the type field. Its setter is setType, so the getter and setter names do not pair.
     */
    public int getOwnerType() {
        return type;
    }

    public String getPackageName() {
        // Only the first deviceJumps entry is consulted. A null or empty list gives null, and so
        // does a first entry whose packageName was never set.
        if (deviceJumps == null || deviceJumps.size() == 0) {
            return null;
        }
        return deviceJumps.get(0).packageName;
    }

    public String getParentDeviceId() {
        return parentDeviceId;
    }

    public String getProductId() {
        return productId;
    }

    public String getRoomId() {
        // Tests emptiness through room.getId() but returns room.id directly; both read the same
        // field. A null room or an empty id gives null.
        if (room == null || StringUtils.isEmpty(room.getId())) {
            return null;
        }
        return room.id;
    }

    public String getRoomName() {
        // Unlike getRoomId, a missing room or an empty name yields the localized no-room string
        // from UiUtil instead of null.
        if (room == null || StringUtils.isEmpty(room.name)) {
            return UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_no_room);
        }
        return room.name;
    }

    public int getUiCardUseSpecsInt() {
        return uiCardUseSpecsInt;
    }

    public boolean isVisibleByRule() {
        return visibleByRule;
    }

    public void setBridegePath(BridegePathBean bridegePath) {
        this.bridegePath = bridegePath;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceJumps(List<DeviceJumpsBean> deviceJumps) {
        this.deviceJumps = deviceJumps;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setManufacturerCode(String manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public void setParentDeviceId(String parentDeviceId) {
        this.parentDeviceId = parentDeviceId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRoom(MyRoomBean room) {
        this.room = room;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUiCardUseSpecsInt(int uiCardUseSpecsInt) {
        this.uiCardUseSpecsInt = uiCardUseSpecsInt;
    }

    public void setVisibleByRule(boolean visibleByRule) {
        this.visibleByRule = visibleByRule;
    }

    /**
     * Labelled IoTDeviceInfoBean. It leaves out uiCardUseSpecsInt and deviceJumps.
     */
    @Override
    public String toString() {
        return "IoTDeviceInfoBean{" +
                "deviceId='" + deviceId + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", type=" + type +
                ", mac='" + mac + '\'' +
                ", instanceId='" + instanceId + '\'' +
                ", parentDeviceId='" + parentDeviceId + '\'' +
                ", manufacturerCode='" + manufacturerCode + '\'' +
                ", productId='" + productId + '\'' +
                ", network=" + network +
                ", room=" + room +
                ", categoryCode='" + categoryCode + '\'' +
                ", visibleByRule=" + visibleByRule +
                ", bridegePath=" + bridegePath +
                ", createTime=" + createTime +
                '}';
    }

    /**
     * Holds the raw jump url that getDetailUri rewrites. simpleJumpType is stored here but not
     * read anywhere in the outer class.
     */
    public static class BridegePathBean {
        /**
         * url : https://www.baidu.com
         * simpleJumpType : 2
         */

        private String url;
        private int simpleJumpType;

        public int getSimpleJumpType() {
            return simpleJumpType;
        }

        public String getUrl() {
            return url;
        }

        public void setSimpleJumpType(int simpleJumpType) {
            this.simpleJumpType = simpleJumpType;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "BridegePathBean{" +
                    "url='" + url + '\'' +
                    ", simpleJumpType=" + simpleJumpType +
                    '}';
        }
    }

    /**
     * Room reference. The outer class reads its private id and name fields directly, which Java
     * allows between a nested class and its enclosing class.
     */
    public static class MyRoomBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "RoomBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * One jump entry. The outer class reads only the packageName of the first entry, via
     * getPackageName. Its Integer fields stay null until set.
     */
    public static class DeviceJumpsBean {
        private String controlPath;
        private String deviceId;
        private String deviceName;
        private Integer jumpType;
        private String packageName;
        private Integer pageType;
        private Integer position;

        public String getControlPath() {
            return controlPath;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public Integer getJumpType() {
            return jumpType;
        }

        public String getPackageName() {
            return packageName;
        }

        public Integer getPageType() {
            return pageType;
        }

        public Integer getPosition() {
            return position;
        }

        public void setControlPath(String controlPath) {
            this.controlPath = controlPath;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setJumpType(Integer jumpType) {
            this.jumpType = jumpType;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setPageType(Integer pageType) {
            this.pageType = pageType;
        }

        public void setPosition(Integer position) {
            this.position = position;
        }
    }
}
