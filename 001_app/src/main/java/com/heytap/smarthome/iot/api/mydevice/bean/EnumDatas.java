/*
 * Holds the options of an enumerated setting: enumList with every choice, and currValue with the
 * selected one. Each choice is an EnumData carrying an int value, an icon, a name and a state.
 */
package com.heytap.smarthome.iot.api.mydevice.bean;

import java.util.List;

public class EnumDatas {
    List<EnumData> enumList;
    /**
     * currValue is a separate reference, not an index into enumList, and nothing here checks that
     * it matches any entry of the list.
     */
    EnumData currValue;

    public EnumData getCurrValue() {
        return currValue;
    }

    public List<EnumData> getEnumList() {
        return enumList;
    }

    public void setCurrValue(EnumData currValue) {
        this.currValue = currValue;
    }

    public void setEnumList(List<EnumData> enumList) {
        this.enumList = enumList;
    }

    @Override
    public String toString() {
        // Because EnumData overrides toString, the output shows every choice in full, for example
        // "EnumDatas{enumList=[EnumData{enumValue=1, ...}], currValue=EnumData{enumValue=1,
        // ...}}".
        return "EnumDatas{" +
               "enumList=" + enumList +
               ", currValue=" + currValue +
               '}';
    }


    /**
     * Static nested, so entries can be built without an enclosing EnumDatas. The fields are
     * package-private and default to 0 or null until set.
     */
    public static class EnumData {
        int enumValue;
        String icon;
        String name;
        int state;

        public int getEnumValue() {
            return enumValue;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public int getState() {
            return state;
        }

        public void setEnumValue(int enumValue) {
            this.enumValue = enumValue;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public String toString() {
            return "EnumData{" +
                   "enumValue=" + enumValue +
                   ", icon='" + icon + '\'' +
                   ", name='" + name + '\'' +
                   ", state=" + state +
                   '}';
        }
    }
}
