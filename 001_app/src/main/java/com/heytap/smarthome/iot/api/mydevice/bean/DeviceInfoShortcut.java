/*
 * Describes one shortcut shown for a device: an id, name, icon, a style value, a component type,
 * the current state and value, raw state data, and a ComponentExtra with further string
 * parameters. The nonzero STYLE_ constants are distinct single bits (0x2, 0x4, 0x8), while
 * STYLE_COMMON_BUTTON is 0.
 */
package com.heytap.smarthome.iot.api.mydevice.bean;

public class DeviceInfoShortcut {
    /**
     * These constants are public static but not final, so any code can reassign them. Because
     * STYLE_COMMON_BUTTON is 0, a bitwise AND test against it is always zero; compare it for
     * equality instead.
     */
    public static int STYLE_COMMON_BUTTON = 0;
    public static int STYLE_STEP = 0x2;
    public static int STYLE_ENUM_BUTTON = 0x4;
    /**
     * Bits can combine. For example, a style of 0xA is 0x8 | 0x2 and carries both the step bit and
     * the show-on-home-cards bit.
     */
    public static int STYLE_SHOW_ON_HOME_CARDS = 0x8;
    String shortcutId;
    int style;
    String icon;
    String shortcutName;
    /**
     * Starts at 2 for every new instance, unlike the other int fields, which start at 0 until a
     * setter is called.
     */
    int componentType = 2;
    int state;
    /**
     * value has no getter or setter here and is read only by toString, so within this class it
     * keeps whatever was assigned directly.
     */
    int value;// 当前属性值
    String stateData;
    ComponentExtra componentExtra;

    public DeviceInfoShortcut() {

    }

    public ComponentExtra getComponentExtra() {
        return componentExtra;
    }

    public int getComponentType() {
        return componentType;
    }

    /**
     * Returns the same componentExtra reference as getComponentExtra.
     */
    public ComponentExtra getExtra() {
        return componentExtra;
    }

    public String getIcon() {
        return icon;
    }

    public String getShortcutId() {
        return shortcutId;
    }

    public String getShortcutName() {
        return shortcutName;
    }

    public int getState() {
        return state;
    }

    public String getStateData() {
        return stateData;
    }

    public int getStyle() {
        return style;
    }

    public void setComponentExtra(ComponentExtra componentExtra) {
        this.componentExtra = componentExtra;
    }

    public void setComponentType(int componentType) {
        this.componentType = componentType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setShortcutId(String shortcutId) {
        this.shortcutId = shortcutId;
    }

    public void setShortcutName(String shortcutName) {
        this.shortcutName = shortcutName;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStateData(String stateData) {
        this.stateData = stateData;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public String toString() {
        return "DeviceInfoShortcut{" +
               "shortcutId='" + shortcutId + '\'' +
               ", style=" + style +
               ", icon='" + icon + '\'' +
               ", shortcutName='" + shortcutName + '\'' +
               ", componentType=" + componentType +
               ", state=" + state +
               ", value=" + value +
               ", stateData='" + stateData + '\'' +
               ", componentExtra=" + componentExtra +
               '}';
    }
}
