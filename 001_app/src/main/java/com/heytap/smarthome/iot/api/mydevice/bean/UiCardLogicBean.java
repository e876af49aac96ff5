/*
 * Describes a UI card as a tree of plain holders. The top level keeps keys and versions for the
 * card info and the layout, a layout string, a component name, an untyped event model and a
 * LogicBean. LogicBean holds a list of ActiveBean entries plus a value read from the JSON key
 * default. Each ActiveBean pairs a list of InitiativeBean entries with a list of PassiveBean
 * entries. Data goes in through setters or deserialization and out through getters, and no member
 * computes or validates anything.
 */
package com.heytap.smarthome.iot.api.mydevice.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UiCardLogicBean {
    /**
     * cardInfoKey pairs with cardInfoVersion, and layoutKey with layoutVersion. The versions are
     * primitive ints, so they read as 0 when never set.
     */
    private String cardInfoKey;
    private int cardInfoVersion;
    private String component;
    /**
     * Typed Object, so its shape is left to the caller, which must check the runtime type before
     * casting.
     */
    private Object eventModel;
    private String layout;
    private String layoutKey;
    private int layoutVersion;
    private LogicBean logic;

    public static class LogicBean {
        private List<ActiveBean> active;
        /**
         * Gson's SerializedName binds the JSON key default to this field, because default is a
         * reserved word in Java and cannot be used as a field name.
         */
        @SerializedName("default")
        private Object defaultX;

        public static class ActiveBean {
            /**
             * Either list is null when not set, so callers iterating them must check first.
             */
            private List<InitiativeBean> initiative;
            private List<PassiveBean> passive;

            public static class InitiativeBean {
                /**
                 * format and operator are boxed Integer, so an absent value reads as null, and
                 * unboxing it into an int throws NullPointerException.
                 */
                private Integer format;
                private String key;
                /**
                 * max and min are typed Object while value is a String, so the caller must check
                 * the runtime type of the bounds before comparing them with anything.
                 */
                private Object max;
                private Object min;
                private Integer operator;
                private String value;

                public Integer getFormat() {
                    return this.format;
                }

                public String getKey() {
                    return this.key;
                }

                public Object getMax() {
                    return this.max;
                }

                public Object getMin() {
                    return this.min;
                }

                public Integer getOperator() {
                    return this.operator;
                }

                public String getValue() {
                    return this.value;
                }

                public void setFormat(Integer format) {
                    this.format = format;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public void setMax(Object max) {
                    this.max = max;
                }

                public void setMin(Object min) {
                    this.min = min;
                }

                public void setOperator(Integer operator) {
                    this.operator = operator;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }

            public static class PassiveBean {
                private Object attr;
                private String id;
                /**
                 * Boxed Integer, null when absent. Unlike the bounds in InitiativeBean, value here
                 * is always held as a String.
                 */
                private Integer type;
                private String value;

                public String getId() {
                    return this.id;
                }

                public Integer getType() {
                    return this.type;
                }

                public String getValue() {
                    return this.value;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setType(Integer type) {
                    this.type = type;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }

            /**
             * Both getters return the stored list itself, so a caller that adds or removes entries
             * changes this bean.
             */
            public List<InitiativeBean> getInitiative() {
                return this.initiative;
            }

            public List<PassiveBean> getPassive() {
                return this.passive;
            }

            public void setInitiative(List<InitiativeBean> initiative) {
                this.initiative = initiative;
            }

            public void setPassive(List<PassiveBean> passive) {
                this.passive = passive;
            }
        }

        /**
         * Returns the stored list itself, which is null when the card has no active entries.
         */
        public List<ActiveBean> getActive() {
            return this.active;
        }

        public void setActive(List<ActiveBean> active) {
            this.active = active;
        }
    }

    public String getCardInfoKey() {
        return this.cardInfoKey;
    }

    public int getCardInfoVersion() {
        return this.cardInfoVersion;
    }

    public String getComponent() {
        return this.component;
    }

    public Object getEventModel() {
        return this.eventModel;
    }

    public String getLayout() {
        return this.layout;
    }

    public String getLayoutKey() {
        return this.layoutKey;
    }

    public int getLayoutVersion() {
        return this.layoutVersion;
    }

    public LogicBean getLogic() {
        return this.logic;
    }

    public void setCardInfoKey(String cardInfoKey) {
        this.cardInfoKey = cardInfoKey;
    }

    public void setCardInfoVersion(int cardInfoVersion) {
        this.cardInfoVersion = cardInfoVersion;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public void setEventModel(Object eventModel) {
        this.eventModel = eventModel;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setLayoutKey(String layoutKey) {
        this.layoutKey = layoutKey;
    }

    public void setLayoutVersion(int layoutVersion) {
        this.layoutVersion = layoutVersion;
    }

    public void setLogic(LogicBean logic) {
        this.logic = logic;
    }
}
